package com.dorvinix.doubledog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.credential.WelcomeActivity;
import com.dorvinix.doubledog.activity.navigation.MainActivity;

/**
 * Entry screen: a stored session opens the main screen, otherwise the welcome screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MainActivity needs the user as well as the token; without it the session is not usable.
        Class<?> next = DoubleDogApplication.isLoggedin && DoubleDogApplication.getCurrentUser() != null
                ? MainActivity.class : WelcomeActivity.class;
        startActivity(new Intent(this, next));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
