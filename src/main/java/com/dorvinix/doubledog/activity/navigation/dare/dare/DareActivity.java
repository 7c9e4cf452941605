/*
 * Shows one dare taken from the intent, draws it at once, and redraws it from the server on each
 * resume and on each socket broadcast about the same dare. drawDare maps the current task's form
 * key to up to three button Actions; onClick passes the stored Action to perform. Task answers
 * (confirm dialogs, the contest comment, proof upload) all end in complete, which submits the form
 * and finishes with the returned dare. A proof goes from camera or picker through onActivityResult
 * and a background copy into the cache, then to uploadDocument and complete. A main-thread Handler
 * ticks the remaining time while the screen is resumed.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.other.shop.ItemMissingActivity;
import com.dorvinix.doubledog.activity.other.videoplay.VideoPlayerActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.TaskDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.dorvinix.doubledog.utils.MediaHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Plays an accepted dare. The buttons follow the current task when it is the viewer's turn:
 * partnerTask / initiatorTask (upload a proof, or double dare / chicken out), partnerVerify /
 * initiatorVerify (confirm or contest the other side's proof), partnerContest / initiatorContest
 * (redo the proof, send it to public trial, or double dare / give up). While the other side is
 * on turn the viewer can nudge them. A submitted task hands the returned dare back to the caller
 * under AppConst.DARE and closes, so the caller routes it again.
 */
public class DareActivity extends FormActionActivity {

    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell which
     * capture or pick a result belongs to.
     */
    private static final int REQUEST_TAKE_PHOTO = 4001;
    private static final int REQUEST_RECORD_VIDEO = 4002;
    private static final int REQUEST_CHOOSE_MEDIA = 4003;
    private static final int REQUEST_CAMERA_PERMISSION = 4004;

    /**
     * Longest side, in pixels, of an uploaded photo proof.
     */
    private static final int MAX_PHOTO_SIZE = 1920;

    /**
     * The camera app may run while this activity is recreated, so captureUri is saved under this
     * key and restored in onCreate before the photo result arrives.
     */
    private static final String STATE_CAPTURE_URI = "capture_uri";

    /**
     * The current job of each bottom button; NONE hides the button, and NUDGE is the only one that
     * does not answer the task.
     */
    private enum Action {NONE, UPLOAD, DOUBLE_DARE, CHICKEN_OUT, CONFIRM, CONTEST, TRIAL, GIVE_UP, NUDGE}

    /**
     * These views are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.second_image)
    ImageView secondImageView;
    @BindView(R.id.black_cover)
    View blackCover;
    @BindView(R.id.expanded_image)
    ImageView expandedImage;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.preview)
    ImageView preview;
    @BindView(R.id.play)
    ImageView play;
    @BindView(R.id.share_btn)
    TextView shareBtn;
    @BindView(R.id.dog)
    ImageView dog;
    @BindView(R.id.chicken)
    ImageView chicken;
    @BindView(R.id.amount)
    TextView resultText;
    @BindView(R.id.expire_time)
    TextView expireTimeView;
    @BindView(R.id.extend_time)
    TextView extendTimeView;
    @BindView(R.id.dare)
    TextView dareView;
    @BindView(R.id.media_view)
    RelativeLayout media;
    @BindView(R.id.social_bar)
    LinearLayout socialBar;
    @BindView(R.id.like_btn)
    ImageView likeBtn;
    @BindView(R.id.like_text)
    TextView likeText;
    @BindView(R.id.left_btn)
    TextView leftBtn;
    @BindView(R.id.center_btn)
    TextView centerBtn;
    @BindView(R.id.right_btn)
    TextView rightBtn;

    /**
     * This is the last known copy of the dare, replaced wholesale by each successful loadDare and
     * read by every handler below.
     */
    private DareDto dare;
    /**
     * Set by drawDocument so that showDocument opens the same document the preview shows.
     */
    private DocumentDto document;
    /**
     * Created on the first image tap and then reused.
     */
    private MediaHandler mediaHandler;

