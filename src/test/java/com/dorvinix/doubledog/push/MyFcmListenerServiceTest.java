/*
 * Robolectric tests of MyFcmListenerService, the service that handles Firebase pushes. Each push
 * starts the service with a "message" extra. When the app's own process is the foreground one, the
 * message goes out as a local "push_notification" broadcast and no notification is posted. When
 * the process is marked less important, it becomes a "Double Dog" notification that opens
 * SplashActivity. Every source given to ShadowMediaPlayer gets a short media entry before each
 * test.
 */
package com.dorvinix.doubledog.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvinix.doubledog.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceWithANotificationSound() {
        // Any data source the service plays gets a 500 ms entry, so playing the notification sound
        // finds media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** A push as Firebase delivers it: a start of the service with the message data as extras. */
    private static void push(String message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender")
                .putExtra("message", message);
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(MyFcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        // Reads every notification posted to the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void inTheForegroundAPushGoesOutAsALocalBroadcast() {
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver keeps the "push_message" extra of each local broadcast.
                received.add(intent.getStringExtra("push_message"));
            }
        }, new IntentFilter("push_notification"));

        push("Bobby sent you a dare");
        // LocalBroadcastManager hands broadcasts to receivers on the main looper, so idling it
        // runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("Bobby sent you a dare"), received);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void inTheBackgroundAPushPostsANotificationThatOpensTheApp() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is faked with only the app's own process, at service importance, so the
        // app is not in the foreground.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(activityManager).setProcesses(Collections.singletonList(own));

        push("New message from Bobby");

        // Exactly one notification is posted for the push.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Double Dog", shadowOf(notification).getContentTitle().toString());
        assertEquals("New message from Bobby", shadowOf(notification).getContentText().toString());
        // The notification's content intent must open SplashActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }
}
