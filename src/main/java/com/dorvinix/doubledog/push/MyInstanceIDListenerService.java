/*
 * Runs when Firebase issues a new instance token. It always saves the token in Hawk under
 * SharedUtils.REGISTRATION_TOKEN. It asks DoubleDogApplication to send it to the server only when
 * the static isLoggedin flag is set.
 */
package com.dorvinix.doubledog.push;

import android.util.Log;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.utils.SharedUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.orhanobut.hawk.Hawk;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDService";

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The message notes the refresh without writing the token itself to the log.
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String refreshedToken) {
        // The token is saved before the login check, so it is stored even when no one is logged
        // in.
        Hawk.put(SharedUtils.REGISTRATION_TOKEN, refreshedToken);
        if(DoubleDogApplication.isLoggedin) {
            DoubleDogApplication.sendTokenToServer();
        }
    }
}
