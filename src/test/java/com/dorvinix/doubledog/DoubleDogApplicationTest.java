package com.dorvinix.doubledog;

import android.os.Looper;

import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleDogApplicationTest {

    @Test
    public void aUserReloadAnsweredAfterAnotherLogInIsDropped() throws Exception {
        DareActivityTest.Player first = DareActivityTest.player("Una");
        DareActivityTest.Player second = DareActivityTest.player("Vic");
        TestSupport.login(first.username, DareActivityTest.PASSWORD);
        DoubleDogApplication.loadUser();
        // Answers are handled on the main looper, so the first user's comes after this log-in.
        TestSupport.login(second.username, DareActivityTest.PASSWORD);

        Field client = RetrofitSingleton.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        TestSupport.waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second.id, DoubleDogApplication.getCurrentUser().mId);
    }
}
