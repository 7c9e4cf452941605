/*
 * Robolectric test of dare events arriving over the logged-in user's event channel. The helpers of
 * DareActivityTest set up a dare between two backend players in which the partner, logged in to
 * the app, has uploaded a proof. Once GroupActivityTest reports the subscription, the initiator
 * confirms the proof on the backend. The test then waits for the dare to arrive in a local
 * "socketBroadcast" broadcast. Finally it checks that the app started ShareActivity with "You
 * won!" for the partner.
 */
package com.dorvinix.doubledog.restapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.activity.navigation.dare.chat.GroupActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.activity.navigation.dare.dare.ShareActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dare events as the backend publishes them on the logged-in user's Pusher channel. */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    @After
    public void tearDown() {
        // Logging out here leaves the next test without a logged-in user.
        DoubleDogApplication.handleLogout();
    }

    @Test
    public void aDareWonOnTheOtherSideBroadcastsAndOffersToShare() throws Exception {
        Player initiator = DareActivityTest.player("Ona");
        Player partner = DareActivityTest.fundedPlayer("Pete");
        // The partner (logged in in the app) accepted and uploaded a proof.
        long id = DareActivityTest.proven(initiator, partner, 2);
        // Holds the DareDto entities the receiver collects.
        List<DareDto> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Events carry their entity in mEntity; only dare entities are kept.
                Object entity = ((EventDto) intent.getSerializableExtra("event")).mEntity;
                if (entity instanceof DareDto) {
                    broadcast.add((DareDto) entity);
                }
            }
        }, new IntentFilter("socketBroadcast"));
        // The channel must be subscribed before the proof is confirmed, or the resulting event
        // could be missed.
        waitFor(GroupActivityTest::subscribed);

        // The initiator confirms the proof on the backend: the partner won.
        DareActivityTest.complete(initiator.token, id, "{\"verify\":true}");
        // Polls until some broadcast dare has this id and is no longer active.
        waitFor(() -> broadcast.stream().anyMatch(dare -> dare.mId == id && !dare.isActive()));

        // The share screen is started from the application, not from an activity.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("You won!", share.getStringExtra(AppConst.TITLE));
        assertEquals(id, ((DareDto) share.getSerializableExtra(AppConst.DARE)).mId);
        // The dare in the extra names the partner as payee.
        assertEquals(partner.id, ((DareDto) share.getSerializableExtra(AppConst.DARE)).mPayeeId);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
