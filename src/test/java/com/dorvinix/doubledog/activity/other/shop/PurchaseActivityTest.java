/*
 * Tests the bones purchase screen with a fresh account against a live backend. Tapping a pack goes
 * through the store flow and is expected to end with the unpaid dialog and nothing credited. A
 * paid purchase is simulated by calling onPurchaseFinished directly. After it, the server balance,
 * the reloaded current user and the confirmation toast must all show the 1200 bones.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.app.AlertDialog;
import android.content.Intent;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void aBonesPackBoughtThroughTheStoreComesBackUnpaidAndNothingIsCredited() throws Exception {
        FreshUser user = FreshUser.signUp().login();
        PurchaseActivity purchase = TestSupport.launch(PurchaseActivity.class, new Intent());
        assertEquals("You have 0 bones", ShopActivityTest.text(purchase, R.id.balance));
        // The pack is bought through the store flow; the test then expects the unpaid message and
        // a balance still at 0.
        ShopActivityTest.cell(purchase, "550 Bones").performClick();

        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(purchase.getString(R.string.purchase_unpaid), shadowOf(alert).getMessage().toString());
        assertEquals(0.0, user.balance("BONES"), 0.001);
    }

    /** Stands for a store that took the payment: the server credits the pack once and the app reloads the user. */
    @Test
    public void aPaidPurchaseIsCreditedByTheServer() throws Exception {
        FreshUser user = FreshUser.signUp().login();
        final PurchaseActivity purchase = TestSupport.launch(PurchaseActivity.class, new Intent());

        // Calls the purchase callback directly with success set, and the nanoTime suffix makes the
        // store token different on every run.
        purchase.onPurchaseFinished("bones_1200", true, "store-token-" + System.nanoTime());
        // The wait needs both the screen finishing and the reloaded current user showing 1200
        // available bones.
        TestSupport.waitFor(() -> purchase.isFinishing()
                && DoubleDogApplication.getCurrentUser().getAvailableFunds(false) == 1200);

        assertEquals("1200 bones were added to your account.", ShadowToast.getTextOfLatestToast());
        assertEquals(1200.0, user.balance("BONES"), 0.001);
    }
}
