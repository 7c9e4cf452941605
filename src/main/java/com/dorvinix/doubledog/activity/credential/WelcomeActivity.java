package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.CommonUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * First screen for a signed-out user: log in with a user name, sign up with a verified phone
 * number, or sign up with Facebook. Both sign-ups continue in SignupProfileInfo, which reads the
 * phone number from the intent and the Facebook profile from the current Facebook session.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.welcome_login).setOnClickListener(this);
        findViewById(R.id.welcome_phone).setOnClickListener(this);
        findViewById(R.id.welcome_facebook).setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (!isFinishing()) {
                    startSignup(null);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                CommonUtils.showToastmessage(error.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_login:
                // LoginActivity's back returns to a new welcome screen, so this one closes.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.welcome_phone:
                // A leftover Facebook session would make the phone sign-up a Facebook one.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                startActivityForResult(new Intent(this, PhoneNumVerifyActivity.class), AppConst.REQUEST_PHONE_VERIFY);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.welcome_facebook:
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConst.REQUEST_PHONE_VERIFY && resultCode == Activity.RESULT_OK && data != null) {
            String phone = data.getStringExtra(AppConst.PHONE_NUMBER);
            if (!TextUtils.isEmpty(phone)) {
                startSignup(phone);
            }
        }
    }

    /**
     * Opens sign-up; this screen stays below it, so backing out of sign-up returns here.
     */
    private void startSignup(String phoneNumber) {
        Intent intent = new Intent(this, SignupProfileInfo.class);
        if (phoneNumber != null) {
            intent.putExtra(AppConst.PHONE_NUMBER, phoneNumber);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
