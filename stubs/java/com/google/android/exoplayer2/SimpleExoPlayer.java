// Stand-in for ExoPlayer 2's SimpleExoPlayer (old API). No media is fetched or decoded: prepare()
// puts the player in STATE_BUFFERING and a message on the main looper then moves it to
// STATE_READY; release() returns it to STATE_IDLE for good.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(final MediaSource source) {
        if (released) {
            return;
        }
        mediaSource = source;
        playbackState = STATE_BUFFERING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && mediaSource == source) {
                    playbackState = STATE_READY;
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void release() {
        released = true;
        mediaSource = null;
        playbackState = STATE_IDLE;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
