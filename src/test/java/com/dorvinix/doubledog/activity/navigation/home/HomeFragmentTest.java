/*
 * Tests HomeFragment as the first page of MainActivity's ViewPager against the backend. One test
 * compares the feed of followed users' shares, the BONES balance and the in-play figure with what
 * the server reports, then plays the first share and scrolls to trigger paging. The other shows
 * that a new user who follows nobody sees the empty view. The home helper finds the fragment by
 * the tag that FragmentPagerAdapter gives page 0.
 */
package com.dorvinix.doubledog.activity.navigation.home;

import android.content.Intent;
import android.view.View;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.model.DareplayDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static HomeFragment home(MainActivity main) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and
        // position 0 is home.
        return (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
    }

    // Wide and low, so one row of tiles is taller than the list and the list can scroll.
    @Test
    @Config(qualifiers = "w900dp-h400dp")
    public void followedUsersSharesAreListedAndPagedBesideTheBalances() throws Exception {
        login("aliceace", "alice123");
        String token = DoubleDogApplication.authToken;
        // Fetches the same first page of 15 as the app, so the test knows how many rows to expect.
        JsonArray feed = new JsonParser().parse(
                http("GET", "/social/shares/list?following=true&start=0&count=15", token, null)).getAsJsonArray();
        assertTrue(feed.size() > 0);
        for (JsonElement share : feed) {
            // Only users aliceace follows.
            assertEquals("FOLLOWING", share.getAsJsonObject().getAsJsonObject("user").get("relationshipStatus").getAsString());
        }

        MainActivity main = launch(MainActivity.class, new Intent());
        HomeFragment home = home(main);
        // The adapter fills asynchronously, so its count is polled until it equals the server's
        // count.
        waitFor(() -> home.previewListAdapter.getItemCount() == feed.size());
        assertEquals(View.VISIBLE, home.dareListView.getVisibility());

        JsonObject me = new JsonParser().parse(http("GET", "/user/me", token, null)).getAsJsonObject();
        // The BONES balance is shown as a bare number, and the amount held in escrow is shown
        // through the in_play string.
        assertEquals(String.valueOf(me.getAsJsonObject("balances").get("BONES").getAsInt()), home.bonesCountView.getText().toString());
        assertEquals(main.getString(R.string.in_play, me.getAsJsonObject("escrows").get("BONES").getAsInt()),
                home.playValueView.getText().toString());

        // The first row's preview starts the full-screen player, carrying the share under
        // "play_dare".
        home.dareListView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(feed.get(0).getAsJsonObject().get("id").getAsLong(), ((DareplayDto) play.getSerializableExtra("play_dare")).mId);

        // Reaching the end asks for the next page: nothing more here, so paging stops.
        int shown = home.previewListAdapter.getItemCount();
        home.dareListView.scrollBy(0, 500);
        // Stops waiting when loading is no longer in progress or more rows have arrived. With a
        // single page, moreload turns false.
        waitFor(() -> !home.moreload || home.previewListAdapter.getItemCount() > shown);
        // Either outcome passes, as long as paging does not remove rows.
        assertTrue(home.previewListAdapter.getItemCount() >= shown);
    }

    @Test
    public void aUserWhoFollowsNobodySeesTheEmptyFeed() throws Exception {
        // A nanoTime suffix keeps the username unique across runs.
        String name = "i5home" + System.nanoTime();
        http("POST", "/signup", null, "{\"username\":\"" + name + "\",\"password\":\"secret1\",\"fullName\":\"Home Tester\"}");
        login(name, "secret1");
        // Both flags are set on the cached current user before MainActivity launches.
        DoubleDogApplication.getCurrentUser().mCompletedContract = true;
        DoubleDogApplication.getCurrentUser().mCreatedContract = true;

        MainActivity main = launch(MainActivity.class, new Intent());
        HomeFragment home = home(main);

        // The empty view appears once the empty feed has loaded. The list is then hidden and has
        // no rows.
        waitFor(() -> home.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.dareListView.getVisibility());
        assertEquals(0, home.previewListAdapter.getItemCount());
    }
}
