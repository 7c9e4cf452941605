package com.dorvinix.doubledog.activity.navigation.dare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.TrialActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.UnlockActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DareFragmentTest {

    @Test
    public void listsGroupsFriendsAndTheTrialAndRouletteRows() throws Exception {
        // Someone else's roulette is waiting; the seeded contested dare of alice and bobby is on trial.
        DareActivityTest.Player stranger = DareActivityTest.player("Stranger");
        DareActivityTest.dare(stranger, -1, 1);
        TestSupport.login("daveydog", "davey123");
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());

        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        final RecyclerView friends = DareFragment.dareFragment.getView().findViewById(R.id.friend_list);
        TestSupport.waitFor(() -> rowWith(groups, "TRIAL") != null && rowWith(groups, "Dare Roulette") != null
                && rowWith(groups, "Sing a song in public") != null && friends.getAdapter().getItemCount() >= 2);

        // A friend opens a new dare for them.
        DareActivityTest.layout(friends);
        friends.getChildAt(0).performClick();
        Intent newDare = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDareActivity.class.getName(), newDare.getComponent().getClassName());
        assertNotNull(((UserDto) newDare.getSerializableExtra(AppConst.USER)).mFullName);

        // The trial row fetches a trial to judge, the roulette row a roulette to take.
        rowWith(groups, "TRIAL").performClick();
        Activity trial = waitForStart(main, TrialActivity.class);
        DareDto toJudge = (DareDto) trial.getIntent().getSerializableExtra(AppConst.DARE);
        assertEquals("publicVerify", toJudge.mCurrentTask.mFormKey);

        rowWith(groups, "Dare Roulette").performClick();
        Activity unlock = waitForStart(main, UnlockActivity.class);
        DareDto roulette = (DareDto) unlock.getIntent().getSerializableExtra(AppConst.DARE);
        assertTrue(roulette.isRoulette());
        assertEquals("partnerView", roulette.mCurrentTask.mFormKey);
    }

    @Test
    public void aDareSentToTheUserShowsUpThroughTheRealtimeEvent() throws Exception {
        DareActivityTest.Player me = DareActivityTest.player("Lou");
        DareActivityTest.Player yan = DareActivityTest.player("Yan");
        long first = DareActivityTest.dare(yan, me.id, 1);
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        TestSupport.launch(MainActivity.class, new Intent());
        final RecyclerView groups = DareFragment.dareFragment.getView().findViewById(R.id.group_list);
        TestSupport.waitFor(() -> rowWith(groups, "Yan Test") != null);

        // Yan nudges until an event arrives, so the app's channel is surely subscribed.
        final List<EventDto> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add((EventDto) intent.getSerializableExtra("event"));
            }
        }, new IntentFilter("socketBroadcast"));
        final int[] polls = {0};
        TestSupport.waitFor(() -> {
            if (polls[0]++ % 25 == 0) {
                TestSupport.http("POST", "/notification/nudge/" + me.id + "/" + first, yan.token, null);
            }
            return !events.isEmpty();
        });
        assertEquals(AppConst.EVENT_DARE, events.get(0).mEntityType);
        assertEquals(first, events.get(0).mEntityId);

        DareActivityTest.dare(DareActivityTest.player("Zed"), me.id, 1);
        TestSupport.waitFor(() -> rowWith(groups, "Zed Test") != null);
    }

    private static Activity waitForStart(final Activity from, Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return TestSupport.follow(from);
    }
}
