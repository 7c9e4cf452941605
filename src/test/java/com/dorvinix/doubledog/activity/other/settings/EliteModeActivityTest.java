/*
 * Tests the elite mode entry in settings against a live backend. An account with no dollars gets
 * the Puppy dialog, and nothing is started. An account with $5 opens the elite screen and
 * activates it; its result is fed back to settings, which then lists the deposit amounts. The $25
 * deposit is expected to come back unpaid and leave the balance unchanged. alert() waits for the
 * next real alert dialog and is shared with the withdrawal tests.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;
import com.dorvinix.doubledog.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EliteModeActivityTest {

    @Test
    public void aPuppyWithNoDollarsGetsTheDialogInstead() throws Exception {
        FreshUser.signUp().login();
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        SettingsActivityTest.click(settings, "elite_mode");

        assertEquals("Puppy", shadowOf(alert()).getTitle().toString());
        // No activity is started, so the dialog takes the place of the elite screen and elite mode
        // stays off.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(SharedUtils.isEliteModeEnabled());
    }

    @Test
    public void activatingListsTheCardProductsAndACardDepositComesBackUnpaid() throws Exception {
        // The account holds $5 before any deposit, which is also the balance expected at the end.
        FreshUser user = FreshUser.signUp().paidDollars(5).login();
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());
        SettingsActivityTest.click(settings, "elite_mode");
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(EliteModeActivity.class.getName(), request.getComponent().getClassName());
        Activity elite = TestSupport.launch(EliteModeActivity.class, request);
        elite.findViewById(R.id.ok_btn).performClick();
        assertTrue(elite.isFinishing());
        // OK finishes the elite screen with an "activate" extra set to true.
        assertTrue(shadowOf(elite).getResultIntent().getBooleanExtra("activate", false));

        // The test hands the elite screen's result back to settings itself. Settings then turns
        // elite mode on, adds the deposit and withdrawal entries and shows the amount picker.
        shadowOf(settings).receiveResult(request, shadowOf(elite).getResultCode(), shadowOf(elite).getResultIntent());
        assertTrue(SharedUtils.isEliteModeEnabled());
        assertNotNull(settings.findPreference("deposit"));
        assertNotNull(settings.findPreference("withdrawal"));
        AlertDialog picker = alert();
        assertEquals(Arrays.asList("$5", "$10", "$25", "$50"), Arrays.asList(shadowOf(picker).getItems()));

        // Item 2 of the picker is "$25", which the deposit screen is expected to show as its
        // amount.
        shadowOf(picker).clickOnItem(2);
        Activity deposit = TestSupport.follow(settings);
        assertEquals("$25", ((TextView) deposit.findViewById(R.id.amount)).getText().toString());
        deposit.findViewById(R.id.ok_btn).performClick();
        assertEquals(deposit.getString(R.string.deposit_unpaid), shadowOf(alert()).getMessage().toString());
        // The unpaid deposit credits nothing, so the balance is still the $5 paid in earlier.
        assertEquals(5.0, user.balance("USD"), 0.001);
    }

    /** The latest dialog that is not a progress indicator, once it shows. */
    static AlertDialog alert() throws Exception {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
