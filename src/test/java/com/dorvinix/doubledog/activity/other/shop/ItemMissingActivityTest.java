/*
 * Checks that the missing item screen's visit shop button starts the shop and finishes the screen
 * for a freshly signed-up, logged-in user.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemMissingActivityTest {

    @Test
    public void visitShopOpensTheShopAndCloses() throws Exception {
        FreshUser.signUp().login();
        Activity missing = TestSupport.launch(ItemMissingActivity.class, new Intent());

        missing.findViewById(R.id.visitshopbtn).performClick();
        // Runs ButterKnife's posted re-enable of clicks, which would otherwise carry over to the next test.
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity must be the shop, and the missing item screen must be finishing.
        assertTrue(TestSupport.follow(missing) instanceof ShopActivity);
        assertTrue(missing.isFinishing());
    }
}
