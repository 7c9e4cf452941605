/*
 * Robolectric tests for UnlockActivity, the screen where a dared user accepts, ignores or peeks at
 * a dare. They run against the backend over HTTP, using the player, dare and count helpers from
 * DareActivityTest. Each test sets up players and a dare through HTTP calls and logs the app in as
 * the receiving user. It launches the activity with a DareDto as an intent extra and clicks its
 * buttons. It then checks both what the activity does next (its result or the activity it starts)
 * and what the server now holds: escrow amounts, dare flags and feature counts.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.activity.other.shop.ItemMissingActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.TaskDto;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.count;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.dare;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.fetch;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.json;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.player;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    @Test
    public void theDaredUserAcceptsAndTheStakeIsHeld() throws Exception {
        Player initiator = player("Ada");
        // The partner is funded, because accepting holds a stake from the partner as well.
        Player partner = DareActivityTest.fundedPlayer("Ben");
        // The third argument is the payment. A partner id of -1 is used further down for a
        // roulette dare.
        long id = dare(initiator, partner.id, 2);

        // The app must be logged in as the partner before launch, so the activity acts for the
        // dared user.
        TestSupport.login(partner.username, DareActivityTest.PASSWORD);
        UnlockActivity unlock = open(partner.token, id);
        // The header names the initiator by full name, which the player helper builds as the given
        // name plus " Test".
        assertEquals("Ada Test dared you!", ((TextView) unlock.findViewById(R.id.sent_dare)).getText().toString());
        // right_btn accepts the dare. On success the activity hands back the updated dare as its
        // result.
        unlock.findViewById(R.id.right_btn).performClick();

        DareDto accepted = DareActivityTest.resultOf(unlock);
        assertTrue(accepted.mPartnerAccepted);
        // Accepting moves the dare's current task from the partner's view step to "partnerTask".
        assertEquals("partnerTask", accepted.mCurrentTask.mFormKey);
        // With a payment of 2, the partner holds twice the payment (2 × 2 = 4) and the initiator
        // three times (2 × 3 = 6).
        assertEquals(4, count(partner.token, "escrows", "BONES"));
        assertEquals(6, count(initiator.token, "escrows", "BONES"));
    }

    @Test
    public void withoutTwiceThePaymentTheUserMustBuyBonesOrIgnore() throws Exception {
        Player initiator = player("Cy");
        Player partner = player("Dee");
        long id = dare(initiator, partner.id, 2);
        // This first proves that the server itself answers 402 when an unfunded partner accepts.
        // The redirect checked below therefore matches the backend's rule.
        refused(402, "POST", "/contract/complete/" + id + "/" + fetch(partner.token, id).mCurrentTask.mId,
                partner.token, "{\"view\":true}");

        TestSupport.login(partner.username, DareActivityTest.PASSWORD);
        UnlockActivity unlock = open(partner.token, id);
        unlock.findViewById(R.id.right_btn).performClick();
        // Without funds, accepting starts PurchaseActivity instead of finishing with a result.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        // Runs pending main-looper work so the activity is idle before the ignore button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // left_btn ignores the dare. The activity finishes once the server has answered, so the
        // finish is polled.
        unlock.findViewById(R.id.left_btn).performClick();
        TestSupport.waitFor(unlock::isFinishing);
        DareDto ignored = fetch(partner.token, id);
        assertFalse(ignored.isActive());
        assertFalse(ignored.mPartnerAccepted);
        // After the ignore, nothing remains held for the initiator.
        assertEquals(0, count(initiator.token, "escrows", "BONES"));
    }

    @Test
    public void aRouletteIsTakenByWhoeverAcceptsIt() throws Exception {
        Player initiator = player("Rex");
        Player taker = DareActivityTest.fundedPlayer("Roy");
        // Partner id -1 creates an open roulette dare that has no partner yet.
        long id = dare(initiator, -1, 1);
        // As the dares tab hands it over: without task, a partnerView for the taker added locally.
        DareDto roulette = fetch(taker.token, id);
        TaskDto task = new TaskDto();
        task.mFormKey = "partnerView";
        // The id is empty because this task exists only on the client, not on the server.
        task.mId = "";
        task.mAssignedId = taker.id;
        roulette.mCurrentTask = task;

        TestSupport.login(taker.username, DareActivityTest.PASSWORD);
        // The activity is launched directly with the hand-built dare, not through open. Refetching
        // would drop the locally added task.
        UnlockActivity unlock = TestSupport.launch(UnlockActivity.class, intent(roulette));
        unlock.findViewById(R.id.right_btn).performClick();
        DareDto taken = DareActivityTest.resultOf(unlock);
        // Whoever accepts a roulette becomes its partner.
        assertEquals(taker.id, taken.mPartnerId);
        assertEquals("partnerTask", taken.mCurrentTask.mFormKey);
        // Nobody else can take it now.
        refused(409, "POST", "/contract/complete/" + id, player("Ray").token, "{\"view\":true}");
    }

    @Test
    public void peekPowerShowsTheDareOrSendsToTheShop() throws Exception {
        Player initiator = player("Pat");
        Player partner = player("Pip");
        // Pip has no peek powers, so tapping the dare's covered name leads to ItemMissingActivity.
        long id = dare(initiator, partner.id, 1);
        TestSupport.login(partner.username, DareActivityTest.PASSWORD);
        UnlockActivity unlock = open(partner.token, id);
        unlock.findViewById(R.id.darenameparent).performClick();
        // The activity starts only after an asynchronous step, so the test polls until an activity
        // has been started.
        TestSupport.waitFor(() -> shadowOf(unlock).peekNextStartedActivity() != null);
        assertEquals(ItemMissingActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());

        // Alice has peek powers: one is spent on this dare.
        String alice = TestSupport.tokenOf("aliceace", "alice123");
        long aliceId = json(TestSupport.http("GET", "/user/me", alice, null)).get("id").getAsLong();
        Player sender = player("Pam");
        long forAlice = dare(sender, aliceId, 1);
        // Records the count before peeking so that exactly one spent power can be checked, for
        // example 3 before and 2 after.
        int powers = count(alice, "userFeatureCounts", "PEEK_POWER");
        TestSupport.login("aliceace", "alice123");
        UnlockActivity peek = open(alice, forAlice);
        // Waits for the dialog shown at launch to close, so the click below reaches the activity.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        peek.findViewById(R.id.darenameparent).performClick();
        // Polls until a dialog with a text view is up. The dialog from launch has no such view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.power_applied),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertEquals(powers - 1, count(alice, "userFeatureCounts", "PEEK_POWER"));
        // The cover is taken off the dare's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = (TextView) peek.findViewById(R.id.darenameview);
        assertTrue(name.isShown());
        assertEquals(fetch(alice, forAlice).mName, name.getText().toString());
        // The server now reports the peek power as used on this dare.
        assertEquals("true", TestSupport.http("POST", "/feature/check/peek_power/" + forAlice, alice, null).trim());
        // The sender cancels the dare, so the shared seeded account does not keep it for later
        // tests.
        TestSupport.http("POST", "/contract/cancel/" + forAlice, sender.token, "{}");
    }

    /**
     * Fetches the dare as the given token sees it, then launches UnlockActivity with it.
     */
    private static UnlockActivity open(String token, long id) throws Exception {
        return TestSupport.launch(UnlockActivity.class, intent(fetch(token, id)));
    }

    /**
     * The dare travels as the AppConst.DARE extra, which is the only input the activity is given
     * here.
     */
    private static Intent intent(DareDto dare) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        intent.putExtra(AppConst.DARE, dare);
        return intent;
    }
}
