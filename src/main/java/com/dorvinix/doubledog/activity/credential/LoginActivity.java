/*
 * Lets a user sign in with a username and password, and starts password recovery. Editor actions
 * move focus from the username field to the password field and then submit. signIn sends the
 * credentials through RetrofitSingleton.CREDENTIAL_REST; on an AUTHENTICATED status it passes the
 * response to DoubleDogApplication.handleLogin and opens MainActivity. forgotPassword asks the
 * server to reset the entered username. A PHONE_FOUND reply launches PhoneNumVerifyActivity for a
 * result, and onActivityResult passes the verified number to loginwithDigit, whose response goes
 * through handleLoginAttempt and, on success, loadUserInfo. The welcome, main and age screens
 * replace this one through finish, which adds a fade animation.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.enums.ResetPwdStatus;
import com.dorvinix.doubledog.enums.UserResponseStatus;
import com.dorvinix.doubledog.model.AuthenticationDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.IndicatorCallback;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.dorvinix.doubledog.utils.SharedUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivity";

    /**
     * Trimmed username, written by both signIn and forgotPassword. The reset callback reads the
     * value current when the response arrives, not when the request was sent, and passes it on as
     * the phone number.
     */
    String user;

    @BindView(R.id.login_et)
    EditText userEt;
    @BindView(R.id.pwd_et)
    EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // Must follow setContentView, because the binding looks up login_et, pwd_et and the
        // buttons in the inflated layout, and initView then uses the bound fields.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        // These two action ids are exactly what onLoginEditorAction and onPwdEditorAction test
        // for, so changing one here means changing its handler too.
        userEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        pwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @OnEditorAction(R.id.login_et)
    public boolean onLoginEditorAction(TextView v, int actionId, KeyEvent key) {
        // Returning true consumes the Next action, so the default focus move does not also run.
        // The keyboard is forced visible only if the password field actually took focus.
        if(actionId == EditorInfo.IME_ACTION_NEXT) {
            userEt.clearFocus();
            if(pwdEt.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return true;
        }
        return false;
    }

    @OnEditorAction(R.id.pwd_et)
    public boolean onPwdEditorAction(TextView v, int actionId, KeyEvent key) {
        // Hides the keyboard using the password field's window token, then submits. Any other
        // action id returns false so the framework's default handling runs.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            pwdEt.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
            signIn();
            return true;
        }
        return false;
    }

    @OnClick({R.id.sign_up_btn, R.id.login_with_fb, R.id.forgot_pwd})
    public void onClick(View view) {
        // sign_up_btn and login_with_fb both lead to WelcomeActivity. forgot_pwd starts recovery
        // with whatever is currently in the username field.
        switch (view.getId()) {
            case R.id.sign_up_btn:
                gotoWelcomeActivity();
                break;
            case R.id.forgot_pwd:
                forgotPassword();
                break;
            case R.id.login_with_fb:
                gotoWelcomeActivity();
                break;
        }
    }


    /**
     * The back key routes here as well, so leaving by back or by these buttons lands on
     * WelcomeActivity and removes this screen.
     */
    private void gotoWelcomeActivity(){
        Intent intent = new Intent(LoginActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Empty username is checked before empty password, so with both blank only the username
     * message appears. When offline, an alert is shown and no request is made.
     */
    private void signIn() {
        user= userEt.getText().toString().trim();
        String pwd= pwdEt.getText().toString().trim();
        if(TextUtils.isEmpty(user)) {
            CommonUtils.showToastmessage(getResources().getString(R.string.message_enterusrename));
            return;
        }
        if(TextUtils.isEmpty(pwd)) {
            CommonUtils.showToastmessage(getResources().getString(R.string.message_password));
            return;
        }
        if(CommonUtils.isOnline()) {
            // Each override calls super first, so the base IndicatorCallback logic runs before the
            // status handling below.
            Call<AuthenticationDto> apiCall = RetrofitSingleton.CREDENTIAL_REST.login(user, pwd, null, true, "DOUBLE_DOG");
            apiCall.enqueue(new IndicatorCallback<AuthenticationDto>(this) {
                @Override
                public void onResponse(Call<AuthenticationDto> call, Response<AuthenticationDto> response) {
                    super.onResponse(call, response);
                    if (response.body() != null){
                        // NO_USER and BAD_CREDENTIALS only show a message. Any status other than
                        // the three listed is ignored without feedback.
                        switch (response.body().mStatus){
                            case NO_USER:
                                CommonUtils.showToastmessage(getResources().getString(R.string.nouser));
                                break;
                            case BAD_CREDENTIALS:
                                CommonUtils.showToastmessage(getResources().getString(R.string.wrong_credential));
                                break;
                            case AUTHENTICATED:
                                // The login is stored before MainActivity starts, so the next
                                // screen sees the session.
                                DoubleDogApplication.handleLogin(response.body());
                                startMainActivity();
                                break;
                            default:
                                break;
                        }
                    }else {
                        Log.e(getClass().getName(), "Cannot login");
                        // With no body, HTTP 401 gets the unauthorized message, and any other
                        // code, for example 500, gets the generic app error.
                        if (response.code() == 401) {
                            CommonUtils.showToastmessage(getResources().getString(R.string.message_unauthorized));
                        } else {
                            CommonUtils.showToastmessage(getResources().getString(R.string.msg_apperror));
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthenticationDto> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }



    /**
     * Only the username is needed. On PHONE_FOUND the same string is handed to the verify screen
     * as its phone number.
     */
    private void forgotPassword(){
        user= userEt.getText().toString().trim();
        if(TextUtils.isEmpty(user)){
            CommonUtils.showToastmessage(getResources().getString(R.string.message_enter_forgot));
            return;
        }
        if(CommonUtils.isOnline()) {
            Call<ResetPwdStatus> apiCall = RetrofitSingleton.CREDENTIAL_REST.resetPassword(user, "DOUBLE_DOG");
            apiCall.enqueue(new IndicatorCallback<ResetPwdStatus>(this) {
                @Override
                public void onResponse(Call<ResetPwdStatus> call, Response<ResetPwdStatus> response) {
                    super.onResponse(call, response);
                    // Only successful HTTP responses are examined; an unsuccessful one takes no
                    // branch here.
                    if(response.isSuccessful()){
                        switch (response.body()){
                            case PHONE_FOUND:
                                Intent intent = new Intent(LoginActivity.this, PhoneNumVerifyActivity.class);
                                intent.putExtra(AppConst.PHONE_NUMBER, user);
                                intent.putExtra(AppConst.FROM_FORGOT, true);
                                // Started for a result so that onActivityResult can pick up the
                                // verified number under REQUEST_PHONE_VERIFY.
                                startActivityForResult(intent, AppConst.REQUEST_PHONE_VERIFY);
                                break;
                            case EMAIL_FOUND:
                                CommonUtils.showToastmessage(getResources().getString(R.string.check_email));
                                break;
                            // Every status other than PHONE_FOUND and EMAIL_FOUND is reported as
                            // no user found.
                            default:
                                CommonUtils.showToastmessage(getResources().getString(R.string.nouser_found));
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResetPwdStatus> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }


    /**
     * Reached from loadUserInfo when the fetched profile's birth year is below 1.
     */
    private void startEditAgeActivity(){
        startActivity(new Intent(LoginActivity.this, EditAgeActivity.class));
        finish();
    }

    private void startMainActivity(){
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }


    /**
     * Completes the phone-based login. A successful AUTHENTICATED response stores the session and
     * then fetches the profile. Anything else opens SignupProfileInfo, adding the phone number
     * when it is non-null, and does not finish this screen.
     */
    private void handleLoginAttempt(Response<AuthenticationDto> authResponse, String phonenum) {
        if (authResponse.isSuccessful() && authResponse.body().mStatus == UserResponseStatus.AUTHENTICATED) {
            DoubleDogApplication.handleLogin(authResponse.body());
            loadUserInfo();

        } else {
            Intent intent = new Intent(LoginActivity.this, SignupProfileInfo.class);
            if(phonenum != null)
            intent.putExtra(AppConst.PHONE_NUMBER, phonenum);
            startActivity(intent);
        }
    }
    /**
     * Fetches the signed-in user, then keeps it both in DoubleDogApplication.currentUser and as
     * Gson JSON in Hawk under CURRENT_USER, before choosing the next screen.
     */
    public void loadUserInfo(){
        if(CommonUtils.isOnline()) {
            Call<UserDto> apiCall = RetrofitSingleton.USER_REST.getUser();
            apiCall.enqueue(new Callback<UserDto>() {
                @Override
                public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            DoubleDogApplication.currentUser = response.body();
                            Hawk.put(SharedUtils.CURRENT_USER, new Gson().toJson(DoubleDogApplication.currentUser));
                            // Navigation is skipped if this activity is already finishing when the
                            // response arrives.
                            if (!isFinishing()) {
                                // A birth year below 1, for example 0, routes to EditAgeActivity.
                                // A year of 1 or more goes straight to MainActivity.
                                if(DoubleDogApplication.getCurrentUser().mBirthYear < 1) {
                                    startEditAgeActivity();
                                } else {
                                    startMainActivity();
                                }
                            }
                        }
                    } else {
                        int statusCode = response.code();
                    }
                }
                @Override
                public void onFailure(Call<UserDto> call, Throwable t) {

                }
            });
        }else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }
    /**
     * Sends the verified number as the single "phone" map entry. The whole response, whatever its
     * code, goes to handleLoginAttempt along with the number.
     */
    private void loginwithDigit(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        if(CommonUtils.isOnline()) {
            Call<AuthenticationDto> apiCall = RetrofitSingleton.CREDENTIAL_REST.digitsFirebaseLogin(params);
            apiCall.enqueue(new IndicatorCallback<AuthenticationDto>(this) {
                @Override
                public void onResponse(Call<AuthenticationDto> call, Response<AuthenticationDto> response) {
                    super.onResponse(call, response);
                    handleLoginAttempt(response, phone);
                }

                @Override
                public void onFailure(Call<AuthenticationDto> call, Throwable t) {
                    super.onFailure(call, t);
                }
            });
        }else {
            CommonUtils.showAlert(this, getResources().getString(R.string.nointernet));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the phone verification request triggers login, so a cancelled
        // verification does nothing. The number comes from the extra set by
        // PhoneNumVerifyActivity.finishWithResult.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == AppConst.REQUEST_PHONE_VERIFY) {
                loginwithDigit(data.getStringExtra(AppConst.PHONE_NUMBER));
            }
        }
    }

    @Override
    public void onBackPressed() {
        gotoWelcomeActivity();
    }

    /**
     * Applying the transition right after super.finish gives every finish of this activity the
     * fade, including those from gotoWelcomeActivity, startMainActivity and startEditAgeActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
