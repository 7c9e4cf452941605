/*
 * Handles incoming Firebase data messages, and uses only the "message" value of the payload. When
 * a foreground process belongs to this package, the text goes out as a local broadcast and the
 * default notification sound plays. Otherwise it posts a system notification that opens
 * SplashActivity. The foreground check runs again for every message.
 */
package com.dorvinix.doubledog.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // data.get returns null when the payload has no "message" key, so the broadcast extra or
        // the notification text may be null.
        Map<String, String> data = remoteMessage.getData();
        if (!isAppIsInBackground()){
            // A local broadcast reaches only receivers registered in this process for
            // "push_notification". If none is registered, the text is lost, though the sound still
            // plays.
            Intent intent = new Intent("push_notification");
            intent.putExtra("push_message", data.get("message"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // In the foreground path no system notification is posted, so the sound is played here
            // directly.
            playSound();
        } else {
            sendNotification(data);
        }
    }
    private void sendNotification(Map<String, String> data) {
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are closed and it is
        // brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same intent each time resolves to the same PendingIntent.
        // FLAG_ONE_SHOT lets it be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.double_dog_small)
                .setContentTitle("Double Dog")
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the one shown before instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    private void playSound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, notification);
        r.play();
    }
    /**
     * Starts as true, so the app counts as in the background unless some process with foreground
     * importance lists this package.
     */
    private boolean isAppIsInBackground() {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }
}
