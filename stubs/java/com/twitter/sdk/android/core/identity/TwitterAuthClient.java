// Stand-in for Twitter Kit's TwitterAuthClient. No Twitter app or web page is involved: authorize
// signs in the local account of this device (id chosen at random once per process, name = the
// system user name, else "user<id>") with a freshly generated token and secret, and reports
// success on the main looper. A result forwarded through onActivityResult before that settles the
// sign-in instead (RESULT_OK succeeds, anything else fails).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.math.BigInteger;
import java.security.SecureRandom;

public class TwitterAuthClient {

    private static final int REQUEST_CODE = 140;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long LOCAL_USER_ID = (RANDOM.nextLong() >>> 1) | 1L;
    private static final String LOCAL_USER_NAME = localUserName();

    private Callback<TwitterSession> pending;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pending != null) {
            callback.failure(new TwitterException("Authorization already in progress"));
            return;
        }
        pending = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                complete(Activity.RESULT_OK);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            complete(resultCode);
        }
    }

    private static String localUserName() {
        String name = System.getProperty("user.name");
        return name == null || name.isEmpty() ? "user" + LOCAL_USER_ID : name;
    }

    private void complete(int resultCode) {
        Callback<TwitterSession> callback = pending;
        if (callback == null) {
            return;
        }
        pending = null;
        if (resultCode == Activity.RESULT_OK) {
            TwitterAuthToken token = new TwitterAuthToken(
                    LOCAL_USER_ID + "-" + new BigInteger(200, RANDOM).toString(36),
                    new BigInteger(230, RANDOM).toString(36));
            callback.success(new Result<>(new TwitterSession(token, LOCAL_USER_ID, LOCAL_USER_NAME)));
        } else {
            callback.failure(new TwitterException("Authorization failed"));
        }
    }
}
