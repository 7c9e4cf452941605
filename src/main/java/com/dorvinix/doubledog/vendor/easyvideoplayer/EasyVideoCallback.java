package com.dorvinix.doubledog.vendor.easyvideoplayer;

import android.net.Uri;

/**
 * Player events reported by EasyVideoPlayer. All calls arrive on the main thread.
 */
public interface EasyVideoCallback {

    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    /**
     * Retry and submit come from optional control buttons this player does not show; they stay in
     * the interface because implementers declare them.
     */
    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);

    void onClickVideoFrame(EasyVideoPlayer player);
}
