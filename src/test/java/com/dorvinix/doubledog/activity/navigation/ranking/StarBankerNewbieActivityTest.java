/*
 * Tests the three leaderboard screens, stars, bankers and newbies, which the leaderboard tab's
 * tiles open in one activity. Each test logs in, opens the tab with RankFragmentTest.openRank,
 * clicks a tile and takes the started activity from TestSupport.follow, then finds the list
 * fragment by an AppConst type tag. Rows are read by the text of their name and content views and
 * polled with waitFor, as lists load from the backend. Some expectations come from the backend
 * itself, such as the cash ranking fetched over HTTP, and follow changes are checked through the
 * user search endpoint.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static com.dorvinix.doubledog.activity.navigation.ranking.RankFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarBankerNewbieActivityTest {

    /** Opens the leaderboard of the tile from the main screen's leaderboard tab. */
    private static StarBankerNewbieActivity open(int tile) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The tile id picks which leaderboard the main screen starts.
        RankFragmentTest.openRank(main).getView().findViewById(tile).performClick();
        return (StarBankerNewbieActivity) TestSupport.follow(main);
    }

    private static String newUser() throws Exception {
        // The nanoTime suffix makes the name new on each run, so the account is the newest player
        // when the newbies list loads.
        String name = "i5new" + System.nanoTime();
        http("POST", "/signup", null, "{\"username\":\"" + name + "\",\"password\":\"secret1\",\"fullName\":\"Newbie Tester\"}");
        return name;
    }

    /** User names of the shown rows, in order. */
    private static List<String> names(RecyclerView list) {
        // Idles so rows bound from a just-arrived response are laid out; only attached rows are
        // read, so this is what is on screen, not the whole adapter.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Unlike names this does not idle, so callers use it after names or a wait has settled the
     * rows; null when no shown row has the name.
     */
    private static String content(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void starsAreTheMostLikedUsersWithoutNsfwOnes() throws Exception {
        login("aliceace", "alice123");
        StarBankerNewbieActivity stars = open(R.id.stars_view);
        assertEquals(stars.getString(R.string.dare_star), stars.titleView.getText().toString());
        StarBankerNewbieChildFragment list = (StarBankerNewbieChildFragment)
                stars.getSupportFragmentManager().findFragmentByTag(AppConst.TYPE_STAR);

        waitFor(() -> names(list.listview).contains("bobbybones"));
        // The content view shows the like count as text, such as 12 likes.
        assertTrue(content(list.listview, "bobbybones").matches("\\d+ likes"));
        // daveydog's share has likes, but the list asks for no nsfw users.
        assertFalse(names(list.listview).contains("daveydog"));
    }

    @Test
    public void bankersAreListedByBonesAndByCash() throws Exception {
        login("aliceace", "alice123");
        StarBankerNewbieActivity bankers = open(R.id.bankers_view);
        // The bankers screen holds a tabbed fragment whose pager ranks by bones on page 0 and by
        // cash on page 1.
        BankerTabFragment tabs = (BankerTabFragment) bankers.getSupportFragmentManager().findFragmentByTag(AppConst.TYPE_BANKKER);
        ViewPager pager = tabs.getView().findViewById(R.id.view_pager);

        StarBankerNewbieChildFragment bones = (StarBankerNewbieChildFragment) tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // bobbybones won the pushups dare today.
        waitFor(() -> names(bones.listview).contains("bobbybones"));
        assertTrue(content(bones.listview, "bobbybones").matches("\\d+ dares"));

        // Switching to page 1 and idling lets the pager create the cash page before it is looked
        // up by its switcher tag.
        pager.setCurrentItem(1);
        idle();
        StarBankerNewbieChildFragment cash = (StarBankerNewbieChildFragment) tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // The expected order comes straight from the backend's USD ranking over seven days, first
        // 25, so seeded amounts need not be known.
        JsonArray usd = new JsonParser().parse(http("GET", "/contract/users/most_currency?days=7&currency=USD&start=0&count=25",
                DoubleDogApplication.authToken, null)).getAsJsonArray();
        List<String> expected = new ArrayList<>();
        for (JsonElement user : usd) {
            expected.add(user.getAsJsonObject().get("username").getAsString());
        }
        // With no USD bankers the wait is for loading to end, since a zero count could already
        // hold before loading starts; otherwise it waits for the adapter to hold every expected
        // user.
        waitFor(() -> expected.isEmpty() ? !cash.moreload : cash.listAdapter.getItemCount() == expected.size());
        // Only attached rows can be compared, so the expected list is cut to the shown row count:
        // 25 expected users with 8 rows shown compares the first 8.
        assertEquals(expected.subList(0, Math.min(expected.size(), cash.listview.getChildCount())), names(cash.listview));
    }

    @Test
    public void newbiesListTheNewestPlayersFirstAndARowOpensTheProfile() throws Exception {
        // Signing up before login makes this account the newest when the list loads.
        String newbie = newUser();
        login("aliceace", "alice123");
        StarBankerNewbieActivity newbies = open(R.id.newbies_view);
        StarBankerNewbieChildFragment list = (StarBankerNewbieChildFragment)
                newbies.getSupportFragmentManager().findFragmentByTag(AppConst.TYPE_NEWBIE);

        waitFor(() -> list.listAdapter.getItemCount() > 0);
        assertEquals(newbie, names(list.listview).get(0));
        assertEquals(newbies.getString(R.string.rank_newbie_newuser), content(list.listview, newbie));
        assertFalse(names(list.listview).contains("aliceace"));

        // R.id.parent is the row's click target, and the profile screen is started at once, with
        // no wait.
        list.listview.getChildAt(0).findViewById(R.id.parent).performClick();
        assertEquals(OtherProfileActivity.class.getName(), shadowOf(newbies).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowStarFollowsAndUnfollowsTheUser() throws Exception {
        // Two fresh accounts, so the follower starts with no follow of the newbie.
        String follower = newUser();
        String newbie = newUser();
        login(follower, "secret1");
        StarBankerNewbieActivity newbies = open(R.id.newbies_view);
        StarBankerNewbieChildFragment list = (StarBankerNewbieChildFragment)
                newbies.getSupportFragmentManager().findFragmentByTag(AppConst.TYPE_NEWBIE);
        waitFor(() -> names(list.listview).contains(newbie));
        // The index in names equals the child index, since names reads the children in order.
        View star = list.listview.getChildAt(names(list.listview).indexOf(newbie)).findViewById(R.id.relate);
        String search = "{\"search\":\"" + newbie + "\"}";

        star.performClick();
        // Following is confirmed at the backend: the search result for the newbie, as the
        // logged-in user sees it, carries FOLLOWING.
        waitFor(() -> http("POST", "/user/search", DoubleDogApplication.authToken, search).contains("\"FOLLOWING\""));

        // Unfollowing asks for confirmation, so this tap opens a dialog whose OK sends the change,
        // after which the search result reads UNKNOWN.
        star.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        waitFor(() -> http("POST", "/user/search", DoubleDogApplication.authToken, search).contains("\"UNKNOWN\""));
    }
}
