/*
 * Robolectric tests for the profile tab of the main screen that compare what it shows with the
 * same data read straight from the backend. openProfile logs in, builds MainActivity, selects the
 * fifth tab and waits for ProfileFragment's static defaultFragment to be resumed. It also fills
 * the controller and main fields that later steps use to drive the lifecycle and read started
 * intents, so each test calls it before those steps. The child fragments under the profile's tab
 * layout are found through its child fragment manager. Proof countdowns are followed through the
 * java.util.Timer threads that are alive before and after the screen opens.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.ShareActivity;
import com.dorvinix.doubledog.activity.other.UsersListActivity;
import com.dorvinix.doubledog.activity.other.settings.SettingsActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.tokenOf;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Set by openProfile; tests use it to pause, resume or destroy the main screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The launched main screen; its next started intent shows where a click led.
     */
    private MainActivity main;

    /** Logs in and shows the profile tab of the main screen, as the app does. */
    private ProfileFragment openProfile(String user, String password) throws Exception {
        TestSupport.login(user, password);
        TestSupport.enableClicks();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The main tab bar is the last view with this id; the tab pages carry their own.
        ViewGroup content = main.findViewById(android.R.id.content);
        // Walks down by position instead of looking the bar up by id, because the tab pages carry
        // views with the same id; child 1 of this column is the main bar and its tab 4 is the
        // profile.
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ((TabLayout) column.getChildAt(1)).getTabAt(4).select();
        // defaultFragment is a static field, so the wait also requires it to be resumed before its
        // views are read.
        waitFor(() -> ProfileFragment.defaultFragment != null && ProfileFragment.defaultFragment.isResumed());
        return ProfileFragment.defaultFragment;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String tabTitle(ProfileFragment profile, int index) {
        TabLayout tabs = profile.getView().findViewById(R.id.tab_layout);
        // Each tab title sits in a custom view, so the text is read from that view's tabtitle
        // child.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tabtitle)).getText().toString();
    }

    @Test
    public void showsBalancesBioCountsAndPendingFollowersTitle() throws Exception {
        // A fresh user asks to follow the private carolcool, so she has a request waiting.
        String asker = "ask" + System.nanoTime();
        // The asker's token comes straight from the signup answer, so no login is needed.
        String askerToken = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + asker + "\",\"password\":\"pw123456\",\"fullName\":\"Asker\"}"))
                .getAsJsonObject().getAsJsonObject("accessToken").get("token").getAsString();
        http("POST", "/relationship/add/4", askerToken, null);
        // The backend's own view of the account supplies the expected value for each field checked
        // below.
        JsonObject me = new JsonParser().parse(http("GET", "/user/me", tokenOf("carolcool", "carol123"), null)).getAsJsonObject();

        ProfileFragment profile = openProfile("carolcool", "carol123");
        View root = profile.getView();

        assertEquals(String.valueOf(me.getAsJsonObject("balances").get("BONES").getAsInt()), text(root, R.id.bones_qty));
        // USD is shown as an integer after a dollar sign, so a balance of 12 reads $12.
        assertEquals("$" + me.getAsJsonObject("balances").get("USD").getAsInt(), text(root, R.id.usd_qty));
        assertEquals(String.valueOf(me.get("followerCount").getAsInt()), text(root, R.id.follower_count));
        assertEquals(String.valueOf(me.get("followingCount").getAsInt()), text(root, R.id.following_count));
        assertEquals("carolcool", text(root, R.id.title));
        int pending = me.get("pendingFollowerCount").getAsInt();
        assertTrue(pending >= 1);
        // With pending requests, the third tab's title carries their count, so 3 pending read (3)
        // followers.
        assertEquals("(" + pending + ") followers", tabTitle(profile, 2));
        assertEquals(View.VISIBLE, root.findViewById(R.id.notification_view).getVisibility());

        // The followers tab lists them under a banner with the waiting requests.
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Passes once the followers tab exists and its adapter holds exactly the backend's
        // follower count; the banner's count must then equal the pending count.
        waitFor(() -> followersTab(profile) != null
                && ((RecyclerView) followersTab(profile).findViewById(R.id.listview)).getAdapter().getItemCount() == me.get("followerCount").getAsInt());
        assertEquals(String.valueOf(pending), text(followersTab(profile), R.id.count));
    }

    private static View followersTab(ProfileFragment profile) {
        // Returns the view of the first ProfileChildFollowerFragment found, or null while none is
        // attached.
        for (Fragment child : profile.getChildFragmentManager().getFragments()) {
            if (child instanceof ProfileChildFollowerFragment) {
                return child.getView();
            }
        }
        return null;
    }

    @Test
    public void buttonsOpenNotificationsEditSettingsListsAndRank() throws Exception {
        ProfileFragment profile = openProfile("aliceace", "alice123");
        View root = profile.getView();
        // Each entry holds the view id to click, the activity class it must start and, for the
        // user lists only, the expected TYPE extra; null means no extra is checked.
        Object[][] buttons = {
                {R.id.notification_parent, NotificationActivity.class, null},
                {R.id.edit_profile_btn, EditProfileActivity.class, null},
                {R.id.second_image, SettingsActivity.class, null},
                {R.id.follower_count, UsersListActivity.class, AppConst.TYPE_FOLLOWER},
                {R.id.following_count, UsersListActivity.class, AppConst.TYPE_FOLLOWING},
        };
        for (Object[] button : buttons) {
            root.findViewById((Integer) button[0]).performClick();
            // Runs whatever the click posted to the main looper before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            if (button[2] != null) {
                assertEquals(button[2], next.getStringExtra(AppConst.TYPE));
                // The user lists must open for the logged-in account, whose id here is 2.
                assertEquals(2L, next.getLongExtra(AppConst.USER_ID, 0));
            }
        }

        root.findViewById(R.id.profile_img).performClick();
        // The rank dialog is looked up by its tag in the profile's child fragment manager once the
        // click has shown it.
        waitFor(() -> profile.getChildFragmentManager().findFragmentByTag("RankStatsDialogFragment") != null);
        JsonObject rank = new JsonParser().parse(http("GET", "/user/rank/2", tokenOf("aliceace", "alice123"), null)).getAsJsonObject();
        View dialog = ((DialogFragment) profile.getChildFragmentManager().findFragmentByTag("RankStatsDialogFragment")).getView();
        assertEquals("#" + rank.get("rank").getAsInt(), text(dialog, R.id.rank));
        assertEquals("aliceace", text(dialog, R.id.name_tv));
        // The dialog mirrors /user/rank/2: the rank after a # sign and the total as a gain, so a
        // total of 7 reads +7 points last week.
        assertEquals("+" + rank.get("total").getAsInt() + " points last week", text(dialog, R.id.points_last_week_tv));
    }

    @Test
    public void proofsAndLikesTabsListTheBackendPages() throws Exception {
        String token = tokenOf("bobbybones", "bobby123");
        // Both backend calls ask for the first 15 items, and the grids are compared against these
        // pages.
        JsonArray proofs = new JsonParser().parse(http("GET", "/contract/list/complete?key=doubledog&start=0&count=15", token, null)).getAsJsonArray();
        JsonArray likes = new JsonParser().parse(http("GET", "/social/likes/list/3?start=0&count=15", token, null)).getAsJsonArray();
        assertTrue(proofs.size() > 0 && likes.size() > 0);

        ProfileFragment profile = openProfile("bobbybones", "bobby123");
        ((TabLayout) profile.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Index 0 is the proofs grid and index 1 the likes grid; the wait passes only when each
        // holds exactly the backend's page.
        waitFor(() -> grid(profile, 0) != null && grid(profile, 0).getAdapter().getItemCount() == proofs.size()
                && grid(profile, 1) != null && grid(profile, 1).getAdapter().getItemCount() == likes.size());

        // A shared proof plays full screen; one not shared yet (other tests may have just won one)
        // opens the share screen.
        RecyclerView proofGrid = grid(profile, 0);
        // The grid is measured and laid out by hand at 480 by 800 so that it creates child views
        // for getChildAt(0) to return.
        proofGrid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        proofGrid.layout(0, 0, 480, 800);
        proofGrid.getChildAt(0).findViewById(R.id.preview).performClick();
        JsonObject first = proofs.get(0).getAsJsonObject();
        // A proof counts as shared when its share field is present and not JSON null, and that
        // decides which screen the click must start.
        boolean shared = first.has("share") && !first.get("share").isJsonNull();
        assertEquals((shared ? FullScreenPlayerActivity.class : ShareActivity.class).getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheRankAnswersIsSafe() throws Exception {
        ProfileFragment profile = openProfile("aliceace", "alice123");
        // The avatar click asks for the rank, and the main screen is destroyed before the answer
        // comes.
        profile.getView().findViewById(R.id.profile_img).performClick();
        controller.pause().stop().destroy();
        // The late answer is let through after destroy; the test expects no failure from it and
        // the fragment no longer added.
        TestSupport.settle();
        assertFalse(profile.isAdded());
    }

    @Test
    public void aProofCountsDownUntilItIsSharedOrTheScreenCloses() throws Exception {
        DareActivityTest.Player winner = DareActivityTest.fundedPlayer("Win");
        // Two won proofs that are not shared give two countdowns; only the first is shared later.
        long shared = wonProof(winner);
        wonProof(winner);
        // Timer threads alive before the screen opens are recorded so that only the ones the
        // screen starts are watched.
        Set<Thread> before = timers();
        ProfileFragment profile = openProfile(winner.username, DareActivityTest.PASSWORD);
        waitFor(() -> grid(profile, 0) != null && countdowns(grid(profile, 0)) == 2);
        Set<Thread> counting = timers();
        // What is left are the timer threads the first load started for its countdowns.
        counting.removeAll(before);

        // Shared, a proof shows no countdown once the grid reloads on resume, and its timer ends.
        http("POST", "/social/share", winner.token, "{\"contractId\": " + shared + ", \"friendFeed\": true}");
        controller.pause().resume();
        // After one proof is shared and the grid reloads, one countdown remains and every timer
        // thread from the first load must have ended.
        waitFor(() -> countdowns(grid(profile, 0)) == 1 && ended(counting));

        // Closing the screen ends the countdown still running.
        Set<Thread> running = timers();
        // The timers the screen has running now, which closing the screen must end.
        running.removeAll(before);
        controller.pause().stop().destroy();
        waitFor(() -> ended(running));
    }

    /** A dare the winner won against a fresh player, with a proof not shared yet; answers its id. */
    private static long wonProof(DareActivityTest.Player winner) throws Exception {
        DareActivityTest.Player loser = DareActivityTest.player("Lou");
        long id = DareActivityTest.proven(loser, winner, 2);
        DareActivityTest.complete(loser.token, id, "{\"verify\":true}");
        // This id is also the contract id that is later posted to /social/share.
        return id;
    }

    /** Lays the grid out and counts the rows that show a countdown. */
    private static int countdowns(RecyclerView grid) {
        // The grid is laid out at 480 by 800 so it binds its child views; only rows that are laid
        // out are counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        int count = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View time = grid.getChildAt(i).findViewById(R.id.share_remaining_time);
            // A row counts only when its countdown view is VISIBLE and isShown is true, so a
            // hidden parent also excludes it.
            count += time.getVisibility() == View.VISIBLE && time.isShown() ? 1 : 0;
        }
        return count;
    }

    /** The threads of the java.util.Timers now running. */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer- plus a number unless it is given a name,
            // which is how timer threads are picked out among all live threads.
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * True when no thread in the set is alive; an empty set counts as ended.
     */
    private static boolean ended(Set<Thread> threads) {
        for (Thread thread : threads) {
            if (thread.isAlive()) {
                return false;
            }
        }
        return true;
    }

    private static RecyclerView grid(ProfileFragment profile, int index) {
        for (Fragment child : profile.getChildFragmentManager().getFragments()) {
            // Fragments whose view is not built yet are skipped, so this returns null until the
            // tab exists.
            if (child instanceof ProfileChildProofFragment && child.getView() != null) {
                // The proofs fragment carries TYPE profile_proof in its arguments; index 0 picks
                // it, and any other index picks a ProfileChildProofFragment with a different TYPE.
                boolean proofs = "profile_proof".equals(child.getArguments().getString(AppConst.TYPE));
                if (proofs == (index == 0)) {
                    return child.getView().findViewById(R.id.listview);
                }
            }
        }
        return null;
    }
}
