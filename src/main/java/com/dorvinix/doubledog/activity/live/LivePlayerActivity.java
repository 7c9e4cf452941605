/*
 * Runs the streamer's side of a live dare show. onCreate builds broadcast receivers and reads the
 * dare name and amount; initView sets up the comment and name lists and the camera; startLive asks
 * the server for a show id, then publishes RTMP video to it and records locally. Show snapshots
 * arrive through local broadcasts into showDto, and updateShow redraws counts, the name list, the
 * current dare's tip progress and animations from it. Dialogs let the streamer accept, reject,
 * activate or complete named dares through REST calls. Pausing starts a countdown that finishes
 * the activity, and onDestroy disconnects, stops timers and closes or cancels the show.
 */
package com.dorvinix.doubledog.activity.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.dorvinix.doubledog.activity.navigation.home.HomeFragment;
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
import com.github.faucamp.simplertmp.RtmpHandler;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ossrs.yasea.SrsCameraView;
import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LivePlayerActivity extends AppCompatActivity implements RtmpHandler.RtmpListener,
        SrsRecordHandler.SrsRecordListener, SrsEncodeHandler.SrsEncodeListener {

    @BindView(R.id.goal)
    TextView goalStatusView;
    @BindView(R.id.darename)
    TextView darenameView;
    @BindView(R.id.watcher_count)
    TextView watcherCountView;
    @BindView(R.id.like_count)
    TextView likecountView;
    @BindView(R.id.namelist_parent)
    LinearLayout namelistParentView;
    @BindView(R.id.title)
    TextView namelistTitleView;
    @BindView(R.id.markcompleted)
    TextView completeView;
    @BindView(R.id.shownamelistview)
    RecyclerView nameListView;
    @BindView(R.id.show_name_list)
    TextView namelistcountView;
    @BindView(R.id.editcommetnparent)
    LinearLayout editCommentParentView;
    @BindView(R.id.comment_edit)
    EditText commentEditView;
    @BindView(R.id.listview)
    RecyclerView commentListView;
    @BindView(R.id.animview)
    HeartView animView;
    @BindView(R.id.btn_camera)
    ImageView switchCameraView;
    private static final int REQUEST_PERMISSIONS = 1999;
    /**
     * Latches once the current dare's tip total first meets its amount, so the goal dialog appears
     * once per dare; initShowName clears it when a different dare becomes current.
     */
    boolean goalReached = false;
    /**
     * Set while the goal dialog holds recording paused, until activeShowName succeeds, so onResume
     * leaves that pause alone.
     */
    boolean goalPausedRecord = false;
    /**
     * Becomes true only after activeShowName succeeds; cancelPublish then closes the show instead
     * of cancelling it.
     */
    boolean showisstarted = false;
    Timer keepAliveTimer;
    TimerTask keepAliveTimerTask;
    public int screenWidth = 0;
    int screenHeight = 0;
    UserDto currentUser;
    private Pusher pusher;
    private BroadcastReceiver livesocketReceiver;
    private BroadcastReceiver addReceiver;
    private BroadcastReceiver closeReceiver;
    private BroadcastReceiver updateReceiver;
    ShowNameListAdapter listAdapter;
    private ShowCommentListAdapter commentListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Zero until initiateShow returns an id; likeShow and commentShow treat values below 1 as no
     * show, and the add receiver treats 0 or less as not yet known.
     */
    private long showId = 0;
    /**
     * The ACTIVE or ACCEPTED name found by the last updateShow, or null; checkNew overwrites it on
     * every update.
     */
    private ShowNameDto currentShowNameDto;
    private ShowDto showDto;
    private int amount;
    private String dareName;
    private Handler updateHandler = new Handler();
    /**
     * Like total last drawn, so updateShow adds hearts only for the difference.
     */
    private int oldlike = 0;
    /**
     * Tip total last drawn for the current dare, so updateShow animates and sounds only for new
     * tips.
     */
    private int oldbones = 0;
    private ArrayList<ShowCommentDto> commentDatas = new ArrayList<>();
    private ArrayList<ShowNameDto> nameDtos = new ArrayList<>();
    private static final String TAG = "LivePlayerActivity";
    /**
     * Empty until the show's channel name is known; a non-empty value means bindShowChannel has
     * run, and disconnectPusher empties it again.
     */
    private String mChannelName = "";
    private SrsPublisher mPublisher;
    /**
     * Local recording file on external storage, passed to startRecord once the show id arrives.
     */
    private String recPath = Environment.getExternalStorageDirectory().getPath() + "/test.mp4";
    private MediaPlayer mediaPlayer;
    Gson gson = new Gson();
    /**
     * Shows announced before this activity knew its own id; findAndInitShow searches them once
     * startLive gets the id, and the list is cleared when a match is used.
     */
    private ArrayList<ShowDto> addedShows = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_live);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        disconnectPusher();

        // Turns realtime events into comments. Only SHOW_COMMENT ADD events for this show count,
        // and only once showDto exists. The comment count is bumped locally and redrawn before the
        // comment is appended.
        livesocketReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventDto event = (EventDto) intent.getSerializableExtra("event");
                Gson gson = new Gson();
                if (event.mEntityType.equalsIgnoreCase("SHOW_COMMENT") && event.mEventType.equalsIgnoreCase("ADD")){
                    ShowCommentDto commentDto = gson.fromJson(gson.toJson(event.mEntity), ShowCommentDto.class);
                    if (commentDto.mShowId == showId && showDto != null){
                        showDto.mCommentCount++;
                        updateShow();
                        addComment(commentDto);
                    }
                }
            }
        };
        // Before the show id is known, every announced show is buffered, deduplicated by id, for
        // findAndInitShow. Afterwards only this show's announcement is taken, and its channel is
        // bound the first time a non-empty name appears.
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                if (showId > 0) {
                    if (dto.mId == showId) {
                        showDto = dto;
                        updateShow();
                        if (TextUtils.isEmpty(mChannelName)) {
                            mChannelName = showDto.mChannelname;
                            if (!TextUtils.isEmpty(mChannelName))
                                bindShowChannel();
                        }
                        addedShows.clear();
                    }
                } else {
                    addNewShow(dto);
                }
            }
        };
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                // A close announcement for this show ends the screen, and onDestroy then stops the
                // stream.
                if (dto.mId == showId) {
                    finish();
                }
            }
        };
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ShowDto dto = (ShowDto) intent.getSerializableExtra("show");
                // Replaces the whole show snapshot and redraws; updates for other shows are
                // ignored.
                if (dto.mId == showId) {
                    showDto = dto;
                    updateShow();
                }
            }
        };
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "GoLive");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM,
                bundle);
        // The dare name and amount come from the starting intent; a missing amount becomes 0, and
        // an empty name makes initView skip the lists, camera and show request.
        dareName = getIntent().getStringExtra("dare");
        amount = getIntent().getIntExtra("amount", 0);

        // Keeps the screen on and fullscreen for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
    }

    @OnClick({R.id.btn_camera, R.id.btn_like, R.id.show_name_list, R.id.markcompleted, R.id.close_namelistparent, R.id.send_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                // Cycles to the next camera and wraps to 0: with two cameras, id 1 becomes (1+1)%2
                // = 0.
                mPublisher.switchCameraFace((mPublisher.getCamraId() + 1) % Camera.getNumberOfCameras());
                break;
            case R.id.btn_like:
                likeShow();
                break;
            case R.id.show_name_list:
                // The name list and the comment box share the space, so showing one hides the
                // other.
                editCommentParentView.setVisibility(View.INVISIBLE);
                namelistParentView.setVisibility(View.VISIBLE);
                break;
            case R.id.close_namelistparent:
                editCommentParentView.setVisibility(View.VISIBLE);
                namelistParentView.setVisibility(View.INVISIBLE);
                break;
            case R.id.markcompleted:
                // Opens the completion prompt for the current dare; the button is visible only
                // while a dare is ACTIVE.
                showMarkCompletedDialog(true, false);
                break;
            case R.id.send_comment:
                // The keyboard is hidden before sending; commentShow clears the field only after
                // the server answers.
                hideSoftKeyboard(LivePlayerActivity.this);
                commentShow();
                break;

        }
    }

    private void initView() {
        // The tip sound player is created once and reused; releaseTipSoundPlayer frees it in
        // onDestroy.
        if (mediaPlayer == null)
            mediaPlayer = MediaPlayer.create(this, R.raw.chaching);
        currentUser = DoubleDogApplication.getCurrentUser();
        // Without a signed-in user the screen finishes at once, before any list or camera setup.
        if (currentUser == null) {
            finish();
            return;
        }

        // Everything below, including the camera and the show request, runs only when a dare name
        // was passed in.
        if (!TextUtils.isEmpty(dareName)) {
            darenameView.setText(dareName);

            commentListAdapter = new ShowCommentListAdapter(commentDatas);
            WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this);
            // Stacking from the end keeps the newest comments at the bottom, next to the input.
            linearLayoutManager.setStackFromEnd(true);
            commentListView.setLayoutManager(linearLayoutManager);
            commentListView.setAdapter(commentListAdapter);
            // The comment list is display only, so it does not take focus or clicks away from the
            // comment field.
            commentListView.clearFocus();
            commentListView.setFocusable(false);
            commentListView.setClickable(false);

            completeView.setVisibility(View.GONE);
            listAdapter = new ShowNameListAdapter(nameDtos);
            nameListView.setLayoutManager(new WrapLinearLayoutManager(this));
            nameListView.setAdapter(listAdapter);
            // The tap is decided by the current dare. With none, the streamer may accept or reject
            // the tapped name. Tapping the current dare asks to complete it if its tips have
            // reached the amount, or else explains that it is active. Tapping another name while
            // one is current asks to complete or cancel the current one first.
            listAdapter.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = nameListView.getChildAdapterPosition(view);
                    // Positions outside the list, such as -1 for a view no longer attached to the
                    // adapter, are ignored.
                    if (position < 0 || position >= nameDtos.size())
                        return;
                    final ShowNameDto showNameDto = nameDtos.get(position);
                    if (currentShowNameDto == null) {
                        showAcceptorRejectDialog(showNameDto);
                    } else {
                        if (showNameDto.mId == currentShowNameDto.mId) {
                            if (showNameDto.mTotalTip >= showNameDto.mAmount) {
                                showMarkCompletedDialog(false, true);
                            } else {
                                showConfirmDialog(true, 0);
                            }
                        } else {
                            if (currentShowNameDto.mTotalTip >= currentShowNameDto.mAmount)
                                showMarkCompletedDialog(false, false);
                            else
                                showCancelActiveDareDialog();
                        }
                    }
                }
            });
            editCommentParentView.setVisibility(View.VISIBLE);
            namelistParentView.setVisibility(View.INVISIBLE);
            // initCamera also sends the show request, so updateShow only ever runs after both
            // adapters exist.
            initCamera();
        } else {
            darenameView.setText("");
        }

    }

    /**
     * Buffers a show for findAndInitShow and skips ids already buffered.
     */
    private void addNewShow(ShowDto show) {
        if (checkAddable(show)) {
            addedShows.add(show);
        }
    }

    /**
     * Linear scan by id; an empty buffer accepts any show.
     */
    private boolean checkAddable(ShowDto show) {
        for (int i = 0; i < addedShows.size(); i++) {
            if (show.mId == addedShows.get(i).mId)
                return false;
        }
        return true;
    }

    private void initCamera() {
        // The publisher draws its preview on the layout's camera surface; this activity receives
        // encode, RTMP and record callbacks, all of them empty here.
        mPublisher = new SrsPublisher((SrsCameraView) findViewById(R.id.glsurfaceview_camera));
        mPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));
        mPublisher.setRecordHandler(new SrsRecordHandler(this));
        mPublisher.setPreviewResolution(640, 360);
        // Output swaps the preview's width and height, from 640x360 to 360x640.
        mPublisher.setOutputResolution(360, 640);
        mPublisher.switchToSoftEncoder();
        mPublisher.setVideoHDMode();
        // The camera starts here for preview, and startCamera runs again in startLive's response
        // after publishing begins.
        mPublisher.startCamera();
        startLive();
    }

    private void findAndInitShow() {
        // With nothing buffered there is nothing to search; the add receiver now takes this show
        // directly, because showId is set.
        if (addedShows.size() == 0)
            return;

        ShowDto showDto = null;
        for (int i = 0; i < addedShows.size(); i++) {
            if (addedShows.get(i).mId == showId) {
                showDto = addedShows.get(i);
                break;
            }
        }
        // Adopts the match the same way the add receiver does: take the snapshot, redraw, bind its
        // channel once, and drop the buffer.
        if (showDto != null) {
            this.showDto = showDto;
            updateShow();
            if (TextUtils.isEmpty(mChannelName)) {
                mChannelName = this.showDto.mChannelname;
                if (!TextUtils.isEmpty(mChannelName))
                    bindShowChannel();
            }
            addedShows.clear();
        }
    }

    private void startLive() {
        // The dare name and the intent's amount are sent in BONES; the response body is the new
        // show's id.
        Map<String, Object> params = new HashMap<>();
        params.put("name", dareName);
        params.put("amount", amount);
        params.put("currency", "BONES");


        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.initiateShow(params).enqueue(new IndicatorCallback<Long>(this, false) {
                @Override
                public void onResponse(Call<Long> call, Response<Long> response) {
                    super.onResponse(call, response);
                    // The response can arrive after the screen started finishing, or carry no id
                    // when the request failed; in either case nothing is started.
                    if (isFinishing() || response.body() == null)
                        return;
                    showId = response.body();
                    // The stream URL is the RTMP prefix followed by the id, so for id 42 the URL
                    // ends in 42.
                    String url = RestUrl.rtmpUrlPre + showId;
                    mPublisher.startPublish(url);
                    mPublisher.startCamera();
                    // Recording to recPath runs alongside publishing; onPause and the goal dialog
                    // pause it.
                    mPublisher.startRecord(recPath);


                    // Order matters: showId must be set before the buffered announcements are
                    // searched, because the search matches on it.
                    findAndInitShow();
                    // Keep-alive pings start only once a show exists.
                    startKeepAliveTimer();

                    // Fallback: the show may already be in the home screen's list of live shows,
                    // and the first match becomes showDto and is drawn.
                    if (HomeFragment.homeFragment != null) {
                        for (int i = 0; i < HomeFragment.homeFragment.allLiveDtos.size(); i++) {
                            if (showId == HomeFragment.homeFragment.allLiveDtos.get(i).mId) {
                                showDto = HomeFragment.homeFragment.allLiveDtos.get(i);
                                updateShow();
                                return;
                            }
                        }
                    }

                }

                @Override
                public void onFailure(Call<Long> call, Throwable t) {
                    super.onFailure(call, t);

                }
            });
        } else {
            // Offline, no show is requested, so the camera stays in preview without publishing.
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }

    }

    private void likeShow() {
        // No like is sent before the show exists; the response is not read, and like counts are
        // drawn from showDto in updateShow.
        if (showId < 1)
            return;
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.likeShow(showId).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void commentShow() {
        if (showId < 1)
            return;
        // Text is trimmed, so "  hi " is sent as "hi", and blank or whitespace-only input sends
        // nothing.
        String message = commentEditView.getText().toString().trim();
        if (TextUtils.isEmpty(message))
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("commentText", message);

        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.commentShow(showId, params).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                    // The response only clears the input; comments appear when livesocketReceiver
                    // passes them to addComment.
                    if (isFinishing())
                        return;
                    commentEditView.setText("");
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void addComment(ShowCommentDto comment) {
        commentDatas.add(comment);
        commentListAdapter.notifyDataSetChanged();
        // The scroll is posted so it runs after the adapter change is applied, and it targets the
        // end of the list.
        commentListView.post(new Runnable() {
            @Override
            public void run() {
                commentListView.smoothScrollToPosition(commentDatas.size());
            }
        });
    }

    /**
     * Resets the tip display for a newly current dare. The baseline becomes its existing tip
     * total, so tips received earlier do not animate, and the goal latch is cleared. With no
     * current dare the goal shows 0 of 0 and the name a dash.
     */
    private void initShowName() {
        if (currentShowNameDto != null) {
            oldbones = currentShowNameDto.mTotalTip;
            goalReached = false;
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), String.valueOf(oldbones), String.valueOf(currentShowNameDto.mAmount)));
            darenameView.setText(currentShowNameDto.mName);
            completeView.setVisibility(View.GONE);
        } else {
            oldbones = 0;
            goalReached = false;
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), "0", "0"));
            darenameView.setText("-");
            completeView.setVisibility(View.GONE);

        }

    }

    /**
     * Returns the first name whose status is ACTIVE or ACCEPTED, compared ignoring case, or null
     * if there is none or the show has no name list. As a side effect, it shows the complete
     * button only for ACTIVE.
     */
    private ShowNameDto getActiveOrAcceptedShow() {
        // Needs showDto set; updateShow is the only caller.
        List<ShowNameDto> showNameDtoList = showDto.mShowNames;
        if (showNameDtoList == null)
            return null;
        for (int i = 0; i < showNameDtoList.size(); i++) {
            ShowNameDto showNameDto = showNameDtoList.get(i);
            if (showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE) || showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACCEPTED)) {
                if (showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_ACTIVE))
                    completeView.setVisibility(View.VISIBLE);
                else
                    completeView.setVisibility(View.GONE);
                return showNameDto;
            }
        }
        return null;

    }

    /**
     * Always stores the given name as current and reports a change when either side is null or the
     * ids differ, so losing the current dare (null) also counts as new.
     */
    private boolean checkNew(ShowNameDto showNameDto) {
        boolean isNew = false;
        if (currentShowNameDto == null || showNameDto == null || showNameDto.mId != currentShowNameDto.mId)
            isNew = true;
        currentShowNameDto = showNameDto;
        return isNew;
    }

    private boolean checkShowNameAddable(ArrayList<ShowNameDto> showNameDtos, ShowNameDto showNameDto) {
        // A name is listed unless it is COMPLETED or REJECTED, compared ignoring case, or its id
        // is already in the list, so duplicates in a snapshot show once.
        if (showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_COMPLETED) || showNameDto.mStatus.equalsIgnoreCase(AppConst.SHOW_REJECTED))
            return false;
        for (int i = 0; i < showNameDtos.size(); i++) {
            if (showNameDtos.get(i).mId == showNameDto.mId)
                return false;
        }
        return true;

    }

    /**
     * Redraws everything from showDto, which every caller sets first.
     */
    private void updateShow() {
        watcherCountView.setText(String.valueOf(showDto.mWatcherCount));
        likecountView.setText(String.valueOf(showDto.mLikeCount));
        // The list is rebuilt from scratch each time, so finished or removed names disappear.
        nameDtos.clear();
        if (showDto.mShowNames != null && showDto.mShowNames.size() > 0) {
            for (int i = 0; i < showDto.mShowNames.size(); i++) {
                if (checkShowNameAddable(nameDtos, showDto.mShowNames.get(i)))
                    nameDtos.add(showDto.mShowNames.get(i));
            }
            // The badge counts listed names: three names with one COMPLETED shows +2.
            namelistcountView.setText("+" + nameDtos.size());
        } else {
            namelistcountView.setText("+0");
        }

        listAdapter.notifyDataSetChanged();
        // A different current dare resets the tip baseline; the same dare goes on to compare tips,
        // and in that branch both the old and new current dare are non-null with equal ids.
        if (checkNew(getActiveOrAcceptedShow())) {
            initShowName();
        } else {
            boolean newReached = false;
            // Example: with amount 50, baseline 40 and a new total of 55, the goal latch is set,
            // the goal dialog shows once, the sound plays and 15 bones animate.
            int newTotalbones = currentShowNameDto.mTotalTip;
            if (newTotalbones >= currentShowNameDto.mAmount && !goalReached) {
                goalReached = true;
                newReached = true;
            }
            goalStatusView.setText(String.format(getResources().getString(R.string.tiptext), String.valueOf(newTotalbones), String.valueOf(currentShowNameDto.mAmount)));
            if (newReached)
                showGoalReachedDialog();
            if (oldbones != newTotalbones) {
                playTipSound();
                startAnimation(true, newTotalbones - oldbones);
                oldbones = newTotalbones;
            }
        }

        // Each extra like adds one heart at once; if the count drops, the loop runs zero times and
        // only the baseline moves.
        if (showDto.mLikeCount != oldlike) {
            for (int i = 0; i < showDto.mLikeCount - oldlike; i++)
                animView.add(false);
            oldlike = showDto.mLikeCount;
        }
    }

    /**
     * Bottom-anchored chooser with no dimming. It cannot be cancelled by back or by tapping
     * outside, only through its three choices. Accept opens the amount dialog and reject sends the
     * rejection at once.
     */
    private void showAcceptorRejectDialog(final ShowNameDto showNameDto) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Removing the title has to come before setContentView, as the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_acceptsuggest);

        final AcceptChooseDialogHolder holder = new AcceptChooseDialogHolder(dialog);

        holder.acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showAcceptDialog(showNameDto);
            }
        });
        holder.rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                rejectShowName(showNameDto);
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showAcceptDialog(final ShowNameDto showNameDto) {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_acceptshowname);

        final AcceptDialogHolder holder = new AcceptDialogHolder(dialog);

        holder.showNameView.setText(showNameDto.mName);
        holder.oldBonesView.setText(String.format(getResources().getString(R.string.live_currenttip), showNameDto.mTotalTip));
        final int initBone = showNameDto.mTotalTip + 1;
        holder.newBonesView.setText(String.valueOf(initBone));

        // The display was just set to the start value, so this check disables and dims the minus
        // button every time.
        if (Integer.parseInt(holder.newBonesView.getText().toString().trim()) <= initBone) {
            holder.decreaseBtn.setClickable(false);
            holder.decreaseBtn.setAlpha(0.7f);
        } else {
            holder.decreaseBtn.setClickable(true);
            holder.decreaseBtn.setAlpha(1.0f);

        }
        holder.acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the text, which is the only place the chosen amount
                // is kept.
                int newBone = Integer.parseInt(holder.newBonesView.getText().toString().trim());
                acceptShowName(showNameDto, newBone);
                dialog.dismiss();
            }
        });

        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        holder.decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int realnewBone = Integer.parseInt(holder.newBonesView.getText().toString().trim());
                realnewBone--;
                holder.newBonesView.setText(String.valueOf(realnewBone));
                // Minus disables itself on reaching the start: from 22, one tap shows 21 and dims
                // it.
                if (realnewBone <= initBone) {
                    holder.decreaseBtn.setClickable(false);
                    holder.decreaseBtn.setAlpha(0.7f);
                }
            }
        });
        // Setting the click listener made minus clickable again, so it starts disabled here.
        holder.decreaseBtn.setClickable(false);
        holder.increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int realnewBone = Integer.parseInt(holder.newBonesView.getText().toString().trim());
                realnewBone++;
                holder.newBonesView.setText(String.valueOf(realnewBone));
                // Any value above the start enables minus again.
                if (realnewBone > initBone) {
                    holder.decreaseBtn.setClickable(true);
                    holder.decreaseBtn.setAlpha(1.0f);
                }
            }
        });

        // Long press repeats the step by 10 every 50 ms
        final Handler h_plus = new Handler();
        // Reposts itself every 50 ms until a touch listener removes it on release or on a press of
        // the other button.
        final Runnable run_plus = new Runnable() {

            @Override
            public void run() {

                int realnewBone = Integer.parseInt(holder.newBonesView.getText().toString().trim());
                realnewBone += 10;
                holder.newBonesView.setText(String.valueOf(realnewBone));
                holder.decreaseBtn.setClickable(true);
                holder.decreaseBtn.setAlpha(1.0f);
                h_plus.postDelayed(this, 50);
            }
        };
        final Handler h_minus = new Handler();
        final Runnable run_minus = new Runnable() {

            @Override
            public void run() {
                int realnewBone = Integer.parseInt(holder.newBonesView.getText().toString().trim());
                realnewBone -= 10;
                // A step of 10 is applied only if it stays at or above the start: with start 21
                // and value 35, 25 is shown, then 15 is refused and 25 remains while held.
                if ((realnewBone - initBone) >= 0)
                    holder.newBonesView.setText(String.valueOf(realnewBone));
                h_minus.postDelayed(this, 50);
            }
        };

        // Down schedules the repeat after 500 ms and cancels the opposite one; up cancels both.
        // Returning false lets the normal click still fire, so a short tap steps by 1.
        holder.increaseBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        h_plus.postDelayed(run_plus, 500);
                        h_minus.removeCallbacks(run_minus);
                        break;
                    case MotionEvent.ACTION_UP:
                        h_plus.removeCallbacks(run_plus);
                        h_minus.removeCallbacks(run_minus);
                }
                return false;
            }
        });

        holder.decreaseBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        h_plus.removeCallbacks(run_plus);
                        h_minus.postDelayed(run_minus, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        h_plus.removeCallbacks(run_plus);
                        h_minus.removeCallbacks(run_minus);
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Shown when the current dare's tips first reach its amount. It pauses recording and sets
     * goalPausedRecord so onResume does not resume it. Ok calls activeRealDare, and only that
     * call's success resumes recording.
     */
    private void showGoalReachedDialog() {
        if (isFinishing())
            return;
        mPublisher.pauseRecord();
        goalPausedRecord = true;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);

        final DefaultDialogHolder defaultDialogHolder = new DefaultDialogHolder(dialog);

        defaultDialogHolder.
                titleView.setText(getResources().getString(R.string.goal_titlereached));
        defaultDialogHolder.
                messageView.setText(getResources().getString(R.string.goal_reachedstart));
        defaultDialogHolder.
                okView.setText(getResources().getString(R.string.ok));
        defaultDialogHolder.
                cancelView.setText(getResources().getString(R.string.cancel));

        defaultDialogHolder.
                okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activeRealDare();
            }
        });

        defaultDialogHolder.
                cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asked when another name is tapped while the current dare has not reached its amount: yes
     * rejects the current dare so another can be taken, and no keeps it.
     */
    private void showCancelActiveDareDialog() {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);

        final DefaultDialogHolder defaultDialogHolder = new DefaultDialogHolder(dialog);
        defaultDialogHolder.
                titleView.setText(getResources().getString(R.string.onedareatatime));
        defaultDialogHolder.
                messageView.setText(getResources().getString(R.string.rejectdare));
        defaultDialogHolder.
                okView.setText(getResources().getString(R.string.yes));
        defaultDialogHolder.
                cancelView.setText(getResources().getString(R.string.no));

        defaultDialogHolder.
                okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                rejectShowName(currentShowNameDto);
            }
        });

        defaultDialogHolder.
                cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Three wordings for one action. currentShow, from the complete button, uses the complete
     * title and message. pending, from tapping the current dare after its goal, shows only a
     * title. Otherwise, after tapping another name, it explains one dare at a time. Yes always
     * completes the current dare.
     */
    private void showMarkCompletedDialog(boolean currentShow, boolean pending) {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_default);
        final DefaultDialogHolder defaultDialogHolder = new DefaultDialogHolder(dialog);
        defaultDialogHolder.
                cancelView.setText(getResources().getString(R.string.no));
        defaultDialogHolder.
                okView.setText(getResources().getString(R.string.yes));

        if (currentShow) {
            defaultDialogHolder.
                    titleView.setText(getResources().getString(R.string.live_complete));
            defaultDialogHolder.
                    messageView.setText(getResources().getString(R.string.live_complete_message));

        } else {
            if (pending) {
                defaultDialogHolder.
                        messageView.setVisibility(View.GONE);
                defaultDialogHolder.
                        titleView.setText(getResources().getString(R.string.live_markcomplete));

            } else {
                defaultDialogHolder.
                        messageView.setText(getResources().getString(R.string.live_completecurrent));
                defaultDialogHolder.
                        titleView.setText(getResources().getString(R.string.onedareatatime));
            }
        }
        defaultDialogHolder.
                cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        defaultDialogHolder.
                okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                completeCurrentDareLive();
            }
        });
        dialog.show();
    }

    /**
     * With active it explains that the dare is already running; otherwise it congratulates and
     * formats bones into the collect message, for example 55. The single button only closes it.
     */
    private void showConfirmDialog(boolean active, int bones) {
        if (isFinishing())
            return;
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmalert);

        final AlertDialogHolder holder = new AlertDialogHolder(dialog);
        if (active) {
            holder.titleView.setText(getResources().getString(R.string.dare_activetitle));
            holder.messageView.setText(getResources().getString(R.string.dare_activemessage));
            holder.confirmView.setText(getResources().getString(R.string.ok));
        } else {
            holder.titleView.setText(getResources().getString(R.string.congratulations));
            holder.messageView.setText(String.format(getResources().getString(R.string.collect_message), bones));
            holder.confirmView.setText(getResources().getString(R.string.live_collect));

        }

        holder.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the chosen amount in BONES for this name; nothing here changes local state, and the
     * list changes only when a new show snapshot is received.
     */
    private void acceptShowName(ShowNameDto showNameDto, int newAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("showNameId", showNameDto.mId);
        params.put("currency", "BONES");
        params.put("amount", newAmount);
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.acceptShowName(showId, params).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }

    }

    /**
     * Rejects by name id; as with accepting, local state follows only from the next show snapshot.
     */
    private void rejectShowName(ShowNameDto showNameDto) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("showNameId", showNameDto.mId);
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.rejectShowName(showId, params).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * The tip total is captured before the request, so the congratulation shows the amount at the
     * time of asking even if currentShowNameDto changes meanwhile. Only a body of "true", in any
     * case, shows it.
     */
    private void completeCurrentDareLive() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("showNameId", currentShowNameDto.mId);
        final int amount = currentShowNameDto.mTotalTip;
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.completeShowName(showId, params).enqueue(new IndicatorCallback<String>(this, false) {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    super.onResponse(call, response);
                    if ("true".equalsIgnoreCase(response.body())) {
                        showConfirmDialog(false, amount);
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    /**
     * Makes the current dare active on the server. On success it lifts the goal pause, resumes
     * recording and marks the show started, which makes cancelPublish close rather than cancel it.
     */
    private void activeRealDare() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("showNameId", currentShowNameDto.mId);
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.SHOW_REST.activeShowName(showId, params).enqueue(new IndicatorCallback<Void>(this, false) {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    super.onResponse(call, response);
                    if (isFinishing())
                        return;
                    goalPausedRecord = false;
                    mPublisher.resumeRecord();
                    showisstarted = true;
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the catch then logs the
            // exception and nothing else happens.
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spreads count ticks over one second using integer division: 5 bones tick every 200 ms, 3
     * bones every 333 ms. The count is held between 1 and 1000, so the interval stays at least
     * 1 ms.
     */
    private void startAnimation(boolean isBone, int count) {
        int interval = 1000 / Math.max(1, Math.min(count, 1000));
        // A platform countdown timer ticks right away and then each interval, so about count ticks
        // fit in the second, each adding one bone to the heart view.
        AnimationCountDownTimer timer = new AnimationCountDownTimer(1000, interval, isBone);
        timer.start();
    }

    Timer leavetimer;
    TimerTask leavetimerTask;
    /**
     * Ticks left before finishing; reset to 5 whenever the countdown stops.
     */
    private int countNumber = 5;

    private void startCountdownTimer() {
        // At most one countdown runs, and a running one is left alone; it ticks every second,
        // starting now.
        if (leavetimer != null)
            return;
        leavetimer = new Timer();
        initializeCountdownTimerTask();
        leavetimer.schedule(leavetimerTask, 0, 1000);
    }

    private void stopCountdownTimerTask() {
        // The count is reset so the next pause starts a full countdown, and cancelling the Timer
        // drops its task.
        countNumber = 5;
        if (leavetimer != null) {
            leavetimer.cancel();
            leavetimer = null;
        }
    }

    private void playTipSound() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    private void releaseTipSoundPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Finishes the activity once the countdown runs out while paused
    private void initializeCountdownTimerTask() {
        leavetimerTask = new TimerTask() {
            public void run() {

                // Each tick is posted to the main thread, so the count and finish run there. The
                // count goes from 5 down to -1, so finish comes on the seventh tick, 6 s after
                // pausing.
                updateHandler.post(new Runnable() {
                    public void run() {

                        if (countNumber == -1) {
                            stopCountdownTimerTask();
                            finish();
                        } else {
                            countNumber--;
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back within the countdown cancels it.
        stopCountdownTimerTask();
        // Recording resumes unless the goal dialog holds it paused.
        if (mPublisher != null && !goalPausedRecord)
            mPublisher.resumeRecord();
        // Receivers are active only while resumed; onPause unregisters the same four.
        LocalBroadcastManager.getInstance(this).registerReceiver(livesocketReceiver, new IntentFilter("livesocketBroadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(addReceiver, new IntentFilter("liveaddedBroadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("liveclosedBroadcast"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("liveupdatedBroadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tear-down order: stop realtime events and timers, end the stream and tell the server,
        // then free the sound player.
        disconnectPusher();
        stopKeepAliveTimer();
        stopCountdownTimerTask();
        cancelPublish();
        releaseTipSoundPlayer();
    }

    private void cancelPublish() {
        if (mPublisher != null)
            mPublisher.stopPublish();
        if (mPublisher != null)
            mPublisher.stopRecord();

        // A show that was activated is closed, otherwise cancelled, both by showId.
        Call<Void> call = null;
        if (showisstarted)
            call = RetrofitSingleton.SHOW_REST.closeShow(showId);
        else
            call = RetrofitSingleton.SHOW_REST.cancelShow(showId);
        if (CommonUtils.isOnline()) {
            if (call != null)
                call.enqueue(new IndicatorCallback<Void>(getApplicationContext()) {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        super.onResponse(call, response);
                        // Once the server answers, the publisher is stopped again and its camera
                        // released.
                        if (mPublisher != null) {
                            mPublisher.stopPublish();
                            mPublisher.stopRecord();
                            mPublisher.stopCamera();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    private void disconnectPusher() {
        if (pusher != null) {
            pusher.disconnect();
            // Clearing the channel name lets the add receiver or findAndInitShow bind a channel
            // again later.
            mChannelName = "";
        }
    }

    /**
     * Called from the realtime client's callbacks; the event is parsed and sent as a local
     * broadcast, which livesocketReceiver receives on the main thread while the screen is resumed.
     */
    private void showUpdateEvent(String data) {

        EventDto eventDto = gson.fromJson(data, EventDto.class);
        Intent intent = new Intent("livesocketBroadcast");
        intent.putExtra("event", eventDto);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Subscribes to the show's channel and forwards ADD and UPDATE events the same way;
     * livesocketReceiver acts only on comment additions.
     */
    private void bindShowChannel() {
        if (TextUtils.isEmpty(mChannelName))
            return;
        PusherOptions options = new PusherOptions();
        options.setCluster("us2");
        // When a custom host is configured, the connection goes to that host and port without
        // encryption instead of to the cluster.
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
     * Keep-alive period in milliseconds, one minute.
     */
    private static int KEEP_ALIVE_TIME = 60000;

    private void startKeepAliveTimer() {
        keepAliveTimer = new Timer();
        initializeKeepAliveTimerTask();
        // The first ping comes 1 s after start and then every 60 s, until stopKeepAliveTimer runs
        // in onDestroy.
        keepAliveTimer.schedule(keepAliveTimerTask, 1000, KEEP_ALIVE_TIME);
    }

    private void stopKeepAliveTimer() {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    private void initializeKeepAliveTimerTask() {
        keepAliveTimerTask = new TimerTask() {
            public void run() {

                // Posted to the main thread so keepAlive can show the offline alert.
                updateHandler.post(new Runnable() {
                    public void run() {
                        keepAlive();
                    }
                });
            }
        };
    }

    private void keepAlive() {

        if (CommonUtils.isOnline()) {
            // Both the response and a failure are ignored.
            RetrofitSingleton.SHOW_REST.keepStreamerAlive().enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {


                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen starts the countdown to finish, about 6 s, and pauses recording
        // meanwhile; onResume stops the countdown and resumes recording, unless the goal dialog
        // paused it.
        startCountdownTimer();
        if (mPublisher != null)
            mPublisher.pauseRecord();
        // Show broadcasts sent while paused are not received by this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(livesocketReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(addReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        // Stops the heart animation while the screen is hidden.
        animView.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before ending: yes finishes, which ends the stream in onDestroy, and the key
        // is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle("End live session")
                    .setMessage("Are you sure you end this live streaming?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Implementation of SrsRecordHandler.SrsRecordListener.
    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onRecordStarted(String msg) {
    }

    @Override
    public void onRecordFinished(String msg) {
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
    }

    @Override
    public void onRecordIOException(IOException e) {
    }


    // Implementation of SrsEncodeHandler.SrsEncodeListener.
    @Override
    public void onNetworkWeak() {
    }

    @Override
    public void onNetworkResume() {
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
    }


    // Implementation of RtmpHandler.RtmpListener.
    @Override
    public void onRtmpConnecting(String msg) {
    }

    /**
     * The connection and streaming callbacks are empty, so the screen shows no stream status.
     */
    @Override
    public void onRtmpConnected(String msg) {
    }

    @Override
    public void onRtmpVideoStreaming() {
    }

    @Override
    public void onRtmpAudioStreaming() {
    }

    @Override
    public void onRtmpStopped() {
    }

    @Override
    public void onRtmpDisconnected() {
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
    }

    @Override
    public void onRtmpIOException(IOException e) {
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
    }

    /**
     * Views of the shared two-button dialog layout. Binding to a dialog looks the ids up in its
     * window, so setContentView must run before the holder is built.
     */
    public class DefaultDialogHolder {
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.message)
        TextView messageView;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView okView;

        public DefaultDialogHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Single-button confirm layout, whose button id is ok_btn.
     */
    public class AlertDialogHolder {
        @BindView(R.id.ok_btn)
        TextView confirmView;
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.message)
        TextView messageView;

        public AlertDialogHolder(Dialog dialog) {

            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Amount picker layout: the name, the current tip text, the number text and the plus and minus
     * images.
     */
    public class AcceptDialogHolder {
        @BindView(R.id.show_name)
        TextView showNameView;
        @BindView(R.id.current_tip)
        TextView oldBonesView;
        @BindView(R.id.newbone)
        TextView newBonesView;
        @BindView(R.id.decrease_btn)
        ImageView decreaseBtn;
        @BindView(R.id.increase_btn)
        ImageView increaseBtn;
        @BindView(R.id.cancel)
        TextView cancelView;
        @BindView(R.id.ok)
        TextView acceptView;

        public AcceptDialogHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Chooser layout with accept, reject and cancel labels.
     */
    public class AcceptChooseDialogHolder {
        @BindView(R.id.accept)
        TextView acceptView;
        @BindView(R.id.reject)
        TextView rejectView;
        @BindView(R.id.cancel)
        TextView cancelView;

        public AcceptChooseDialogHolder(Dialog dialog) {
            ButterKnife.bind(this, dialog);
        }
    }

    /**
     * Runs over a fixed span and adds one bone, or a heart when false, to the heart view on each
     * tick; finishing does nothing more.
     */
    public class AnimationCountDownTimer extends CountDownTimer {
        boolean isbone;

        public AnimationCountDownTimer(long millisInFuture, long countDownInterval, boolean isbone) {
            super(millisInFuture, countDownInterval);
            this.isbone = isbone;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            animView.add(isbone);
        }

        @Override
        public void onFinish() {

        }
    }
}