    /**
     * drawDare resets and sets these three fields; onClick reads them, so a tap always follows the
     * last drawn state.
     */
    private Action leftAction = Action.NONE;
    private Action centerAction = Action.NONE;
    private Action rightAction = Action.NONE;

    /**
     * Capture to run once the camera permission is granted: REQUEST_TAKE_PHOTO or
     * REQUEST_RECORD_VIDEO.
     */
    private int pendingCapture;
    /**
     * Where the camera app writes a photo proof.
     */
    private Uri captureUri;

    /**
     * Built while the activity is created on the main thread, so the countdown runs there and may
     * touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Seconds left on the current task, counted down once a second while the screen is shown.
     */
    private long remainingSeconds;
    /**
     * Decrements, redraws, and reposts itself only while time is left, so it stops at zero on its
     * own; for example, 2 becomes 1 and reposts, then 1 becomes 0 and stops. A value that is
     * already 0 just redraws once.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                remainingSeconds--;
            }
            showRemainingTime();
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Registered only between onResume and onPause. It reloads when a dare event names this dare,
     * taking the id from the embedded DareDto when there is one and from mEntityId otherwise.
     */
    private final BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventDto event = (EventDto) intent.getSerializableExtra("event");
            if (event == null || dare == null || !AppConst.EVENT_DARE.equals(event.mEntityType)) {
                return;
            }
            long id = event.mEntity instanceof DareDto ? ((DareDto) event.mEntity).mId : event.mEntityId;
            if (id == dare.mId) {
                loadDare();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare);
        ButterKnife.bind(this);

