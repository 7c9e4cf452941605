/*
 * Robolectric tests of buying a shop item with bones. Each test signs up a fresh user through
 * FreshUser, pays for a bones product and logs in. It then opens ShopActivity, taps a grid cell
 * found by its title, follows into the item's description screen and taps its exchange button. The
 * first test checks the user record that FreshUser.me() answers and the app's cached current user.
 * The second checks that too few spendable bones open PurchaseActivity and leave the count and
 * balance unchanged. The static helpers cell and text read views and are package-visible.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void buyingAnItemWithBonesRaisesItsCountAndLowersTheBalance() throws Exception {
        FreshUser user = FreshUser.signUp().paidBones("bones_550").login();
        ShopActivity shop = TestSupport.launch(ShopActivity.class, new Intent());
        View sightPower = cell(shop, "Sight\nPower");
        // The grid cell shows the price alone as "50", while the description screen below words it
        // as "Exchange for 50 bones".
        assertEquals("50", ((TextView) sightPower.findViewById(R.id.item_bones_amout)).getText().toString());

        sightPower.performClick();
        final Activity description = TestSupport.follow(shop);
        assertEquals("Sight Power", text(description, R.id.item_title));
        assertEquals("Exchange for 50 bones", text(description, R.id.item_exchange));
        description.findViewById(R.id.item_exchange).performClick();
        // The exchange is asynchronous, so this polls until the description screen finishes and
        // the app's cached user shows one PEEK_POWER.
        TestSupport.waitFor(() -> description.isFinishing()
                && "1".equals(DoubleDogApplication.getCurrentUser().mUserFeatureCounts.mPEEK_POWER));

        JsonObject me = user.me();
        assertEquals("1", me.getAsJsonObject("userFeatureCounts").get("PEEK_POWER").getAsString());
        // 500 is what is left after the 50-bone price; the 0.001 delta absorbs double rounding of
        // the JSON number.
        assertEquals(500.0, me.getAsJsonObject("balances").get("BONES").getAsDouble(), 0.001);
        // The app's own figure for available funds must agree with the backend's BONES balance.
        assertEquals(500, DoubleDogApplication.getCurrentUser().getAvailableFunds(false));
    }

    /** The onboarding bones of a user who never sent a dare can't be spent: 100 - 10 < 100. */
    @Test
    public void tooFewSpendableBonesOpenBuyBonesInstead() throws Exception {
        FreshUser user = FreshUser.signUp().paidBones("bones_100").login();
        ShopActivity shop = TestSupport.launch(ShopActivity.class, new Intent());
        cell(shop, "Premium\nTrials").performClick();
        Activity description = TestSupport.follow(shop);

        description.findViewById(R.id.item_exchange).performClick();
        // Runs ButterKnife's posted re-enable of clicks, which would otherwise carry over to the next test.
        shadowOf(Looper.getMainLooper()).idle();

        // Instead of buying, the exchange tap starts PurchaseActivity and finishes the description
        // screen.
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(description).getNextStartedActivity().getComponent().getClassName());
        assertTrue(description.isFinishing());
        JsonObject me = user.me();
        // Nothing was bought: the PREMIUM_TRIAL count stays "0" and the 100 bones stay untouched.
        assertEquals("0", me.getAsJsonObject("userFeatureCounts").get("PREMIUM_TRIAL").getAsString());
        assertEquals(100.0, me.getAsJsonObject("balances").get("BONES").getAsDouble(), 0.001);
    }

    /** The shop's grid cell showing the title, once the items came from the backend. */
    static View cell(Activity activity, final String title) throws Exception {
        // RecyclerView only creates child views during layout, and the items load asynchronously,
        // so each poll lays out a 1080x1920 grid and scans its children.
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.gridview);
        final List<View> found = new ArrayList<>();
        TestSupport.waitFor(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // Every cell is expected to hold an item_title TextView; the cell titles contain a
                // line break, e.g. "Sight\nPower".
                if (title.equals(((TextView) child.findViewById(R.id.item_title)).getText().toString())) {
                    found.add(child);
                    return true;
                }
            }
            return false;
        });
        // found holds the cell that the successful poll added.
        return found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
