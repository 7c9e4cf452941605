/*
 * Lets the user share or reshare a dare's document to chosen platforms with a caption of up to 140
 * characters, and shows a 24-hour countdown measured from the document's creation time. onCreate
 * reads the dare and an optional title from the launching intent, binds the views, and then
 * initView sets up the checkbox listeners, the countdown, the cover image and the caption.
 * Checking Facebook or Twitter can start an SDK login flow whose result comes back through
 * onActivityResult. share validates the selection and the caption, posts to the server, and on
 * success shows a reward dialog before closing. The countdown runs on a background Timer but
 * updates views only through the main-thread Handler, and onDestroy stops it.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.DocumentDto;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.SocialProfileDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.ImageUtils;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class ShareActivity extends AppCompatActivity {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.remainingtimeview)
    TextView remainingTimeView;
    /**
     * Shows the "more" dots icon; tapping it opens the Delete/Cancel dialog in moreAction.
     */
    @BindView(R.id.second_image)
    ImageView settingsView;
    @BindView(R.id.fb_cb)
    CheckBox faceBook;
    @BindView(R.id.caption_et)
    EditText caption;
    @BindView(R.id.instagram_cb)
    CheckBox instagram;
    @BindView(R.id.twitter_cb)
    CheckBox twitter;
    /**
     * When checked, the audience radio group replaces the feed label (see updateRadioVisibility);
     * its row is hidden for reshares.
     */
    @BindView(R.id.double_dog_cb)
    CheckBox doubleDog;
    @BindView(R.id.cover_img)
    ImageView cover;
    @BindView(R.id.share_btn)
    TextView shareBtn;
    @BindView(R.id.fb_img)
    ImageView faceBookImage;
    @BindView(R.id.twitter_img)
    ImageView twitterImage;
    @BindView(R.id.instagram_img)
    ImageView instagramImage;
    @BindView(R.id.double_dog_img)
    ImageView doubleDogImage;
    /**
     * Chooses between the everyone and followers audiences; the choice is sent only when the
     * Double Dog box is checked.
     */
    @BindView(R.id.radio_grp)
    RadioGroup radioGroup;
    @BindView(R.id.everyone_rb)
    RadioButton everyone;
    @BindView(R.id.followers_rb)
    RadioButton followers;
    @BindView(R.id.feed_tv)
    TextView feed;
    @BindView(R.id.twitter)
    LinearLayout twitterOption;
    @BindView(R.id.instagram)
    LinearLayout instagramOption;
    @BindView(R.id.facebook)
    LinearLayout facebookOption;
    @BindView(R.id.double_dog)
    LinearLayout doubleDogOption;
    @BindView(R.id.chars_left_tv)
    TextView charsLeft;


    /**
     * Created only in enableTwitter, so it stays null until a Twitter link is attempted;
     * onActivityResult checks for null before forwarding.
     */
    private TwitterAuthClient authClient;
    /**
     * Shared by every Facebook login registered in enableFacebook; it must exist before
     * onActivityResult runs, so initView creates it first.
     */
    private CallbackManager callbackManager;
    private DareDto dareDto;
    private String titleExtra;
    /**
     * Countdown timer; stopTimer nulls it so that a later startTimer can create a fresh one.
     */
    Timer timer;
    TimerTask remainingTimerTask;
    /**
     * Caption limit used both by the live counter and by the length check in share.
     */
    public static final int CHARS_LEFT = 140;

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * posted runnables may touch views.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // initView reads fields of dareDto directly, so the launching intent has to carry it under
        // AppConst.DARE.
        dareDto = (DareDto) getIntent().getSerializableExtra(AppConst.DARE);
        titleExtra = getIntent().getStringExtra(AppConst.TITLE);
        // Binding has to come after setContentView so the views exist, and before initView, which
        // uses them.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Taps on a whole platform row flip that row's checkbox; share_btn shares and second_image
     * opens the more dialog.
     */
    @OnClick({R.id.share_btn,R.id.second_image, R.id.facebook,R.id.double_dog,R.id.twitter,R.id.instagram})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.facebook:
                // setChecked fires the checkbox's change listener, so a row tap updates the icon
                // and starts any login flow just as tapping the box itself would.
                faceBook.setChecked(!faceBook.isChecked());
                break;
            case R.id.twitter:
                twitter.setChecked(!twitter.isChecked());
                break;
            case R.id.instagram:
                instagram.setChecked(!instagram.isChecked());
                break;
            case R.id.double_dog:
                doubleDog.setChecked(!doubleDog.isChecked());
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.second_image:
                moreAction();
                break;
        }
    }

    private void initView(){

        // Must be created before any checkbox listener can call enableFacebook, which registers
        // callbacks on it.
        callbackManager = CallbackManager.Factory.create();

        settingsView.setImageResource(R.drawable.more_dots);
        settingsView.setVisibility(View.VISIBLE);

        // Everyone is the default audience for Double Dog shares.
        everyone.setChecked(true);
        charsLeft.setText(String.valueOf(CHARS_LEFT));
        // The current user is the payee: this is a share. Anyone else is resharing, and the Double
        // Dog row is hidden so that it cannot be toggled.
        if(dareDto.mPayeeId == DoubleDogApplication.getCurrentUser().mId){
            title.setText("Share");
            shareBtn.setText("SHARE");
        }else{
            title.setText("Reshare");
            shareBtn.setText("RESHARE");
            doubleDogOption.setVisibility(View.GONE);
        }

        // A non-empty title from the intent overrides the Share/Reshare title, but not the button
        // text.
        if(!TextUtils.isEmpty(titleExtra)){
            title.setText(titleExtra);
        }


        doubleDog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Helper.checkBoxClickListenerAction(doubleDogImage, isChecked, R.drawable.double_dog_logo_pink, R.drawable.double_dog_logo_gray);
                updateRadioVisibility();
            }
        });

        faceBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Helper.checkBoxClickListenerAction(faceBookImage, isChecked, R.drawable.fb_logo_pink, R.drawable.fb_logo_gray);
                // Only checking starts the Facebook flow; unchecking just turns the icon gray.
                if (isChecked) {
                    enableFacebook();
                }
            }
        });
        twitter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Helper.checkBoxClickListenerAction(twitterImage, isChecked, R.drawable.twitter_logo_pink, R.drawable.twitter_logo_gray);
                if (isChecked) {
                    enableTwitter();
                }
            }
        });
        instagram.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Instagram only swaps its icon; no login is attempted.
                Helper.checkBoxClickListenerAction(instagramImage, isChecked, R.drawable.insta_logo_pink, R.drawable.insta_logo_gray);
            }
        });

        // Deadline is creation time plus 24 hours (86400000 ms). Example: created at 1000 ms and
        // now at 3601000 ms gives 1000 - 3601000 + 86400000 = 82800000 ms, which is 23 hours.
        // mCreatedDate must be a numeric millisecond string, or parseLong throws.
        long remainingTime =  Long.parseLong(dareDto.getDocument().mCreatedDate) - System.currentTimeMillis() + 86400000;
        // Cancels any timer already running before a new one may be started.
        stopTimer();

        // Values below 1 mean the 24 hours have passed, so the countdown is hidden and no timer
        // starts.
        if (remainingTime < 1) {
            remainingTimeView.setVisibility(View.GONE);
        }else {
            startTimer();
        }

       // Looks up the document whose id is mDocumentId. If several match, the last one wins. If
       // none match, the cover and caption keep their layout defaults.
       long docId =  dareDto.mDocumentId;
        for(DocumentDto doc : dareDto.mDocuments){
            if(doc.mId == docId){
                ImageUtils.setImage(this,cover,-1,doc.mPreviewUrl);
                if(!TextUtils.isEmpty(doc.mDescription)){
                    caption.setText(doc.mDescription);
                }
            }
        }

        // Replaces the click listener set by ButterKnife.bind for this view; both call moreAction.
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreAction();
            }
        });

        // Listeners do not fire for the initial unchecked state, so visibility is set here once.
        updateRadioVisibility();

    }



    /**
     * Counter is 140 minus the caption length and can go negative; 150 characters shows -10, which
     * share then rejects.
     */
    @OnTextChanged(R.id.caption_et)
    public void captionChanged(CharSequence text) {
        charsLeft.setText(String.valueOf(CHARS_LEFT - caption.getText().toString().length()));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers Facebook login results to whichever callbacks were registered on
        // callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only forwarded when a Twitter auth client exists and the request code is the one it
        // issued.
        if (authClient != null && authClient.getRequestCode() == requestCode) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the task at once and then every 1000 ms on the Timer's own thread.
     */
    private void startTimer(){
        timer = new Timer();

        // A TimerTask can be scheduled only once, so each start builds a new task before
        // scheduling it.
        initializeTimer();
         //schedule the timer, the TimerTask will run every second
        timer.schedule(remainingTimerTask, 0, 1 * 1000);

    }

    private void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    private void initializeTimer() {
        // Remaining time is recomputed here. It is kept in a one-element array so the inner
        // runnable can decrement it while capturing only a final reference.
        final long milliseconds = Long.parseLong(dareDto.getDocument().mCreatedDate) - System.currentTimeMillis() + 86400000;
        final long[] remainingMillis = {milliseconds};

        remainingTimerTask = new TimerTask() {
            @Override
            public void run() {

                // use a handler to update the remaining time view on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Each tick subtracts one second before formatting. Example: 3661500 ms
                        // becomes 3660500, so seconds = 3660, hours = 1, remainder = 60, mins = 1,
                        // secs = 0, shown as "01:01:00".
                        if(remainingMillis[0] > 0){
                            remainingTimeView.setVisibility(View.VISIBLE);
                        remainingMillis[0]=remainingMillis[0]-1000;

                        final long seconds = remainingMillis[0] / 1000;
                        final int hours = (int) seconds / 3600;
                        final int remainder = (int) seconds - hours * 3600;
                        final int mins = remainder / 60;
                        final int secs = remainder - mins * 60;

                        String remainingHour = String.format("%1$02d:%2$02d:%3$02d", hours, mins, secs);
                        // The sharetimeleft resource is used as a format string with the hh:mm:ss
                        // text as its argument.
                        String indicatorMessage = String.format(getString(R.string.sharetimeleft), remainingHour);
                        remainingTimeView.setText(indicatorMessage);
                        }else{
                            // At zero the view is hidden, but the timer keeps ticking until
                            // stopTimer runs in onDestroy.
                            remainingTimeView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        };
    }

    /**
     * Item index 0 is Delete and index 1 is Cancel; Cancel just dismisses the dialog.
     */
    private void moreAction() {
        CharSequence[] items = {"Delete", "Cancel"};
        new AlertDialog.Builder(this).setTitle("More").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    return;
                }
                if (which == 0) {
                    if (CommonUtils.isOnline()) {
                        // Hides the dare's contract on the server by dare id. A successful
                        // response closes the screen; any other outcome shows a toast and stays.
                        RetrofitSingleton.DARE_REST.hideContract(dareDto.mId).enqueue(new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    finish();
                                } else {
                                    CommonUtils.showToastmessage("Failed to delete dare");
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                CommonUtils.showToastmessage("Failed to delete dare");
                            }
                        });
                    }else {
                        CommonUtils.showAlert(ShareActivity.this, getResources().getString(R.string.nointernet));
                    }
                }

            }
        }).show();


    }

    private void enableFacebook() {
        // No linked Facebook profile: log in with read permissions, register the token with the
        // server, then run again. Linked, but with no token or no publish_actions: request publish
        // permission. Otherwise nothing happens.
        if (!DoubleDogApplication.getCurrentUser().hasFacebook()) {
            // Forces the web login dialog for this read-permission login.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            // Registered on the shared callbackManager, so the result arrives through
            // onActivityResult.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    if (!CommonUtils.isOnline()) {
                        CommonUtils.showAlert(ShareActivity.this, getResources().getString(R.string.nointernet));
                    } else {
                        RetrofitSingleton.SOCIAL_REST.addFacebook(loginResult.getAccessToken().getToken()).enqueue(new IndicatorCallback<SocialProfileDto>(ShareActivity.this) {
                            @Override
                            public void onResponse(Call<SocialProfileDto> call, Response<SocialProfileDto> response) {
                                super.onResponse(call, response);
                                if (!isFinishing()) {
                                    if (response.isSuccessful()) {
                                        DoubleDogApplication.getCurrentUser().getProfiles().add(response.body());
                                        // Runs enableFacebook again after adding the returned
                                        // profile to the current user's profiles.
                                        enableFacebook();
                                    } else {
                                        // Unchecking fires the listener with false, which only
                                        // grays the icon and starts no new login.
                                        faceBook.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SocialProfileDto> call, Throwable t) {
                                super.onFailure(call, t);
                                if (!isFinishing()) {
                                    faceBook.setChecked(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    faceBook.setChecked(false);
                }

                @Override
                public void onError(FacebookException error) {
                    faceBook.setChecked(false);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));
        } else if (AccessToken.getCurrentAccessToken() == null || !AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {

                // Registers callbacks for the publish-permission request made just below.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (!isFinishing()) {
                            // Login can succeed while the user declines publish_actions, so the
                            // granted permissions are checked again here.
                            if (!AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                                faceBook.setChecked(false);

                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (!isFinishing()) {
                            faceBook.setChecked(false);
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (!isFinishing()) {
                            faceBook.setChecked(false);
                        }
                    }
                });
                LoginManager.getInstance().logInWithPublishPermissions(ShareActivity.this, Arrays.asList("publish_actions"));
        }

    }

    private void enableTwitter() {
        // Runs only when the user has no linked Twitter profile. The client is kept in a field so
        // onActivityResult can forward the authorization result to it.
        if (!DoubleDogApplication.getCurrentUser().hasTwitter()) {
            authClient = new TwitterAuthClient();
            authClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterAuthToken token = result.data.getAuthToken();
                    if (CommonUtils.isOnline()) {
                        // Sends the Twitter user id, user name, token and secret to the server,
                        // which returns the linked profile.
                        RetrofitSingleton.SOCIAL_REST.addTwitter(result.data.getUserId(), result.data.getUserName(), token.token, token.secret).enqueue(new IndicatorCallback<SocialProfileDto>(ShareActivity.this) {
                            @Override
                            public void onResponse(Call<SocialProfileDto> call, Response<SocialProfileDto> response) {
                                super.onResponse(call, response);
                                if (!isFinishing()) {
                                    if (response.isSuccessful()) {
                                        DoubleDogApplication.getCurrentUser().getProfiles().add(response.body());
                                    } else {
                                        twitter.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<SocialProfileDto> call, Throwable t) {
                                super.onFailure(call, t);
                                if (!isFinishing()) {
                                    twitter.setChecked(false);
                                }
                            }
                        });
                    } else {
                        // Offline after authorizing: the alert is shown, but the box stays checked
                        // and nothing is linked.
                        CommonUtils.showAlert(ShareActivity.this, getResources().getString(R.string.nointernet));
                    }

                }

                @Override
                public void failure(TwitterException exception) {
                    if (!isFinishing()) {
                        CommonUtils.showToastmessage("Failed to add Twitter");
                        twitter.setChecked(false);
                    }
                }
            });
        }
    }

    private void  share(){
        // All four boxes unchecked: a toast is shown and no request is sent.
        if (!faceBook.isChecked() && !twitter.isChecked()  && !instagram.isChecked() && !doubleDog.isChecked()) {
            CommonUtils.showToastmessage("Select at least one platform to share to");
            return;
        }
        String description = caption.getText().toString();

        // Exactly 140 characters gives 0 and is allowed; 141 gives -1 and is rejected.
        int remaining = CHARS_LEFT - description.length();
        if (remaining < 0) {
            CommonUtils.showToastmessage("Caption must be less than " + CHARS_LEFT + " characters");
            return;
        }

        if (CommonUtils.isOnline()) {
            // The two Double Dog flags are false unless that box is checked, and only one of them
            // can be true because the radio buttons share a group.
            RetrofitSingleton.SOCIAL_REST.share(dareDto.mId, description, faceBook.isChecked(), twitter.isChecked(), instagram.isChecked(), doubleDog.isChecked() && everyone.isChecked(), doubleDog.isChecked() && followers.isChecked()).enqueue(new IndicatorCallback<List<ShareDto>>(this, true) {
                @Override
                public void onResponse(Call<List<ShareDto>> call, Response<List<ShareDto>> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        if (!isFinishing()) {
                            List<ShareDto> shares = response.body();
                            // An empty share list closes the screen without a reward dialog.
                            if (!shares.isEmpty()) {
                                try {
                                    // Reloads the user before showing the dialog; anything thrown
                                    // here or while building the dialog is only printed, and the
                                    // screen stays open.
                                    DoubleDogApplication.loadUser();
                                    // Reward is 3 bones per returned share. Two shares read "+ 6
                                    // BONES for sharing." COLLECT closes the screen.
                                    new AlertDialog.Builder(ShareActivity.this).setTitle("Reward").setMessage(String.format("+ %d BONES for sharing.", 3 * shares.size())).setPositiveButton("COLLECT", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                finish();
                            }
                        }
                    } else {
                        CommonUtils.showToastmessage("Error during sharing");
                    }
                }

                @Override
                public void onFailure(Call<List<ShareDto>> call, Throwable t) {
                    super.onFailure(call, t);
                    CommonUtils.showToastmessage("Error during sharing");
                }
            });
        } else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }

        if (instagram.isChecked()) {

        }
    }
    /**
     * The feed label and the audience radio group take turns being visible, depending on the
     * Double Dog box.
     */
    private void updateRadioVisibility() {
        if (doubleDog.isChecked()) {
            feed.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            feed.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the background timer so its task stops posting view updates after the activity
        // is gone.
        stopTimer();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path, including delete and share, gets the fade transition.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }


    /**
     * Switches a platform icon between its pink (checked) and gray (unchecked) drawables.
     */
    static class Helper {
        public static void checkBoxClickListenerAction(ImageView imageView, boolean isChecked, int pinkResId, int grayResId) {
            if (isChecked) {
                imageView.setImageResource(pinkResId);
            } else {
                imageView.setImageResource(grayResId);
            }
        }
    }

}
