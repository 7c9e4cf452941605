/*
 * Tests the withdrawal screen reached from settings with elite mode on. Accounts are funded and
 * given a dare directly through the backend before logging in. The screen's balance, fee and total
 * are checked, then the app's answers to a missing payee and to a full request. The server's
 * balances and escrows are checked afterwards. A second test covers the minimum amount in the app
 * and an overdrawn request sent straight to the server.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;
import com.dorvinix.doubledog.utils.SharedUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    @Test
    public void aVenmoWithdrawalWithPayeeDetailsHoldsTheAmountLessTheFee() throws Exception {
        // A dare of $2 holds 6 of the 30 dollars, so 24 are available.
        FreshUser user = FreshUser.signUp().paidDollars(25).paidDollars(5);
        // The dare is opened on the backend with a second fresh account as partner, before the
        // first user logs into the app.
        TestSupport.http("POST", "/contract/initiate?groupId=0&relatedTo=0", user.token, "{\"initiatorId\":"
                + user.me().get("id") + ",\"partnerId\":" + FreshUser.signUp().me().get("id")
                + ",\"dare\":\"Do 20 pushups\",\"payment\":2,\"currency\":\"USD\"}");
        user.login();
        // Withdrawal only appears with elite mode on, so it is switched on directly instead of
        // through the elite screen.
        SharedUtils.setEliteModeEnabled(true);
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());
        SettingsActivityTest.click(settings, "withdrawal");
        final Activity withdrawal = TestSupport.follow(settings);
        assertEquals("$24", text(withdrawal, R.id.balance));
        // The fee is a tenth of the available 24, so 2.4, leaving 24 - 2.4 = 21.6 as the total.
        assertEquals("-$2.4", text(withdrawal, R.id.fee));
        assertEquals("$21.6", text(withdrawal, R.id.total));

        withdrawal.findViewById(R.id.venmo_btn).performClick();
        withdrawal.findViewById(R.id.done_btn).performClick();
        // Without payee name and email the request fails with a toast, and the server balance
        // stays at the full 30.
        TestSupport.waitFor(() -> "Withdraw Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30.0, user.balance("USD"), 0.001);

        ((EditText) withdrawal.findViewById(R.id.fullname_et)).setText("Pat Payee");
        ((EditText) withdrawal.findViewById(R.id.email_et)).setText("pat-venmo");
        withdrawal.findViewById(R.id.done_btn).performClick();
        AlertDialog processing = EliteModeActivityTest.alert();
        // A complete request is confirmed with the business days notice, and OK on it closes the
        // screen.
        assertEquals(withdrawal.getString(R.string.business_days), shadowOf(processing).getMessage().toString());
        processing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(withdrawal::isFinishing);

        JsonObject me = user.me();
        // The balance drops by the 2.4 fee, 30 - 2.4 = 27.6. Escrow grows from the 6 held by the
        // dare by the 21.6 total, 6 + 21.6 = 27.6.
        assertEquals(27.6, me.getAsJsonObject("balances").get("USD").getAsDouble(), 0.001);
        assertEquals(27.6, me.getAsJsonObject("escrows").get("USD").getAsDouble(), 0.001);
    }

    /** Below the minimum the app shows a dialog and no form; the server also refuses more than the funds. */
    @Test
    public void belowTheMinimumOrBeyondTheFundsNothingIsWithdrawn() throws Exception {
        // Ten dollars is under the $20 minimum the dialog states.
        FreshUser user = FreshUser.signUp().paidDollars(10).login();
        SharedUtils.setEliteModeEnabled(true);
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        SettingsActivityTest.click(settings, "withdrawal");

        assertEquals("You need at least $20 available to withdraw.",
                shadowOf(EliteModeActivityTest.alert()).getMessage().toString());
        assertNull(shadowOf(settings).getNextStartedActivity());
        try {
            // paidDollars(5) raises the funds to 15 just before the request, which still claims 20
            // available, so the server answers 402.
            TestSupport.http("POST", "/transaction/withdrawal", user.paidDollars(5).token,
                    "{\"payeeName\":\"Pat\",\"email\":\"pat@example.com\",\"method\":\"paypal\",\"available\":20}");
            fail("withdrew more than the funds");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("402"));
        }
        // Nothing was taken: the balance is the 10 plus the 5 paid in.
        assertEquals(15.0, user.balance("USD"), 0.001);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
