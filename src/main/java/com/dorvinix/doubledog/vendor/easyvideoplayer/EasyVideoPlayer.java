/*
 * Builds a video view over the platform MediaPlayer, with every child view created in code.
 * setSource releases any previous player and prepares a new one asynchronously. When preparation
 * finishes, onPrepared enables the controls and starts playback if auto-play is on. The Surface
 * and the player can arrive in either order, and whichever comes second connects them. While
 * playing, a runnable on a main-looper handler refreshes the seek bar and time label. Detaching
 * from the window releases the player and forgets the source.
 */
package com.dorvinix.doubledog.vendor.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Video view on the platform MediaPlayer: a TextureView for the picture, a spinner while
 * preparing or buffering, the message of a playback error, and a bottom bar with play/pause, a
 * seek bar and the position. The source is prepared as soon as it is set; the picture is attached
 * whenever the surface exists.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Milliseconds between refreshes of the seek bar and time label while playback runs.
     */
    private static final int UPDATE_INTERVAL = 200;

    private TextureView mTextureView;
    /**
     * Wraps the TextureView's SurfaceTexture. It is created when the texture becomes available,
     * released when the texture is destroyed, and handed to whichever player exists at those
     * points.
     */
    private Surface mSurface;
    private ProgressBar mProgressView;
    private TextView mErrorView;
    private LinearLayout mControlsFrame;
    private ImageButton mPlayPauseButton;
    private SeekBar mSeeker;
    private TextView mPositionLabel;

    private MediaPlayer mPlayer;
    private Uri mSource;
    private EasyVideoCallback mCallback;

    /**
     * True from onPrepared until the next releasePlayer. Playback and seek calls check it because
     * MediaPlayer calls such as start and getDuration are not valid before preparation completes.
     */
    private boolean mPrepared;
    private boolean mAutoPlay;
    private boolean mLoop;
    private boolean mControlsDisabled;
    /**
     * Last video size reported by the player, or zero until known; fitVideo does nothing while
     * either value is zero.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself only while the player is playing, so after a pause or completion the loop
     * ends on its own. Start removes any pending copy before posting, which keeps a single loop
     * alive.
     */
    private final Runnable mUpdateCounters = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !mPrepared) {
                return;
            }
            int position = mPlayer.getCurrentPosition();
            int duration = mPlayer.getDuration();
            // getDuration returns -1 when no duration is available, so the maximum is clamped at
            // 0.
            mSeeker.setMax(Math.max(duration, 0));
            mSeeker.setProgress(position);
            mPositionLabel.setText(formatTime(position) + " / " + formatTime(duration));
            if (mPlayer.isPlaying()) {
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public EasyVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Children are added in drawing order: texture first, then spinner, error text and control
     * bar, so each later view is drawn over the picture.
     */
    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressView = new ProgressBar(context);
        mProgressView.setIndeterminate(true);
        mProgressView.setVisibility(View.GONE);
        addView(mProgressView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorView = new TextView(context);
        mErrorView.setTextColor(Color.WHITE);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setVisibility(View.GONE);
        addView(mErrorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mControlsFrame = new LinearLayout(context);
        mControlsFrame.setOrientation(LinearLayout.HORIZONTAL);
        mControlsFrame.setGravity(Gravity.CENTER_VERTICAL);
        mControlsFrame.setBackgroundColor(0x80000000);

        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        // Play/pause and the seek bar stay disabled until onPrepared, and releasePlayer disables
        // them again.
        mPlayPauseButton.setEnabled(false);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every state other than prepared-and-playing leads to start, which ignores the
                // tap while nothing is prepared.
                if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        mControlsFrame.addView(mPlayPauseButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mSeeker = new SeekBar(context);
        mSeeker.setEnabled(false);
        mSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the update loop also reaches this listener, with fromUser false,
                // and must not seek the player back onto itself.
                if (fromUser && mPlayer != null && mPrepared) {
                    mPlayer.seekTo(progress);
                    mPositionLabel.setText(formatTime(progress) + " / " + formatTime(mPlayer.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Zero width with weight 1 lets the seek bar take whatever width the button and the label
        // leave.
        mControlsFrame.addView(mSeeker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mPositionLabel = new TextView(context);
        mPositionLabel.setTextColor(Color.WHITE);
        mPositionLabel.setText(formatTime(0) + " / " + formatTime(0));
        // Converts 8 dp to pixels, for example 16 px at density 2.0.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mPositionLabel.setPadding(pad, 0, pad, 0);
        mControlsFrame.addView(mPositionLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(mControlsFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A tap on the picture is reported, and shows or hides the bar unless controls are off.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mControlsDisabled) {
                    mControlsFrame.setVisibility(mControlsFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                if (mCallback != null) {
                    mCallback.onClickVideoFrame(EasyVideoPlayer.this);
                }
            }
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    /**
     * Replaces any earlier source and starts preparing it at once.
     */
    public void setSource(Uri source) {
        mSource = source;
        // prepare releases the current player first, so a null source stops playback and leaves
        // the view idle.
        prepare();
    }

    /**
     * Read when preparation finishes, so it may be set after setSource.
     */
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // If preparation has already finished, auto-play takes effect now; otherwise onPrepared
        // reads the flag later.
        if (autoPlay && mPrepared && mPlayer != null && !mPlayer.isPlaying()) {
            start();
        }
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mPlayer != null) {
            // The flag is also kept so that a player created by a later prepare receives it.
            mPlayer.setLooping(loop);
        }
    }

    /**
     * Hides the control bar for good; taps on the picture still reach the callback.
     */
    public void disableControls() {
        mControlsDisabled = true;
        mControlsFrame.setVisibility(View.GONE);
    }

    public void pause() {
        // onPaused is reported only for a real change from playing to paused.
        if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) {
            return;
        }
        mPlayer.pause();
        mHandler.removeCallbacks(mUpdateCounters);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) {
            mCallback.onPaused(this);
        }
    }

    /**
     * Halts playback and rewinds to the start; the source stays prepared, so play starts it again.
     */
    public void stop() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        // Recorded before pausing so that onPaused fires only if playback was running. The seek
        // bar is zeroed directly because the update loop has been removed and would not refresh
        // it.
        boolean wasPlaying = mPlayer.isPlaying();
        if (wasPlaying) {
            mPlayer.pause();
        }
        mPlayer.seekTo(0);
        mHandler.removeCallbacks(mUpdateCounters);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mSeeker.setProgress(0);
        if (wasPlaying && mCallback != null) {
            mCallback.onPaused(this);
        }
    }

    public void start() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        mPlayer.start();
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        // Removing first keeps a single update loop even when start is called while already
        // playing.
        mHandler.removeCallbacks(mUpdateCounters);
        mHandler.post(mUpdateCounters);
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    /**
     * Listeners and looping are set before setDataSource and prepareAsync so that no early
     * callback is missed. A failure while setting the source or starting preparation is shown as
     * an error instead of reaching the caller.
     */
    private void prepare() {
        releasePlayer();
        if (mSource == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setLooping(mLoop);
        // If the texture is not yet available, onSurfaceTextureAvailable attaches the surface
        // later.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mProgressView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        if (mCallback != null) {
            mCallback.onPreparing(this);
        }
        try {
            mPlayer.setDataSource(getContext(), mSource);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * Puts the view back into its unprepared state before freeing the player. A failing reset is
     * swallowed so that it does not stop release from running.
     */
    private void releasePlayer() {
        mHandler.removeCallbacks(mUpdateCounters);
        mPrepared = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPlayPauseButton.setEnabled(false);
        mSeeker.setEnabled(false);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        if (mPlayer != null) {
            try {
                mPlayer.reset();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the source is cleared, a view attached again stays empty until setSource is
        // called again.
        releasePlayer();
        mSource = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mProgressView.setVisibility(View.GONE);
        mPlayPauseButton.setEnabled(true);
        mSeeker.setEnabled(true);
        mSeeker.setMax(mp.getDuration());
        mPositionLabel.setText(formatTime(0) + " / " + formatTime(mp.getDuration()));
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        // The callback runs before auto-play, so it sees the player prepared but not yet started.
        if (mAutoPlay) {
            start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mPrepared) {
            // Scales the percent to the seek bar's millisecond range; for example, 40% of a 90000
            // max gives 36000.
            mSeeker.setSecondaryProgress((int) (mSeeker.getMax() * (percent / 100f)));
        }
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(mUpdateCounters);
        mPlayPauseButton.setImageResource(android.R.drawable.ic_media_play);
        // Jumps to the end because the update loop may last have run up to 200 ms before
        // completion.
        mSeeker.setProgress(mSeeker.getMax());
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showError(new Exception("Playback error (" + what + ", " + extra + ")"));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Shows the error's message over the picture and reports it.
     */
    private void showError(Exception e) {
        mProgressView.setVisibility(View.GONE);
        // Falls back to toString when the exception carries no message.
        mErrorView.setText(e.getMessage() != null ? e.getMessage() : e.toString());
        mErrorView.setVisibility(View.VISIBLE);
        if (mCallback != null) {
            mCallback.onError(this, e);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mProgressView.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mProgressView.setVisibility(View.GONE);
        }
        // Returning false leaves the info unconsumed; only buffering start and end toggle the
        // spinner.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // Uses the view's current size, which is zero before layout; in that case the texture
        // callbacks fit the video later.
        fitVideo(mTextureView.getWidth(), mTextureView.getHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Connects a player that already exists; for a player created later, prepare makes the
        // connection instead.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
        fitVideo(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        fitVideo(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            // The player stops rendering to the surface before the surface is released.
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Scales the picture to fit inside the view with its own aspect ratio, centred.
     */
    private void fitVideo(int viewWidth, int viewHeight) {
        // A TextureView stretches frames to fill itself, so the transform shrinks one axis. For a
        // 1920x1080 video (ratio 1.78) in a 1080x1080 view (ratio 1), scaleY becomes about 0.56,
        // which letterboxes the top and bottom. A narrower video shrinks the width instead.
        // Pivoting at the view's centre keeps the picture centred.
        if (viewWidth == 0 || viewHeight == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (videoRatio > viewRatio) {
            scaleY = viewRatio / videoRatio;
        } else {
            scaleX = videoRatio / viewRatio;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f);
        mTextureView.setTransform(matrix);
    }

    /**
     * Minutes are not capped at 60, so 3725000 ms gives "62:05". A negative value, such as a -1
     * duration, shows as 00:00.
     */
    private static String formatTime(int millis) {
        if (millis < 0) {
            millis = 0;
        }
        int seconds = millis / 1000;
        return String.format(Locale.US, "%1$02d:%2$02d", seconds / 60, seconds % 60);
    }
}
