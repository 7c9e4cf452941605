/*
 * Plays one video whose URL arrives as the AppConst.URL string extra. The activity registers
 * itself as the player's callback, but every callback method is empty. The source is set only when
 * the URL is non-empty, playback pauses in onPause, and closing uses a fade transition.
 */
package com.dorvinix.doubledog.activity.other.videoplay;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoCallback;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoPlayer;

public class VideoPlayerActivity extends AppCompatActivity implements EasyVideoCallback {
    @BindView(R.id.player)
    EasyVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        player.setCallback(this);

        String url = getIntent().getStringExtra(AppConst.URL);
        // With an empty or missing URL no source is set and the player stays empty.
        if(!TextUtils.isEmpty(url)) {
            player.setSource(Uri.parse(url));
        }

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only pauses; nothing in this activity resumes playback afterwards.
        player.pause();
    }

    @Override
    public void finish() {
        super.finish();

        // Called right after finish so that the closing transition uses the fade animations.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
