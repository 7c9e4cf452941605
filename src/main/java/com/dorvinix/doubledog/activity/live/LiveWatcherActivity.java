/*
 * Plays a live show's RTMP stream to a viewer and overlays the show's comments, likes, tips and
 * show names with their tip goals. Show state starts as the ShowDto in the launching intent and is
 * later replaced by local broadcasts. Pusher events on the show's channel are re-sent locally as
 * comment events. Most paths end in updateShow, which redraws counts, the name list and the
 * current goal, and animates whatever changed since its last call. User actions post to the show
 * REST service and mostly rely on those broadcasts to show their effect. Receivers and the player
 * follow the resume, pause and stop cycle, while Pusher, the leave request and the tip sound are
 * handled in onDestroy.
 */
package com.dorvinix.doubledog.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.live.animation.HeartView;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.customview.WrapLinearLayoutManager;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.ShowCommentDto;
import com.dorvinix.doubledog.model.ShowDto;
import com.dorvinix.doubledog.model.ShowNameDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class LiveWatcherActivity extends AppCompatActivity {

    private static final String TAG = LiveWatcherActivity.class.getSimpleName();

    /**
     * Views of the dialog_tips layout, bound by ButterKnife against the dialog's window. The
     * holder must therefore be built after the dialog's setContentView.
     */
    public class TipDialogHolder {
        @BindView(R.id.title)       TextView titleView;
        @BindView(R.id.sub_title)   TextView subTitleView;
        @BindView(R.id.tip_100)     TextView tip100View;
        @BindView(R.id.tip_50)      TextView tip50View;
        @BindView(R.id.tip_25)      TextView tip25View;
        @BindView(R.id.tip_10)      TextView tip10View;
        @BindView(R.id.tip_5)       TextView tip5View;
        @BindView(R.id.cancel)      TextView cancelView;
        public TipDialogHolder(Dialog dialog){
            ButterKnife.bind(this, dialog);

        }
    }

    /**
     * Views of the dialog_confirmalert layout, bound the same way once the dialog's content is
     * set.
     */
    public class AlertDialogHolder {
        @BindView(R.id.title)       TextView titleView;
        @BindView(R.id.message)     TextView messageView;
        @BindView(R.id.ok_btn)      TextView confirmView;
        public AlertDialogHolder(Dialog dialog){
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Views of the dialog_default layout. The divider is kept so it can be hidden together with
     * the cancel button.
     */
    public class DefaultDialogHolder {
        @BindView(R.id.title)       TextView titleView;
        @BindView(R.id.message)     TextView messageView;
        @BindView(R.id.divider)     View dividerView;
        @BindView(R.id.cancel)      TextView cancelView;
        @BindView(R.id.ok)          TextView okView;
        public DefaultDialogHolder(Dialog dialog){
            ButterKnife.bind(this, dialog);
        }
    }

    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    @BindView(R.id.darename)            TextView darenameView;
    @BindView(R.id.goal)                TextView goalStatusView;
    @BindView(R.id.like_count)          TextView likecountView;
    @BindView(R.id.title)               TextView namelistTitleView;
    @BindView(R.id.watcher_count)       TextView watcherCountView;
    @BindView(R.id.show_name_list)      TextView namelistcountView;
    @BindView(R.id.profile_photo)       ImageView profileView;
    @BindView(R.id.player)              SimpleExoPlayerView videoView;
    @BindView(R.id.comment_edit)        EditText  commentEditView;
    @BindView(R.id.btn_tip)             ImageView giveTipBtn;
    @BindView(R.id.listview)            RecyclerView commentListView;
    @BindView(R.id.shownamelistview)    RecyclerView nameListView;
    @BindView(R.id.editcommetnparent)   LinearLayout editCommentParentView;
    @BindView(R.id.namelist_parent)     LinearLayout namelistParentView;
    @BindView(R.id.animview)            HeartView animView;

    /**
     * Request code passed to the suggestion screen and matched again in onActivityResult.
     */
    private int SUGEST_DARE_REQUEST                         = 1234;
    /**
     * Set in onCreate to RestUrl.rtmpUrlPre followed by the show id, e.g. id 42 appends "42".
     * createPlayer reads it, so onCreate must have set it first.
     */
    private String streamingUrl = "";
    SimpleExoPlayer player;
    /**
     * Latch so that a tip total above the goal triggers the server check only once per show name.
     * initShowName clears it when the name changes.
     */
    boolean goalReached = false;
    /**
     * Like count seen at the last updateShow. Its difference to the new count gives the number of
     * like items to animate.
     */
    private int oldlike = 0;
    /**
     * Tip total of the current show name at the last updateShow, used the same way to drive the
     * tip sound and animation.
     */
    private int oldbones = 0;
    private ShowDto showDto;
    UserDto currentUser;
    /**
     * Backs the comment adapter and only grows, through addComment.
     */
    private ArrayList<ShowCommentDto> commentDatas = new ArrayList<ShowCommentDto>();
    private ShowCommentListAdapter commentListAdapter;
    ShowNameListAdapter listAdapter;
    /**
     * Filtered copy of showDto.mShowNames shown in the name list. It is cleared and rebuilt on
     * every updateShow.
     */
    private ArrayList<ShowNameDto> nameDtos = new ArrayList<ShowNameDto>();
    /**
     * Show name whose goal the header follows. checkNew replaces it on every updateShow, even when
     * the id stays the same.
     */
    private ShowNameDto currentShowNameDto;

    private String mChannelName               = "";         // variable to specify live show channel

    /**
     * The four receivers are created in onCreate but are registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver livesocketReceiver;
    private BroadcastReceiver addReceiver;
    private BroadcastReceiver closeReceiver;
    Gson gson = new Gson();
    /**
     * Created by each bindShowChannel call. disconnectPusher keeps the object, so a later bind
     * replaces it.
     */
    private Pusher pusher;

    private MediaPlayer mediaPlayer ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_watcher);
        ButterKnife.bind(this);
        // Keeps the keyboard closed on entry even though the comment box is visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Registered only while resumed, so socket events that arrive during a pause are lost
        // rather than queued.
        livesocketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The event is read back as a Serializable extra, matching how showUpdateEvent
                // attaches it.
                EventDto event                 = (EventDto) intent.getSerializableExtra("event");
                Gson gson = new Gson();

                // Only comment additions are handled; any other entity or event type arriving on
                // this broadcast is ignored.
                if (event.mEntityType.equalsIgnoreCase("SHOW_COMMENT") && event.mEventType.equalsIgnoreCase("ADD")){
                    // The entity is written back to JSON and parsed again to turn it into a typed
                    // ShowCommentDto.
                    ShowCommentDto commentDto = gson.fromJson(gson.toJson(event.mEntity), ShowCommentDto.class);

                    // Comments for another show are dropped. A match bumps the local comment
                    // count, redraws, then appends the comment.
                    if (commentDto.mShowId == showDto.mId && showDto != null){
                        showDto.mCommentCount++;
                        updateShow();
                        addComment(commentDto);
                    }
                }

            }
        };

        // Replaces the whole ShowDto when the broadcast concerns this show, then redraws.
        // updateReceiver below does the same for update broadcasts.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                if (dto.mId == showDto.mId){
                    showDto = dto;
                    updateShow();
                }

            }
        };
        // An end broadcast for this show opens the non-cancelable ended dialog, whose only button
        // finishes the activity.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                if (dto.mId == showDto.mId){
                    showEndedDialog();
                }

            }
        };

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                if (dto.mId == showDto.mId){
                    showDto = dto;
                    updateShow();
                }

            }
        };

        // Without a show in the intent there is nothing to play, so the activity finishes before
        // any view or player setup.
        showDto = (ShowDto)getIntent().getSerializableExtra("show");
        if (showDto == null){
            finish();
            return;
        }
        // Seeding oldlike with the starting count keeps the first updateShow from animating likes
        // that already existed.
        oldlike = showDto.mLikeCount;
        streamingUrl = RestUrl.rtmpUrlPre + this.showDto.mId;

        // The video screen stays on and fullscreen while watching.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView(){
        currentUser                             = DoubleDogApplication.getCurrentUser();

        commentListAdapter                      = new ShowCommentListAdapter(commentDatas);
        WrapLinearLayoutManager manager                      = new WrapLinearLayoutManager(this);
        // Stacking from the end keeps the newest comments at the bottom, next to the input box.
        manager.setStackFromEnd(true);
        commentListView.setLayoutManager(manager);



        commentListView.setAdapter(commentListAdapter);
        // The comment list is display-only: it takes no focus and no clicks, so taps and the
        // keyboard stay with the input field.
        commentListView.clearFocus();
        commentListView.setFocusable(false);
        commentListView.setClickable(false);

        if (showDto != null){


            // The owner's avatar is loaded when a URL exists; otherwise, and as the loading
            // placeholder, the bundled avatar is shown.
            if (showDto.mOwnerUser != null && !TextUtils.isEmpty(showDto.mOwnerUser.mAvatarUrl)){
                ImageUtils.setImage(LiveWatcherActivity.this, profileView, R.drawable.avatar, showDto.mOwnerUser.mAvatarUrl);
            }else{
                profileView.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
            }

        }

        listAdapter                        = new ShowNameListAdapter(nameDtos);
        nameListView.setLayoutManager(new WrapLinearLayoutManager(this));
        nameListView.setAdapter(listAdapter);

        // A tap on the name list opens the tip dialog only for the current show name. Positions
        // outside nameDtos, such as -1 for a row no longer in the adapter, are ignored.
        listAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = LiveWatcherActivity.this.nameListView.getChildAdapterPosition(view);
                if (pos < 0 || pos >= LiveWatcherActivity.this.nameDtos.size()) {
                    return;
                }

                ShowNameDto dto = LiveWatcherActivity.this.nameDtos.get(pos);
                if (LiveWatcherActivity.this.currentShowNameDto != null && dto.mId == LiveWatcherActivity.this.currentShowNameDto.mId){
                    LiveWatcherActivity.this.showgiveTipDialog(false);
                }
            }
        });

        // The comment box shows at start and the name list is hidden. The show_name_list and close
        // buttons swap the two.
        editCommentParentView.setVisibility(View.VISIBLE);
        namelistParentView.setVisibility(View.INVISIBLE);


        // Setting the current name and oldbones before the first updateShow lets checkNew see the
        // same id, so tips given before the viewer joined play no sound or animation. With no
        // active name, checkNew(null) returns true and the goal shows 0 of 0.
        currentShowNameDto = getActiveOrAcceptedShow();

        if (currentShowNameDto != null){
            oldbones                        = currentShowNameDto.mTotalTip;
            darenameView.setText(currentShowNameDto.mName);
        }else{
            oldbones = 0;
            darenameView.setText("-");
        }

        // The tip sound is loaded once and released in onDestroy.
        if(mediaPlayer == null){
            mediaPlayer=MediaPlayer.create(this,R.raw.chaching);
        }

        // updateShow notifies listAdapter, so it may only run after the adapter is created above.
        updateShow();
        // Called with false, so the server reply opens no dialog; only a goal passed later calls
        // it with true. When offline, the no-internet alert still shows here.
        checkWatch(false);

        // Drops any earlier connection before binding. On a first run pusher is null and nothing
        // happens.
        disconnectPusher();
        mChannelName = showDto.mChannelname;
        // Live socket events are received only when the show has a channel name.
        if (!TextUtils.isEmpty(mChannelName)){
            bindShowChannel();
        }



    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(livesocketReceiver,
                new IntentFilter("livesocketBroadcast"));

        LocalBroadcastManager.getInstance(this).registerReceiver(addReceiver,
                new IntentFilter("liveaddedBroadcast"));

        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("liveclosedBroadcast"));

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter("liveupdatedBroadcast"));
        // From API 24 the player outlives a pause that is not followed by onStop, so it is kept.
        if (player == null)
            createPlayer();

    }

    /**
     * Builds an ExoPlayer with adaptive track selection, feeds it an RTMP source for streamingUrl
     * through the default extractors, and starts playback as soon as it is prepared. onResume
     * calls it only when no player exists. releasePlayer nulls the field, so the next resume
     * rebuilds the player.
     */
    private void createPlayer(){

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        player= ExoPlayerFactory.newSimpleInstance(
                this,
                new DefaultTrackSelector(videoTrackSelectionFactory));

        videoView.setPlayer(player);
        RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two trailing nulls pass no event handler and no listener to the source.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(streamingUrl),
                rtmpDataSourceFactory, extractorsFactory, null, null);

        videoView.requestFocus();
        player.prepare(videoSource);
        player.setPlayWhenReady(true);

    }

    /**
     * One handler serves the six buttons listed here, dispatching on the clicked view's id.
     */
    @OnClick({R.id.btn_like, R.id.btn_tip, R.id.suggest_show, R.id.send_comment, R.id.show_name_list, R.id.close_namelistparent})
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_like:{
                likeShow();
                break;
            }

            case R.id.btn_tip:
                showgiveTipDialog(true);
                break;

            // The suggestion screen returns a name and an amount, which onActivityResult turns
            // into a request.
            case R.id.suggest_show:
                Intent intent = new Intent(LiveWatcherActivity.this, NewDareActivity.class);
                intent.putExtra(AppConst.IS_SUGGEST, true);
                startActivityForResult(intent, SUGEST_DARE_REQUEST);
                break;

            case R.id.send_comment:{

                // The keyboard is closed before sending, so the comment list is visible again.
                hideSoftKeyboard(LiveWatcherActivity.this);
                commentShow();
                break;
            }

            // The name list and the comment box share the same area. Showing one hides the other
            // with INVISIBLE, which keeps its layout space.
            case R.id.show_name_list:{
                editCommentParentView.setVisibility(View.INVISIBLE);
                namelistParentView.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.close_namelistparent:{
                editCommentParentView.setVisibility(View.VISIBLE);
                namelistParentView.setVisibility(View.INVISIBLE);
                break;
            }


        }
    }

    /**
     * Posts the trimmed text as commentText; blank input or no show sends nothing. The comment is
     * not appended here, because the list grows only when the socket broadcast reaches addComment.
     * The input box is emptied once the server has answered, unless the activity is finishing.
     */
    private void commentShow(){


        if (showDto == null){
            return;
        }

        String comment = commentEditView.getText().toString().trim();
        if (TextUtils.isEmpty(comment)){
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("commentText", comment);

        // When offline, the user gets the no-internet alert and the typed text stays in the box.
        if (CommonUtils.isOnline()) {

            RetrofitSingleton.SHOW_REST.commentShow(showDto.mId, params).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);

                    if (!LiveWatcherActivity.this.isFinishing()){
                        LiveWatcherActivity.this.commentEditView.setText("");
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));

        }
    }

    /**
     * Sends a like without changing any count locally. The shown count and heart items change only
     * when a show broadcast with the new mLikeCount reaches updateShow.
     */
    private void likeShow(){

        if (showDto == null){
            return;
        }

        if (CommonUtils.isOnline()) {

            RetrofitSingleton.SHOW_REST.likeShow(showDto.mId).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));
        }

    }

    /**
     * Posting the scroll defers it until the adapter change has been handled, so the new row
     * exists when the list scrolls toward it.
     */
    private void addComment(ShowCommentDto dto){

        commentDatas.add(dto);
        this.commentListAdapter.notifyDataSetChanged();
        commentListView.post(new Runnable() {
            public void run() {
                commentListView.smoothScrollToPosition(commentDatas.size());
            }
        });


    }



    /**
     * Resets the goal display for a newly current show name. oldbones takes the name's present
     * total so existing tips are not animated again, and goalReached is cleared so the new goal
     * can trigger the check. With no name, it shows "0" of "0" and a dash.
     */
    private void initShowName(){

        if (currentShowNameDto != null){
            oldbones = currentShowNameDto.mTotalTip;
            goalReached = false;
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), String.valueOf(oldbones), String.valueOf(currentShowNameDto.mAmount)));
            darenameView.setText(currentShowNameDto.mName);
        }else{
            oldbones = 0;
            goalReached = false;
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), "0", "0"));
            darenameView.setText("-");
        }


    }

    /**
     * Returns the first show name, in list order, that is active or accepted, or null if none is
     * or the show has no name list.
     */
    private ShowNameDto getActiveOrAcceptedShow(){


        ShowNameDto showNameDto                 = null;
        List<ShowNameDto> showNameDtoList       = showDto.mShowNames;
        if (showNameDtoList == null){
            return null;
        }

        for (int i = 0; i < showNameDtoList.size(); i++){

            showNameDto = showNameDtoList.get(i);
            // mStatus is read without a null check, so every show name must carry a status.
            if (showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE) || showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACCEPTED)){

                return showNameDto;
            }

        }

        return null;

    }

    /**
     * Reports whether dto differs from the current show name and makes it current either way. Both
     * values null counts as new, as does a switch to or from null. Only two non-null names with
     * equal ids return false, e.g. current id 7 and dto id 7, with the fresher dto 7 stored.
     * updateShow relies on false meaning currentShowNameDto is non-null.
     */
    private boolean checkNew(ShowNameDto dto){

        boolean result = false;
        if (currentShowNameDto == null || dto == null){
            result = true;
        }else if (dto.mId != currentShowNameDto.mId){
            result = true;
        }

        currentShowNameDto = dto;
        return result;

    }

    /**
     * Accepts a name for the list unless it is completed or rejected, or its id is already listed.
     * Example: names with ids 1, 2 (completed) and 1 again give a list holding only the first id
     * 1.
     */
    private boolean checkShowNameAddable(ArrayList<ShowNameDto> showNameDtos, ShowNameDto dto){

        if (dto.mStatus.equalsIgnoreCase(AppConst.SHOW_COMPLETED) || dto.mStatus.equalsIgnoreCase(AppConst.SHOW_REJECTED)){
            return false;
        }

        for (int i = 0; i< showNameDtos.size(); i++){

            if (showNameDtos.get(i).mId == dto.mId){

                return false;
            }
        }
        return true;
    }

    /**
     * Redraws everything from showDto in order: counters, the filtered name list, the current
     * goal, then the tip and like animations. Each difference is measured against oldbones and
     * oldlike and then absorbed into them, so each change animates once.
     */
    private void updateShow(){


        watcherCountView.setText(String.valueOf(showDto.mWatcherCount));
        likecountView.setText(String.valueOf(showDto.mLikeCount));


//      Check show name is updated
        nameDtos.clear();
        if (showDto.mShowNames != null && showDto.mShowNames.size() > 0){

            for ( int i =0; i< showDto.mShowNames.size(); i++) {
                if (checkShowNameAddable(nameDtos, showDto.mShowNames.get(i))) {
                    this.nameDtos.add(showDto.mShowNames.get(i));
                }
            }
            // The "+N" label counts only the names that passed the filter, not every name in the
            // show.
            this.namelistcountView.setText("+"+String.valueOf(this.nameDtos.size()));
        }else{
            this.namelistcountView.setText("+0");
        }

        // Notifying after the full rebuild lets the list redraw once per update.
        listAdapter.notifyDataSetChanged();


        // checkNew must run first: it swaps in the fresh object, so the else branch below reads
        // the updated total and goal of the same name.
        if (checkNew(getActiveOrAcceptedShow())){

            initShowName();

        }else {
            int newtip = currentShowNameDto.mTotalTip;
            darenameView.setText(currentShowNameDto.mName);
            boolean showWatchChecker = false;
            // The goal counts as reached only when the total is strictly above the amount and the
            // name is active. With a goal of 100, a total of 100 does not trigger but 105 does,
            // and only once.
            if (newtip > currentShowNameDto.mAmount && currentShowNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE)){
                if (!goalReached){
                    goalReached = true;
                    showWatchChecker = true;
                }

            }
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), String.valueOf(newtip), String.valueOf(currentShowNameDto.mAmount)));

            if (showWatchChecker) {
                checkWatch(true);
            }

            // Example: oldbones 40 and newtip 65 play the sound once, animate 25 bone items over
            // one second at a 40 ms interval, and set oldbones to 65. A drop in the total still
            // plays the sound and animates at the slowest rate, as for 1.
            if (oldbones != newtip){

                playTipSound();
                startAnimation(true, newtip-oldbones);
                oldbones  = newtip;
            }
        }

        // A rise of n likes adds n like items. A fall adds none, but oldlike is still reset.
        if (showDto.mLikeCount != oldlike){

            for (int i = 0; i < showDto.mLikeCount - oldlike; i++){
                animView.add(false);
            }

            oldlike = showDto.mLikeCount;

        }

    }



    /**
     * withBonus is true when the call comes from the tip button and false when it comes from a tap
     * on the current show name or from the goal dialog's join button; the two differ only in title
     * and subtitle. The dialog sits at the bottom without dimming and cannot be cancelled. It
     * closes through cancel, which also finishes the activity, or through an amount, which calls
     * giveBones.
     */
    private void showgiveTipDialog(boolean withBonus){

        // Network callbacks and broadcasts can reach this after finish(), so no dialog is opened
        // then.
        if (this.isFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(LiveWatcherActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_tips);
        // The holder is created after setContentView so that its views exist for binding.
        final TipDialogHolder dialogHolder = new TipDialogHolder(dialog);

        if (withBonus) {
            dialogHolder.titleView.setText(getResources().getString(R.string.tip_title));
            dialogHolder.subTitleView.setVisibility(View.GONE);
        }else{
            dialogHolder.titleView.setText(getResources().getString(R.string.tip));
            dialogHolder.subTitleView.setText(getResources().getString(R.string.tip_suggestsubtitle));
        }

        dialogHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LiveWatcherActivity.this.finish();

            }
        });

        dialogHolder.tip100View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveBones(100);

            }
        });

        dialogHolder.tip50View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveBones(50);

            }
        });

        dialogHolder.tip25View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveBones(25);

            }
        });

        dialogHolder.tip10View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveBones(10);

            }
        });

        dialogHolder.tip5View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                giveBones(5);

            }
        });


        dialog.show();

    }

    /**
     * Opens the show-ended notice. It cannot be cancelled, so its close button, which also
     * finishes the activity, is the only way out.
     */
    private void showEndedDialog(){

        if (this.isFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(LiveWatcherActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmalert);
        final AlertDialogHolder dialogHolder = new AlertDialogHolder(dialog);

            dialogHolder.titleView.setText(getResources().getString(R.string.live_ended));
            dialogHolder.messageView.setText(getResources().getString(R.string.live_endedmessage));
            dialogHolder.confirmView.setText(getResources().getString(R.string.close));

        dialogHolder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LiveWatcherActivity.this.finish();

            }
        });

        dialog.show();

    }

    /**
     * Sends a tip of the given number of bones for the current show name after checking funds
     * locally. Funds are the user's available funds plus the onboarding value while no contract
     * has been created. Example: 20 available plus 10 onboarding gives 30, so a 50 tip opens the
     * purchase screen and sends nothing.
     */
    private void giveBones(int bones){

        UserDto user = DoubleDogApplication.getCurrentUser();
        int availableFunds = user.getAvailableFunds(false);
        if (!user.mCreatedContract){
            // The (int) cast drops any fractional part of the onboarding value.
            availableFunds += (int)user.mAppData.mOnboardingTaskValue;
        }

        if (availableFunds < bones){

            startActivity(new Intent(LiveWatcherActivity.this, PurchaseActivity.class));
            return;
        }

        Map<String, Object> body = new HashMap<>();
        body.put("amount", bones);

        // Without a current show name, the tip names only the show.
        if (currentShowNameDto != null) {
            body.put("showNameId", currentShowNameDto.mId);
        }
        body.put("currency", "BONES");

        if (CommonUtils.isOnline()) {

            RetrofitSingleton.SHOW_REST.tipShow(showDto.mId, body).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);

                    // A successful tip reloads the user, to refresh funds, and redraws from the
                    // showDto held now. The new tip total appears only when a show broadcast
                    // replaces showDto.
                    if (response.isSuccessful() && !LiveWatcherActivity.this.isFinishing()){

                        DoubleDogApplication.loadUser();
                        LiveWatcherActivity.this.updateShow();

                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);

                }
            });
        }else {
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));
        }


    }

    /**
     * Clearing mChannelName makes bindShowChannel return early until a name is set again; initView
     * sets it right after calling this.
     */
    private void disconnectPusher() {

        if (pusher != null) {
            pusher.disconnect();
            mChannelName = "";
        }

    }

    /**
     * Turns a Pusher payload into an EventDto and sends it as a local livesocketBroadcast, so
     * socket events reach livesocketReceiver, and do so only while the activity is resumed.
     * LocalBroadcastManager delivers on the main thread, which lets that receiver update views
     * from socket events.
     */
    private void showUpdateEvent(String data) {
        // Send intent
        EventDto event = gson.fromJson(data, EventDto.class);
        Intent intent = new Intent("livesocketBroadcast");
        intent.putExtra("event", event);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Subscribes to mChannelName and forwards both ADD and UPDATE events to showUpdateEvent; the
     * receiver then keeps only comment additions. Listeners are bound before connect, so they are
     * in place when events start arriving.
     */
    private void bindShowChannel() {

        if (TextUtils.isEmpty(mChannelName)) {
            return;
        }

        PusherOptions options = new PusherOptions();
        options.setCluster("us2");
        // When RestUrl.PUSHER_HOST is set, the client uses that host and port over an unencrypted
        // socket instead of the cluster.
        if (RestUrl.PUSHER_HOST != null) options.setHost(RestUrl.PUSHER_HOST).setWsPort(RestUrl.PUSHER_PORT).setEncrypted(false);
        pusher = new Pusher("YOUR_PUSHER_APP_KEY", options);
        Channel channel = pusher.subscribe(mChannelName);
        channel.bind("ADD", new SubscriptionEventListener() {

            @Override
            public void onEvent(String channel, String event, final String data) {

                showUpdateEvent(data);
            }
        });
        channel.bind("UPDATE", new SubscriptionEventListener() {

            @Override
            public void onEvent(String channel, String event, final String data) {

                showUpdateEvent(data);

            }
        });

        pusher.connect();

    }

    /**
     * getCurrentFocus is null when no view has focus. The resulting NullPointerException is caught
     * and only printed, and the keyboard is left as it is.
     */
    public void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch(NullPointerException nullException){
            nullException.printStackTrace();

        }
    }


    /**
     * Spreads about boneAmount items over one second, e.g. 25 gives a 40 ms interval. The amount
     * is held between 1 and 1000, so the interval stays at least 1 ms.
     */
    private void startAnimation(boolean isBone, int boneAmount){

        int interval = 1000/Math.max(1, Math.min(boneAmount, 1000));
        // Each call starts its own timer, so tips that arrive close together animate in parallel.
        AnimationCountDownTimer countDownTimer = new AnimationCountDownTimer(1000, interval, isBone);
        countDownTimer.start();

    }

    /**
     * Adds one item to animView per tick, of the kind given by isBone. Finishing needs no cleanup.
     */
    public class AnimationCountDownTimer extends CountDownTimer {

        boolean isbone;
        public AnimationCountDownTimer(long startTime, long interval, boolean isBone) {
            super(startTime, interval);
            this.isbone = isBone;
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

            animView.add(isbone);
        }
    }

    /**
     * Shown once the current name's goal is passed, with gonext taken from the server check. When
     * true, a single OK button just dismisses the dialog and the goal_reachedin message shows.
     * When false, join reopens the tip dialog in its non-bonus form and exit finishes the
     * activity.
     */
    private void showNextDialog(final boolean gonext){


        if (this.isFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(LiveWatcherActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        final DefaultDialogHolder dialogHolder = new DefaultDialogHolder(dialog);
        dialogHolder.titleView.setText(getResources().getString(R.string.goal_titlereached));
        if (gonext){
            // The divider is hidden together with cancel, so the lone OK button has no separator.
            dialogHolder.cancelView.setVisibility(View.GONE);
            dialogHolder.dividerView.setVisibility(View.GONE);
            dialogHolder.okView.setText(getResources().getString(R.string.ok));
            dialogHolder.messageView.setText(getResources().getString(R.string.goal_reachedin));
        }else{
            dialogHolder.okView.setText(getResources().getString(R.string.tip_join));
            dialogHolder.cancelView.setText(getResources().getString(R.string.exit));
            dialogHolder.messageView.setText(getResources().getString(R.string.goal_nontipper));
        }


        dialogHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LiveWatcherActivity.this.finish();

            }
        });

        dialogHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (!gonext){
                    showgiveTipDialog(false);
                }

            }
        });

        dialog.show();

    }

    /**
     * Tells the server the viewer left the show. It is called from onDestroy, and the reply is
     * handled only by IndicatorCallback.
     */
    private void leaveShow(){

        if (showDto == null){
            return;
        }

        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.leaveShow(showDto.mId).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);


                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);

                }
            });
        }else{
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));

        }
    }

    /**
     * Asks the server about this show and reads a Boolean reply. Only when goalreached is true is
     * that value passed to showNextDialog. When offline, the no-internet alert shows, including
     * for the call made at startup.
     */
    private void checkWatch(final boolean goalreached){

        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.checkShow(showDto.mId).enqueue(new IndicatorCallback<Boolean>(this, false) {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    super.onResponse(call, response);

                    // An error status comes without a body and opens nothing.
                    if (!LiveWatcherActivity.this.isFinishing() && response.body() != null){

                        boolean gonext = response.body().booleanValue();

                        if (goalreached) {
                            showNextDialog(gonext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                    super.onFailure(call, t);

                }
            });
        }else {
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));

        }
    }

    /**
     * Posts a suggested show name with its amount in BONES, and reloads the current user on
     * success. The new name appears in the list only when a show broadcast brings it.
     */
    private void suggestShowName(String name, int cost){

        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("currency", "BONES");
        body.put("amount", cost);
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.suggestNewShowName(showDto.mId, body).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);

                    if (response.isSuccessful()){

                        DoubleDogApplication.loadUser();
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(LiveWatcherActivity.this, getResources().getString(R.string.nointernet));

        }


    }


    /**
     * Plays the loaded chaching sound. After releaseTipSoundPlayer the field is null, so this does
     * nothing.
     */
    private void playTipSound(){

        if(mediaPlayer!=null) {
            mediaPlayer.start();
        }

    }
    private void releaseTipSoundPlayer(){

        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Unregisters the four receivers registered in onResume, so broadcasts sent while paused are
     * dropped, and stops running heart animations.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Before API 24 there is no multi-window mode in which a paused activity stays visible, so
        // the stream stops at pause.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(livesocketReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        animView.stop();

    }

    @Override
    public void onStop() {
        super.onStop();
        // From API 24 a paused activity can remain visible in multi-window mode, so release waits
        // until the activity is hidden. onResume rebuilds the player because the field is then
        // null.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }
    /**
     * Nulling the field is what lets onResume detect a released player and create a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;

        }
    }
    /**
     * Stops socket events, tells the server the viewer left, then frees the tip sound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        disconnectPusher();
        leaveShow();
        releaseTipSoundPlayer();
    }


    /**
     * Only an OK result from the suggestion screen sends a suggestion. An amount missing from the
     * result defaults to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == SUGEST_DARE_REQUEST){
                String name = data.getStringExtra("dare");
                int amount = data.getIntExtra("amount", 0);
                suggestShowName(name, amount);
            }
        }

    }

}
