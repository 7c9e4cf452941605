/*
 * Runs a three-step signup screen: name and password, then a username checked against the server,
 * then a photo, and finally posts everything to the sign-up endpoint. The status field holds the
 * current step. doNext moves it forward after that step's check, onBackPressed moves it back, and
 * updateView shows the panel for the step. When a social login token exists, an asynchronous Graph
 * request fills in the full name, email and avatar URL. getUploadCall overrides the base class
 * hook so avatar uploads go to the sign-up avatar endpoint.
 */
package com.dorvinix.doubledog.activity.credential;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.model.AuthenticationDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SignupProfileInfo extends EditAvatarActivity {
    private static final String TAG = "SignupProfileInfo";

    /**
     * Pending delayed username check. onTextChanged cancels it, so only an edit followed by
     * DELAY_TIME milliseconds without typing reaches the server.
     */
    Timer checkusernameTimer;
    private static final int DELAY_TIME = 1000;


    /**
     * Declared in the order doNext walks forward and onBackPressed walks backward.
     */
    enum STATUS {
        NAMEPASSWORD,
        USERNAME,
        PHOTO
    }

    STATUS status = STATUS.NAMEPASSWORD;

    @Override
    protected Call<ResponseBody> getUploadCall(MultipartBody.Part part) {
        return RetrofitSingleton.USER_REST.signUpUploadAvatar(part);
    }

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.namepwd_parent)
    View namePwdParentView;
    @BindView(R.id.username_parent)
    View usernameParentView;

    @BindView(R.id.photo_parent)
    View photoParentView;

    @BindView(R.id.fullname)
    EditText fullnameView;
    @BindView(R.id.password)
    EditText pwdView;
    @BindView(R.id.terms)
    TextView termsView;

    @BindView(R.id.username)
    EditText usernameView;
    @BindView(R.id.username_error)
    TextView usernameErrorView;

    @BindView(R.id.photo)
    ImageView avatarView;
    @BindView(R.id.skip)
    TextView skipView;

    /**
     * Values gathered across the steps and sent together by signUp; phoneNumber comes from the
     * intent and is null when the extra is absent.
     */
    private String phoneNumber;
    private String fullName;
    private String email;
    private String password;
    private String username;
    /**
     * Set when the Graph request returns or a phone number is present; signUp sends its negation
     * as the last argument.
     */
    private boolean confirmed;
    /**
     * Snapshot of avatarUrl taken in signUp, or "" when there is none.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_profileinfo);
        ButterKnife.bind(this);
        phoneNumber = getIntent().getStringExtra(AppConst.PHONE_NUMBER);
        initView();
    }

    private void initView() {
        // Points the base class's avatar view and click listener at this screen's photo view.
        avatar = avatarView;
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            try {
                                // Set before any field is read, so confirmed stays true even if a
                                // later getString throws and the catch only logs.
                                confirmed = true;
                                email = object.getString("email");
                                fullnameView.setText(object.getString("name"));
                                // Builds the large profile picture URL from the Graph id alone,
                                // without using the returned picture field.
                                avatarUrl = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
                                updateAvatar();
                            } catch (Exception e) {
                                Log.e(TAG, "failed to parse graph request during signup", e);
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,email,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }

        avatar.setOnClickListener(listener);

        usernameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (checkusernameTimer != null) {
                    checkusernameTimer.cancel();
                    checkusernameTimer = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field again instead of using s, and trims it, so leading and trailing
                // spaces never count toward the length.
                username = usernameView.getText().toString().trim();

                // Drops only the last character, and setText re-enters this watcher. A pasted
                // "a_bc" therefore becomes "a_b", then "a_", then "a", showing a toast at each
                // step.
                if (!TextUtils.isEmpty(username) && !username.matches("[a-zA-Z0-9]+")) {
                    CommonUtils.showToastmessage(getResources().getString(R.string.msg_username));
                    username = username.substring(0, username.length() - 1);
                    usernameView.setText(username);
                    return;
                }
                // Below 6 characters the error shows and no check is scheduled. At 6 or more the
                // error is left as it is until the server replies, so doNext stays blocked until a
                // "not taken" reply hides it.
                if (username.length() < 6) {
                    usernameErrorView.setVisibility(View.VISIBLE);
                    usernameErrorView.setText(getResources().getString(R.string.username_limit));
                } else {
                    checkusernameTimer = new Timer();
                    checkusernameTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer runs the task on its own background thread; checkUserName
                            // touches views, so it is posted back to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    checkUserName();
                                }
                            });
                        }
                    }, DELAY_TIME);
                }
            }
        });
        // Gives the password keyboard a Done key, which onPwdEditorAction handles.
        pwdView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        usernameErrorView.setText(getResources().getString(R.string.username_limit));

        updateView();
    }

    @OnEditorAction(R.id.password)
    public boolean onPwdEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only Done, hiding the keyboard; other actions return false and get the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            pwdView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pwdView.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    private void updateView() {
        // first hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pwdView.getWindowToken(), 0);

        // Exactly one of the three panels is visible per step. INVISIBLE rather than GONE keeps
        // each panel's space, so the layout does not jump between steps.
        switch (status) {
            case NAMEPASSWORD:
                titleView.setText(getResources().getString(R.string.signup_namepwd));
                namePwdParentView.setVisibility(View.VISIBLE);
                usernameParentView.setVisibility(View.INVISIBLE);
                photoParentView.setVisibility(View.INVISIBLE);
                termsView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.INVISIBLE);
                break;
            case USERNAME:
                titleView.setText(getResources().getString(R.string.username));
                namePwdParentView.setVisibility(View.INVISIBLE);
                usernameParentView.setVisibility(View.VISIBLE);
                photoParentView.setVisibility(View.INVISIBLE);
                termsView.setVisibility(View.INVISIBLE);
                skipView.setVisibility(View.INVISIBLE);
                break;
            case PHOTO:
                titleView.setText("");
                namePwdParentView.setVisibility(View.INVISIBLE);
                usernameParentView.setVisibility(View.INVISIBLE);
                photoParentView.setVisibility(View.VISIBLE);
                termsView.setVisibility(View.INVISIBLE);
                skipView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.next, R.id.skip, R.id.terms})
    public void onClick(View view) {
        switch (view.getId()) {
            // Skip only shows a toast; it neither advances nor signs up.
            case R.id.skip:
                CommonUtils.showToastmessage("Skip is clicked");
                break;
            case R.id.terms:
                // Opens the terms page at RestUrl.BASE_URL plus a fixed path in whatever app
                // handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RestUrl.BASE_URL + "/terms/DOUBLE_DOG")));

                break;
            case R.id.next:
                doNext();
                break;

        }
    }

    private void checkUserName() {
        // Captured so a reply can be matched against what the field holds when it arrives.
        final String currentusername = usernameView.getText().toString().trim();

        // When offline, an alert is shown and the error view keeps its state, so the step stays
        // blocked if the error was visible.
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.CREDENTIAL_REST.checkUsernameExist(currentusername).enqueue(new IndicatorCallback<Boolean>(this, true) {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful() && currentusername.equals(usernameView.getText().toString().trim())) {
                        // true means the name is taken. The error stays visible and doNext will
                        // not leave the USERNAME step. An unsuccessful response, or one for a name
                        // the field no longer holds, leaves the error view unchanged.
                        if (response.body()) { // already exists.
                            usernameErrorView.setVisibility(View.VISIBLE);
                            usernameErrorView.setText(String.format(getResources().getString(R.string.username_check), currentusername));
                        } else {
                            usernameErrorView.setVisibility(View.INVISIBLE);
                        }
                    }
                }


            });

        } else {
            CommonUtils.showAlert(SignupProfileInfo.this, getResources().getString(R.string.nointernet));
        }
    }

    private void doNext() {
        if (status == STATUS.NAMEPASSWORD) {
            if (checkNamePwd()) {
                status = STATUS.USERNAME;
                updateView();
            }
        } else if (status == STATUS.USERNAME) {
            // Within this class only a "not taken" server reply hides the error view, so passing
            // this step needs a checked username.
            if (usernameErrorView.getVisibility() != View.VISIBLE) {
                status = STATUS.PHOTO;
                updateView();
            }
        } else if (status == STATUS.PHOTO) {
            // update the information.
            signUp();
        }
    }

    private boolean checkNamePwd() {
        // check fullname
        fullName = fullnameView.getText().toString().trim();
        password = pwdView.getText().toString().trim();
        if (TextUtils.isEmpty(fullName)) {
            CommonUtils.showToastmessage(getResources().getString(R.string.error_enterfullname));
            return false;
        }

        // check password
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            CommonUtils.showToastmessage(getResources().getString(R.string.msg_pwd));
            return false;
        }

        return true;
    }

    private void signUp() {
        url = avatarUrl;

        // Null or empty optional values are sent as "" rather than null.
        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        } else {
            // A phone number from the previous screen counts as confirmation. With neither a Graph
            // result nor a phone number, confirmed stays false and true is sent.
            confirmed = true;

        }
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        // The social access token string, or "" when there is no social login.
        String provideToken = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getToken() : "";
        if (CommonUtils.isOnline()) {
            RetrofitSingleton.CREDENTIAL_REST.signUp(email, phoneNumber, username, password, fullName,
                    provideToken,
                    "DOUBLE_DOG", url, "ANDROID", !confirmed).enqueue(new IndicatorCallback<AuthenticationDto>(this) {
                @Override
                public void onResponse(Call<AuthenticationDto> call, Response<AuthenticationDto> response) {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        AuthenticationDto dto = response.body();
                        // Each non-success status shows its own toast and keeps the user on the
                        // photo step; statuses without a case do nothing.
                        switch (dto.mStatus){
                            case AUTHENTICATED:
                                DoubleDogApplication.handleLogin(response.body());
                                // The reply can arrive after the activity has begun finishing, and
                                // then no new screen is started.
                                if(!isFinishing()){
                                    startEditAgeActivity();
                                }
                                break;
                            case USERNAME_IN_USE:
                                CommonUtils.showToastmessage(getResources().getString(R.string.msg_aleady_use));
                                break;
                            case EMAIL_IN_USE:
                                CommonUtils.showToastmessage(getResources().getString(R.string.msg_emailisuse));
                                break;
                            case PHONE_IN_USE:
                                CommonUtils.showToastmessage(getResources().getString(R.string.msg_phonenumuse));
                                break;
                            case SOCIAL_IN_USE:
                                CommonUtils.showToastmessage(getResources().getString(R.string.msg_fbinuse));
                                break;
                            case NEEDS_VERIFICATION:
                                CommonUtils.showToastmessage(getResources().getString(R.string.msg_checkemail));
                                break;
                        }
                    } else {
                        CommonUtils.showToastmessage(getResources().getString(R.string.msg_signupfailed));
                    }
                }
            });
        } else {
            CommonUtils.showAlert(SignupProfileInfo.this, getResources().getString(R.string.nointernet));
        }
    }

    private void startEditAgeActivity() {
        Intent intent = new Intent(SignupProfileInfo.this, EditAgeActivity.class);
        startActivity(intent);
        // Finishing removes the signup screen from the back stack, so back from the age screen
        // does not return here.
        SignupProfileInfo.this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous panel, and only the first step hands back to the default
        // behaviour.
        if (status == STATUS.NAMEPASSWORD) {
            super.onBackPressed();
        } else if (status == STATUS.USERNAME) {
            status = STATUS.NAMEPASSWORD;
            updateView();
        } else if (status == STATUS.PHOTO) {
            status = STATUS.USERNAME;
            updateView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the one after a successful sign-up.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
