package com.dorvinix.doubledog.activity.other;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankStatsDialogFragmentTest {

    @Test
    public void theOwnAvatarShowsTheRankStats() throws Exception {
        login("aliceace", "alice123");
        JsonObject rank = new JsonParser().parse(http("GET", "/user/rank/" + DoubleDogApplication.getCurrentUser().mId,
                DoubleDogApplication.authToken, null)).getAsJsonObject();
        MainActivity main = launch(MainActivity.class, new Intent());
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");

        profile.getView().findViewById(R.id.profile_img).performClick();
        waitFor(() -> profile.getChildFragmentManager().findFragmentByTag(RankStatsDialogFragment.class.getSimpleName()) != null);
        RankStatsDialogFragment stats = (RankStatsDialogFragment) profile.getChildFragmentManager()
                .findFragmentByTag(RankStatsDialogFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("aliceace", ((TextView) stats.getView().findViewById(R.id.name_tv)).getText().toString());
        assertEquals("#" + rank.get("rank").getAsLong(), ((TextView) stats.getView().findViewById(R.id.rank)).getText().toString());
        assertEquals("+" + rank.get("total").getAsLong() + " points last week",
                ((TextView) stats.getView().findViewById(R.id.points_last_week_tv)).getText().toString());
    }
}
