/*
 * Robolectric tests that drive MainActivity's dares tab against the backend TestSupport talks to.
 * Each test seeds players and dares with the DareActivityTest helpers, logs in, then launches or
 * builds MainActivity. It then polls the group and friend RecyclerViews of the static
 * DareFragment.dareFragment with TestSupport.waitFor until the expected rows appear. Taps are
 * checked through the next activity queued on the Robolectric shadow of the host. Pausing and
 * resuming an ActivityController makes the tab load its list again. The helpers at the end tap the
 * top avatar, rebind a list, parse a countdown, and wait for then follow a started screen.
 */
package com.dorvinix.doubledog.activity.navigation.dare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.chat.GroupActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.activity.navigation.dare.dare.TrialActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.UnlockActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.PASSWORD;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.dare;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.layout;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.player;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DareFragmentTest {

    @Test
    public void listsGroupsFriendsAndTheTrialAndRouletteRows() throws Exception {
        // Someone else's roulette is waiting; the seeded contested dare of alice and bobby is on trial.
        DareActivityTest.Player stranger = DareActivityTest.player("Stranger");
        // Created before MainActivity launches, so the tab's first fetch can already hold the
        // roulette row that the wait below requires.
        DareActivityTest.dare(stranger, -1, 1);
        TestSupport.login("daveydog", "davey123");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());

        // DareFragment.dareFragment is a static handle on the tab MainActivity shows; the test
        // reaches the lists through it rather than through the activity.
        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        final RecyclerView friends = DareFragment.dareFragment.getView().findViewById(R.id.friend_list);
        // Both lists fill asynchronously, so this polls. The friend list needs two or more rows
        // even though only the first is tapped.
        TestSupport.waitFor(() -> rowWith(groups, "TRIAL") != null && rowWith(groups, "Dare Roulette") != null
                && rowWith(groups, "Sing a song in public") != null && friends.getAdapter().getItemCount() >= 2);

        // A friend opens a new dare for them.
        DareActivityTest.layout(friends);
        // getChildAt returns views only after a layout pass, hence the layout call above. Child 0
        // is whichever friend the adapter puts first, so the check below asks only for a non-null
        // full name, not a particular friend.
        friends.getChildAt(0).performClick();
        Intent newDare = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDareActivity.class.getName(), newDare.getComponent().getClassName());
        assertNotNull(((UserDto) newDare.getSerializableExtra(AppConst.USER)).mFullName);

        // The trial row fetches a trial to judge, the roulette row a roulette to take.
        rowWith(groups, "TRIAL").performClick();
        // The trial screen starts only after a fetch comes back, so waitForStart polls instead of
        // reading the queue at once, then follows the intent to the started activity.
        Activity trial = waitForStart(main, TrialActivity.class);
        DareDto toJudge = (DareDto) trial.getIntent().getSerializableExtra(AppConst.DARE);
        // The dare handed over must sit at its publicVerify task, the step the trial row is meant
        // to fetch.
        assertEquals("publicVerify", toJudge.mCurrentTask.mFormKey);

        rowWith(groups, "Dare Roulette").performClick();
        Activity unlock = waitForStart(main, UnlockActivity.class);
        DareDto roulette = (DareDto) unlock.getIntent().getSerializableExtra(AppConst.DARE);
        // Both checks pin which dare the roulette row fetched: one flagged as roulette and still
        // at its partnerView task.
        assertTrue(roulette.isRoulette());
        assertEquals("partnerView", roulette.mCurrentTask.mFormKey);
    }

    @Test
    public void aDareSentToTheUserShowsUpThroughTheRealtimeEvent() throws Exception {
        DareActivityTest.Player me = DareActivityTest.player("Lou");
        DareActivityTest.Player yan = DareActivityTest.player("Yan");
        // first is the id of the dare the other player sends to the user; it is both the nudge
        // target and the entity the event must name.
        long first = DareActivityTest.dare(yan, me.id, 1);
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        TestSupport.launch(MainActivity.class, new Intent());
        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        TestSupport.waitFor(() -> rowWith(groups, "Yan Test") != null);

        // Yan nudges until an event arrives, so the app's channel is surely subscribed.
        final List<EventDto> events = new ArrayList<>();
        // Listens for the local socketBroadcast action, reading the EventDto under extra "event".
        // It is registered before any nudge so no event arriving in between is lost.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add((EventDto) intent.getSerializableExtra("event"));
            }
        }, new IntentFilter("socketBroadcast"));
        // A one-element array lets the lambda keep a poll count, because captured locals must be
        // effectively final.
        final int[] polls = {0};
        TestSupport.waitFor(() -> {
            // Nudges on polls 0, 25, 50 and so on, so the backend is hit about once per 25 checks.
            // The repeats cover a first nudge sent before the channel was subscribed.
            if (polls[0]++ % 25 == 0) {
                TestSupport.http("POST", "/notification/nudge/" + me.id + "/" + first, yan.token, null);
            }
            return !events.isEmpty();
        });
        // Whatever nudge delivered it, the first event must point at that dare by type and id.
        assertEquals(AppConst.EVENT_DARE, events.get(0).mEntityType);
        assertEquals(first, events.get(0).mEntityId);

        // Sent after the channel is known to work; the new group must appear with no pause, resume
        // or reload, through the realtime event alone.
        DareActivityTest.dare(DareActivityTest.player("Zed"), me.id, 1);
        TestSupport.waitFor(() -> rowWith(groups, "Zed Test") != null);
    }

    @Test
    public void pagingGoesOnAfterAReloadThatAPageAskedMeanwhileDoesNotDouble() throws Exception {
        Player me = player("Pam");
        // 26 dares from separate players give 26 groups, one more than the first page, which the
        // wait below shows holds 25.
        for (int i = 0; i < 26; i++) {
            dare(player("Pal"), me.id, 1);
        }
        TestSupport.login(me.username, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final DareFragment tab = DareFragment.dareFragment;
        final RecyclerView groups = tab.getView().findViewById(R.id.group_list);
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 25);
        // The end of the list: the 26th group, then an empty page.
        assertTrue(tab.loadMore());
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 26);
        // loadMore returns true while it sends a request. This page comes back empty, and the
        // progress dialog closing shows that request has finished.
        assertTrue(tab.loadMore());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the empty page the tab knows the end is reached and sends nothing more.
        assertFalse(tab.loadMore());

        // Back on the tab the list starts over; the end reached before it arrives doesn't add it twice.
        main.pause().resume();
        assertTrue(tab.loadMore());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly 25 rows: the page asked while the reload was in flight must not be appended on
        // top of the reloaded first page.
        assertEquals(25, groups.getAdapter().getItemCount());
        // Paging still works after that: the next request brings the 26th group, once.
        assertTrue(tab.loadMore());
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 26);
    }

    @Test
    public void aRecycledRouletteOrTeamRowOpensNoProfileFromItsLastGroup() throws Exception {
        Player yan = player("Yan");
        Player me = DareActivityTest.fundedPlayer("Mo");
        long proven = DareActivityTest.proven(yan, me, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        TestSupport.waitFor(() -> rowWith(groups, "Yan Test") != null);

        // The user's own roulette comes on top, on the row that showed Yan.
        dare(me, -1, 1);
        // Pause and resume make the tab fetch again, so the roulette row is bound onto the view
        // that held the other player's group.
        controller.pause().resume();
        TestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 2);
        // null means the tap started nothing: a recycled row must not keep the profile target of
        // the group it showed before.
        assertNull(tapTopAvatar(controller.get(), groups));

        // A dare to Zed takes the top row; once the user has completed a dare too, the team's row does.
        dare(me, player("Zed").id, 1);
        controller.pause().resume();
        // Comparing with getChildAt(0) checks that the new dare sorts to the top row, not merely
        // that it is listed.
        TestSupport.waitFor(() -> rowWith(groups, "Zed Test") == groups.getChildAt(0));
        // Completing the dare below raises a realtime event, so the channel must be subscribed
        // first or the win is missed.
        TestSupport.waitFor(GroupActivityTest::subscribed);
        DareActivityTest.complete(yan.token, proven, "{\"verify\":true}");
        // The win pops up the share screen from the realtime thread; it lands before the next tap.
        TestSupport.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        dare(player("Sal"), -1, 1);
        TestSupport.login(me.username, PASSWORD);
        controller.pause().resume();
        // The team row is matched by its string resource, because its title comes from the app
        // rather than from a player's name.
        final String team = DareActivityTest.text(R.string.doubledog_team);
        TestSupport.waitFor(() -> rowWith(groups, team) == groups.getChildAt(0));
        // The same check on the team row, now bound onto the view the last group used.
        assertNull(tapTopAvatar(controller.get(), groups));
    }

    @Test
    public void rebindingRowsNeitherRunsTheCountdownNorRepeatsTheOfflineAlert() throws Exception {
        Player me = player("Kim");
        dare(player("Yan"), me.id, 1);
        dare(me, player("Zed").id, 1);
        TestSupport.login(me.username, PASSWORD);
        TestSupport.launch(MainActivity.class, new Intent());
        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        TestSupport.waitFor(() -> rowWith(groups, "Zed Test") != null && rowWith(groups, "Yan Test") != null);

        // Yan's dare waits for the user: its time left goes by the second, not by the bind.
        final int left = secondsLeft(rowWith(groups, "Yan Test"));
        // Binding must only show the time left: ten full rebinds leave the shown value unchanged.
        rebind(groups, 10);
        assertEquals(left, secondsLeft(rowWith(groups, "Yan Test")));
        // The countdown still goes down on its own as time passes.
        TestSupport.waitFor(() -> secondsLeft(rowWith(groups, "Yan Test")) < left);

        // Zed's row asks the server again on each bind; offline, that is told once.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        rebind(groups, 3);
        // Three rebinds each query the server for that row, yet exactly one more dialog is shown.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /** Taps the avatar of the list's top row; answers the screen that opened, or null. */
    private static Intent tapTopAvatar(Activity main, RecyclerView groups) {
        // Clears already queued starts, such as a share screen, so only a start caused by this tap
        // is returned.
        shadowOf(main).clearNextStartedActivities();
        layout(groups);
        groups.getChildAt(0).findViewById(R.id.profile_img).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Each round calls notifyDataSetChanged and runs a layout pass, so every visible row is bound
     * again; times counts these rounds.
     */
    private static void rebind(RecyclerView list, int times) {
        for (int i = 0; i < times; i++) {
            list.getAdapter().notifyDataSetChanged();
            layout(list);
        }
    }

    /** The countdown a row shows, as h:mm:ss, in seconds. */
    private static int secondsLeft(View row) {
        String[] parts = ((TextView) row.findViewById(R.id.group_time1)).getText().toString().split(":");
        // Example: "1:02:03" gives 1 × 3600 + 2 × 60 + 3 = 3723. The text must have three parts,
        // or indexing parts throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /**
     * Polls with peek, which leaves the intent queued for TestSupport.follow; the one-element
     * array carries the intent out of the lambda so its class can be checked first.
     */
    private static Activity waitForStart(final Activity from, Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return TestSupport.follow(from);
    }
}