        dare = (DareDto) getIntent().getSerializableExtra(AppConst.DARE);
        // Restoring this before the null check lets a photo taken across recreation still find its
        // target in onActivityResult.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
        }
        // Without a dare in the intent there is nothing to draw, and drawDare would fail on a null
        // dare.
        if (dare == null) {
            finish();
            return;
        }
        secondImageView.setImageResource(R.drawable.more_dots);
        // Draws the intent's copy right away; onResume's loadDare then replaces it with the
        // server's copy.
        drawDare();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAPTURE_URI, captureUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means broadcasts only redraw a visible
        // screen. The reload also catches changes made while other screens, such as the shop or
        // the picker, were on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(socketReceiver, new IntentFilter("socketBroadcast"));
        loadDare();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(socketReceiver);
        // Stops ticking while hidden; the next drawDare restarts the countdown from the dare's own
        // value.
        handler.removeCallbacks(countdown);
    }

    /**
     * The three bottom buttons run whatever Action drawDare last stored for them; any other id
     * falls through with no effect.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.second_image:
                moreAction();
                break;
            case R.id.preview:
                showDocument();
                break;
            case R.id.share_btn:
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra(AppConst.DARE, dare);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.extend_time:
                extendTime();
                break;
            case R.id.left_btn:
                perform(leftAction);
                break;
            case R.id.center_btn:
                perform(centerAction);
                break;
            case R.id.right_btn:
                perform(rightAction);
                break;
        }
    }

    private void loadDare() {
        // Offline, the shown copy stays as it is and no message appears.
        if (dare == null || !CommonUtils.isOnline()) {
            return;
        }
        RetrofitSingleton.DARE_REST.getDare(dare.mId).enqueue(new Callback<DareDto>() {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                // A failed reload keeps the copy already shown.
                if (response.isSuccessful() && response.body() != null && !isFinishing()) {
                    // The isFinishing check keeps a late response from redrawing a screen that is
                    // closing.
                    dare = response.body();
                    drawDare();
                }
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
            }
        });
    }

    private void drawDare() {
        // In a roulette dare the partner id is not compared, so only the initiator can be a
        // participant there; every other viewer is drawn as a spectator.
        long me = DoubleDogApplication.getCurrentUser().mId;
        boolean roulette = dare.isRoulette();
        boolean isInitiator = dare.mInitiatorId == me;
        boolean isPartner = !roulette && dare.mPartnerId == me;
        boolean participant = isInitiator || isPartner;
        boolean active = dare.isActive();
        boolean cancelled = !TextUtils.isEmpty(dare.mCancelReason);
        String initiatorName = nameOf(dare.mInitiator);
        String partnerName = roulette ? getString(R.string.dare_roulette) : nameOf(dare.mPartner);

        // Participants see their opponent's name in the title; spectators see both sides.
        if (isInitiator) {
            titleView.setText(String.format(getString(R.string.playdare_you_vs), partnerName));
        } else if (isPartner) {
            titleView.setText(String.format(getString(R.string.playdare_you_vs), initiatorName));
        } else {
            titleView.setText(String.format(getString(R.string.playdare_vs), initiatorName, partnerName));
        }
        dareView.setText(dare.mName);

        // Stake while running, payout once finished. Cast to int as in the other dare screens.
        dog.setVisibility(View.GONE);
        chicken.setVisibility(View.GONE);
        if (cancelled) {
            // A non-empty cancel reason takes precedence over the active and finished states; the
            // reason "EXPIRED" picks the expired text and any other reason the cancelled text.
            resultText.setText(getString("EXPIRED".equals(dare.mCancelReason) ? R.string.dare_expired : R.string.dare_cancelled));
        } else if (active) {
            resultText.setText(formatAmount((int) dare.mPayment));
        } else {
            String payout = formatAmount((int) dare.mPayTotal);
            // The winner sees the dog image and a losing participant the chicken; a spectator gets
            // the winner's name, which is the initiator's when the payee id matches and the
            // partner's otherwise.
            if (dare.mPayeeId == me) {
                resultText.setText(String.format(getString(R.string.playdare_you_won), payout));
                dog.setVisibility(View.VISIBLE);
            } else if (participant) {
                resultText.setText(String.format(getString(R.string.playdare_you_lost), payout));
                chicken.setVisibility(View.VISIBLE);
            } else {
                String payee = dare.mPayeeId == dare.mInitiatorId ? initiatorName : partnerName;
                resultText.setText(String.format(getString(R.string.playdare_user_won), payee, payout));
            }
        }

        TaskDto task = dare.mCurrentTask;
        // A finished dare is never anyone's turn, so its buttons and extend link stay hidden.
        boolean myTurn = active && dare.isYourTurn(me);

        // Pending ticks are removed before posting again, so repeated redraws never run two
        // countdowns at once.
        handler.removeCallbacks(countdown);
        if (active && dare.mExpirationTime > 0) {
            // mExpirationTime is counted here as whole seconds left; for example, 90 shows
            // 00:01:30 and then ticks down.
            remainingSeconds = dare.mExpirationTime;
            expireTimeView.setVisibility(View.VISIBLE);
            showRemainingTime();
            handler.postDelayed(countdown, 1000);
        } else {
            expireTimeView.setVisibility(View.GONE);
        }
        // The extend link needs both the viewer's turn and a running timer.
        extendTimeView.setVisibility(myTurn && dare.mExpirationTime > 0 ? View.VISIBLE : View.GONE);

        drawDocument();

        if (dare.mShare != null) {
            socialBar.setVisibility(View.VISIBLE);
            likeBtn.setImageResource(dare.mShare.mUserLiked ? R.drawable.like_icon_act : R.drawable.like_icon);
            likeText.setText(String.valueOf(dare.mShare.mLikes));
        } else {
            socialBar.setVisibility(View.GONE);
        }
        // Sharing is offered only on a finished, non-cancelled dare that the model reports as
        // shareable for this viewer.
        shareBtn.setVisibility(!active && !cancelled && dare.isShareable(me) ? View.VISIBLE : View.GONE);

        // All three actions are cleared first, so buttons from an earlier state never survive a
        // redraw.
        leftAction = Action.NONE;
        centerAction = Action.NONE;
        rightAction = Action.NONE;
        String formKey = task == null ? null : task.mFormKey;
        // An unknown form key reaches default and leaves every button hidden.
        if (myTurn && formKey != null) {
            switch (formKey) {
                case "partnerTask":
                    leftAction = Action.DOUBLE_DARE;
                    rightAction = Action.UPLOAD;
                    break;
                case "initiatorTask":
                    leftAction = Action.CHICKEN_OUT;
                    rightAction = Action.UPLOAD;
                    break;
                case "partnerVerify":
                case "initiatorVerify":
                    leftAction = Action.CONTEST;
                    rightAction = Action.CONFIRM;
                    break;
                case "partnerContest":
                    leftAction = Action.DOUBLE_DARE;
                    centerAction = Action.TRIAL;
                    rightAction = Action.UPLOAD;
                    break;
                case "initiatorContest":
                    leftAction = Action.GIVE_UP;
                    centerAction = Action.TRIAL;
                    rightAction = Action.UPLOAD;
                    break;
                default:
                    break;
            }
        } else if (active && participant && task != null && task.mAssignedId > 0 && task.mAssignedId != me) {
            centerAction = Action.NUDGE;
        }
        // On contest forms the proof was already sent once, so the upload button is labelled as a
        // redo.
        boolean contest = "partnerContest".equals(formKey) || "initiatorContest".equals(formKey);
        showButton(leftBtn, leftAction, false);
        showButton(centerBtn, centerAction, false);
        showButton(rightBtn, rightAction, contest);

        // The menu icon follows the same rules as moreAction's list, so it never opens an empty
        // menu.
        secondImageView.setVisibility(moreItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private String nameOf(UserDto user) {
        // Gives an empty name for a missing user, so String.format still gets text.
        return user == null ? "" : user.getFirstName();
    }

    private String formatAmount(int amount) {
        // Elite dares use the USD format, others the bones format; callers pass the amount already
        // cut to int.
        return String.format(getString(dare.isElite() ? R.string.playdare_amount_usd : R.string.playdare_amount_bones), amount);
    }

    /**
     * Seconds as hours:minutes:seconds, e.g. 3725 as 01:02:05.
     */
    private void showRemainingTime() {
        // Hours are not capped at 24; for example, 90000 seconds gives 25:00:00.
        long hours = remainingSeconds / 3600;
        long minutes = (remainingSeconds % 3600) / 60;
        long seconds = remainingSeconds % 60;
        expireTimeView.setText(String.format("%1$02d:%2$02d:%3$02d", hours, minutes, seconds));
    }

    private void drawDocument() {
        // Kept in a field for showDocument; null hides the whole media area.
        document = dare.getDocument();
        if (document == null) {
            media.setVisibility(View.GONE);
            return;
        }
        media.setVisibility(View.VISIBLE);
        // The preview prefers mPreviewUrl; an image without one falls back to its full URL, and a
        // video without one leaves the preview image as it was.
        if (!TextUtils.isEmpty(document.mPreviewUrl)) {
            ImageUtils.setImage(this, preview, -1, document.mPreviewUrl);
        } else if (document.isImage()) {
            ImageUtils.setImage(this, preview, -1, document.mUrl);
        }
        // The play overlay marks any document that is not an image.
        play.setVisibility(document.isImage() ? View.GONE : View.VISIBLE);
    }

    /**
     * redo only changes the UPLOAD label; NONE and any other unlisted action hide the button.
     */
    private void showButton(TextView button, Action action, boolean redo) {
        int label;
        switch (action) {
            case UPLOAD:
                label = redo ? R.string.playdare_btn_redo : R.string.playdare_btn_upload;
                break;
            case DOUBLE_DARE:
                label = R.string.playdare_btn_double;
                break;
            case CHICKEN_OUT:
                label = R.string.playdare_btn_chicken;
                break;
            case CONFIRM:
                label = R.string.playdare_btn_confirm;
                break;
            case CONTEST:
                label = R.string.playdare_btn_contest;
                break;
            case TRIAL:
                label = R.string.playdare_btn_trial;
                break;
            case GIVE_UP:
                label = R.string.playdare_btn_give_up;
                break;
            case NUDGE:
                label = R.string.playdare_btn_nudge;
                break;
            default:
                button.setVisibility(View.GONE);
                return;
        }
        button.setText(getString(label));
        button.setVisibility(View.VISIBLE);
    }

    private void showDocument() {
        if (document == null) {
            return;
        }
        if (document.isImage()) {
            // Built with the platform's short animation time and kept for later taps.
            if (mediaHandler == null) {
                mediaHandler = new MediaHandler(this, container, blackCover, expandedImage,
                        getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
            mediaHandler.showImage(preview, document.mPreviewUrl, document.mUrl);
        } else {
            // Anything that is not an image is opened in the video player by its URL.
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra(AppConst.URL, document.mUrl);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void perform(Action action) {
        // A redraw may have cleared the task since the buttons were set, and the handlers below
        // read mCurrentTask.
        if (dare == null || dare.mCurrentTask == null) {
            return;
        }
        switch (action) {
            case UPLOAD:
                chooseProof();
                break;
            case DOUBLE_DARE:
                // The message names the opponent: the partner when the viewer is the initiator,
                // otherwise the initiator.
                confirm(String.format(getString(R.string.playdare_confirm_double), nameOf(dare.mInitiatorId == DoubleDogApplication.getCurrentUser().mId ? dare.mPartner : dare.mInitiator)),
                        form(false, false));
                break;
            case CHICKEN_OUT:
                confirm(getString(R.string.playdare_confirm_chicken), form(false, false));
                break;
            case GIVE_UP:
                confirm(getString(R.string.playdare_confirm_give_up), form(false, false));
                break;
            case TRIAL:
                // Trial is the only confirmed answer that sends trial as true.
                confirm(getString(R.string.playdare_confirm_trial), form(false, true));
                break;
            case CONFIRM: {
                Map<String, Object> verify = new HashMap<>();
                // Confirming a proof skips any dialog and submits verify true at once.
                verify.put("verify", true);
                complete(verify);
                break;
            }
            case CONTEST:
                contest();
                break;
            case NUDGE:
                nudge();
                break;
            default:
                break;
        }
    }

    /**
     * Answer for a task that is not done with a proof: trial sends it to public trial, otherwise
     * the turn is passed on (double dare) or given up.
     */
    private Map<String, Object> form(boolean perform, boolean trial) {
        // perform false means the task is answered without a proof; sendProof sends perform true
        // together with a documentId.
        Map<String, Object> form = new HashMap<>();
        form.put("perform", perform);
        form.put("trial", trial);
        return form;
    }

    /**
     * The form is submitted only on yes; no just closes the dialog.
     */
    private void confirm(String message, final Map<String, Object> form) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        complete(form);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    private void contest() {
        final EditText comment = new EditText(this);
        comment.setHint(getString(R.string.playdare_contest_hint));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.playdare_contest_title))
                .setView(comment)
                .setPositiveButton(getString(R.string.playdare_btn_contest), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank comment submits nothing; AlertDialog buttons still dismiss the
                        // dialog, so the user has to tap contest again.
                        String text = comment.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            CommonUtils.showToastmessage(getString(R.string.playdare_contest_title));
                            return;
                        }
                        Map<String, Object> form = new HashMap<>();
                        form.put("verify", false);
                        // A contest is sent as verify false with the trimmed comment.
                        form.put("contestComment", text);
                        complete(form);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Completes the current task; the returned dare goes back to the caller.
     */
    private void complete(Map<String, Object> form) {
        // The task and dare ids come from the current dare. Finishing here means this screen never
        // draws the answered state; the caller gets the returned dare instead.
        submitForm(form, dare.mCurrentTask.mId, dare.mId, new Callback<DareDto>() {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                Intent data = new Intent();
                data.putExtra(AppConst.DARE, response.body());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
            }
        });
    }

    private void nudge() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        // The nudge targets the current task's assignee on this dare. The super calls let
        // IndicatorCallback run its own handling before the toast.
        RetrofitSingleton.DARE_REST.startTimer(dare.mCurrentTask.mAssignedId, dare.mId).enqueue(new IndicatorCallback<Void>(this) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);
                CommonUtils.showToastmessage(getString(response.isSuccessful() ? R.string.playdare_nudge_sent : R.string.playdare_failed));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.playdare_failed));
            }
        });
    }

    private void stopNudge() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        // Stopping needs only the dare id, unlike starting, which also passes the assignee.
        RetrofitSingleton.DARE_REST.stopTimer(dare.mId).enqueue(new IndicatorCallback<Void>(this) {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                super.onResponse(call, response);
                CommonUtils.showToastmessage(getString(response.isSuccessful() ? R.string.playdare_nudge_stopped : R.string.playdare_failed));
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.playdare_failed));
            }
        });
    }

    /**
     * Uses one time extender from the user's items on this dare; without one the item-missing
     * screen offers the shop.
     */
    private void extendTime() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        // Only a TRUE body counts as an extender used. An unsuccessful response, false or a null
        // body opens ItemMissingActivity.
        RetrofitSingleton.SHOP_REST.useTimeextender(dare.mId).enqueue(new IndicatorCallback<Boolean>(this) {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                super.onResponse(call, response);
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && Boolean.TRUE.equals(response.body())) {
                    CommonUtils.showToastmessage(getString(R.string.playdare_time_extended));
                    // Reloads the current user and the dare, so both reflect the used item and the
                    // new time.
                    DoubleDogApplication.loadUser();
                    loadDare();
                } else {
                    startActivity(new Intent(DareActivity.this, ItemMissingActivity.class));
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.playdare_failed));
            }
        });
    }

    /**
     * Menu items that apply now: stop nudging while the other side is on turn, and cancel for the
     * initiator while the partner has not accepted.
     */
    private List<Integer> moreItems() {
        // An inactive dare gets an empty list, which also hides the menu icon.
        List<Integer> items = new ArrayList<>();
        if (dare == null || !dare.isActive()) {
            return items;
        }
        long me = DoubleDogApplication.getCurrentUser().mId;
        TaskDto task = dare.mCurrentTask;
        boolean participant = dare.mInitiatorId == me || (!dare.isRoulette() && dare.mPartnerId == me);
        // This is the same condition drawDare uses for the nudge button.
        if (participant && task != null && task.mAssignedId > 0 && task.mAssignedId != me) {
            items.add(R.string.playdare_stop_nudge);
        }
        // Cancelling is offered only to the initiator, and only until the partner accepts.
        if (dare.mInitiatorId == me && !dare.mPartnerAccepted) {
            items.add(R.string.playdare_cancel);
        }
        return items;
    }

    private void moreAction() {
        final List<Integer> items = moreItems();
        if (items.isEmpty()) {
            return;
        }
        // One extra slot holds a trailing cancel label; a tap on it gives which equal to
        // items.size() and is ignored.
        CharSequence[] labels = new CharSequence[items.size() + 1];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = getString(items.get(i));
        }
        labels[items.size()] = getString(R.string.cancel);
        new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= items.size()) {
                    return;
                }
                // The list holds string resource ids, and each entry is unboxed to compare with
                // the resource constant.
                if (items.get(which) == R.string.playdare_stop_nudge) {
                    stopNudge();
                } else if (items.get(which) == R.string.playdare_cancel) {
                    new AlertDialog.Builder(DareActivity.this)
                            .setMessage(getString(R.string.playdare_confirm_cancel))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelDare();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }
            }
        }).show();
    }

    private void cancelDare() {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The reason is always "Canceled". On success the result carries no DARE extra, so the
        // caller has no dare to route.
        params.put("cancelReason", "Canceled");
        RetrofitSingleton.DARE_REST.cancelDare(dare.mId, params).enqueue(new IndicatorCallback<DareDto>(this) {
            @Override
            public void onResponse(Call<DareDto> call, Response<DareDto> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    // Nothing left to play, so no dare goes back to be opened again.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    CommonUtils.showToastmessage(getString(R.string.playdare_failed));
                }
            }

            @Override
            public void onFailure(Call<DareDto> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.playdare_failed));
            }
        });
    }

    private void chooseProof() {
        // Indices 0 to 2 map to photo, video and gallery; index 3, cancel, does nothing.
        CharSequence[] items = {getString(R.string.media_take_photo), getString(R.string.media_record_video),
                getString(R.string.media_choose_gallery), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    capture(REQUEST_TAKE_PHOTO);
                } else if (which == 1) {
                    capture(REQUEST_RECORD_VIDEO);
                } else if (which == 2) {
                    chooseMedia();
                }
            }
        }).show();
    }

    private String[] capturePermissions() {
        // Before Android 10 the photo is written to shared storage, which needs the storage
        // permission too.
        if (Build.VERSION.SDK_INT < 29) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    private void capture(int request) {
        // If any permission is missing, the full set is requested and the capture is remembered in
        // pendingCapture, so onRequestPermissionsResult can start it again.
        for (String permission : capturePermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingCapture = request;
                ActivityCompat.requestPermissions(this, capturePermissions(), REQUEST_CAMERA_PERMISSION);
                return;
            }
        }
        Intent intent;
        if (request == REQUEST_TAKE_PHOTO) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // Inserting an empty MediaStore row gives the camera app a content URI to write
                // into. A null result or an exception aborts with a toast before the camera is
                // launched.
                captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (RuntimeException e) {
                captureUri = null;
            }
            if (captureUri == null) {
                CommonUtils.showToastmessage(getString(R.string.playdare_upload_failed));
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The duration limit is passed only when maxVideoSeconds knows one.
            int limit = maxVideoSeconds();
            if (limit > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limit);
            }
            // Per MediaStore, 1 asks for high quality and 0 for low; the current user's flag picks
            // which.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, DoubleDogApplication.getCurrentUser().hasHighQualityVideo() ? 1 : 0);
        }
        // With no app to handle the intent, a toast is shown instead of letting the start fail.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, request);
        } else {
            CommonUtils.showToastmessage(getString(R.string.media_no_app));
        }
    }

    private void chooseMedia() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CHOOSE_MEDIA);
        } else {
            CommonUtils.showToastmessage(getString(R.string.media_no_app));
        }
    }

    /**
     * Longest proof video the app accepts, in whole seconds; 0 when no limit is known.
     */
    private int maxVideoSeconds() {
        UserDto user = DoubleDogApplication.getCurrentUser();
        if (user == null || user.mAppData == null) {
            return 0;
        }
        // mMaximumVideoLength is cast to int whole seconds; isTooLong converts it to milliseconds.
        return (int) user.mAppData.mMaximumVideoLength;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // Every permission must be granted; a single denial drops the pending capture.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array, such as from an interrupted request, starts nothing.
        if (grantResults.length > 0) {
            capture(pendingCapture);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // A photo result carries no data URI; the photo is read from captureUri, which was set
            // before launch or restored from saved state.
            if (resultCode == RESULT_OK && captureUri != null) {
                uploadProof(captureUri, false, null);
            }
        } else if (requestCode == REQUEST_RECORD_VIDEO || requestCode == REQUEST_CHOOSE_MEDIA) {
            if (resultCode != RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            Uri uri = data.getData();
            String type = getContentResolver().getType(uri);
            // A recording is always a video. A picked item counts as video only when its resolver
            // type starts with "video/"; any other or unknown type is treated as a photo and
            // re-encoded.
            boolean video = requestCode == REQUEST_RECORD_VIDEO || (type != null && type.startsWith("video/"));
            // Only picked videos are measured, because recordings were already capped by
            // EXTRA_DURATION_LIMIT.
            if (video && requestCode == REQUEST_CHOOSE_MEDIA && isTooLong(uri)) {
                CommonUtils.showToastmessage(String.format(getString(R.string.playdare_video_too_long), maxVideoSeconds()));
                return;
            }
            uploadProof(uri, video, type);
        }
    }

    private boolean isTooLong(Uri uri) {
        int limit = maxVideoSeconds();
        if (limit <= 0) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds and the limit is multiplied as a long; for
            // example, a 60-second limit accepts 60000 ms and rejects 60001. A missing duration or
            // a retriever error counts as not too long.
            return duration != null && Long.parseLong(duration) > limit * 1000L;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                // Errors from release are ignored, so they cannot override the result above.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies the picked media into the cache off the main thread (photos re-encoded as JPEG,
     * scaled down), then uploads it.
     */
    private void uploadProof(final Uri uri, final boolean video, final String type) {
        if (!CommonUtils.isOnline()) {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
            return;
        }
        // Decoding and copying run off the main thread; the result comes back through
        // runOnUiThread before any view or network call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = video ? copyVideo(uri, type) : writePhoto(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Work finished after the screen started closing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (file == null) {
                            CommonUtils.showToastmessage(getString(R.string.playdare_upload_failed));
                        } else {
                            // A video keeps its resolver type when that type is a video type, and
                            // falls back to video/mp4 otherwise. Photos are always image/jpeg
                            // because writePhoto re-encodes them.
                            sendProof(file, video ? (type != null && type.startsWith("video/") ? type : "video/mp4") : "image/jpeg");
                        }
                    }
                });
            }
        }).start();
    }

    private File writePhoto(Uri uri) {
        // Decodes the image bounded by MAX_PHOTO_SIZE; null means it could not be decoded, and the
        // caller shows the upload failure toast.
        Bitmap bitmap = ImageUtils.decodeSampled(this, uri, MAX_PHOTO_SIZE);
        if (bitmap == null) {
            return null;
        }
        try {
            // The suffix "jpg" is what marks a document as an image.
            File file = new File(getCacheDir(), "proof.jpg");
            // The fixed name means each new photo proof overwrites the previous one in the cache.
            OutputStream out = new FileOutputStream(file);
            // Re-encodes at JPEG quality 90 no matter what format was picked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private File copyVideo(Uri uri, String type) {
        // The file extension follows the MIME type, for example mp4 for video/mp4, and falls back
        // to mp4 when the type is unknown or unmapped.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (TextUtils.isEmpty(extension)) {
            extension = "mp4";
        }
        File file = new File(getCacheDir(), "proof." + extension);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            // Copies in 64 KiB chunks, so a large video is never held in memory at once.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Uploads the proof file (multipart part "file", with the dare text as description) and
     * completes the current task with the new document.
     */
    private void sendProof(File file, String mimeType) {
        // A dare without a name sends an empty description instead of null.
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), dare.mName == null ? "" : dare.mName);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse(mimeType), file));
        RetrofitSingleton.DARE_REST.uploadDocument(description, part).enqueue(new IndicatorCallback<DocumentDto>(this) {
            @Override
            public void onResponse(Call<DocumentDto> call, Response<DocumentDto> response) {
                super.onResponse(call, response);
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    Map<String, Object> form = new HashMap<>();
                    form.put("perform", true);
                    // The new document's id is what ties the proof to the task answer.
                    form.put("documentId", response.body().mId);
                    complete(form);
                } else {
                    CommonUtils.showToastmessage(getString(R.string.playdare_upload_failed));
                }
            }

            @Override
            public void onFailure(Call<DocumentDto> call, Throwable t) {
                super.onFailure(call, t);
                CommonUtils.showToastmessage(getString(R.string.playdare_upload_failed));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the expanded image or its cover shows, back collapses it instead of leaving.
        if (blackCover.getVisibility() == View.VISIBLE || expandedImage.getVisibility() == View.VISIBLE) {
            expandedImage.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks, so the handler's queue does not keep referring to a destroyed
        // activity.
        handler.removeCallbacks(countdown);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including complete and cancelDare, fades out the same way.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
