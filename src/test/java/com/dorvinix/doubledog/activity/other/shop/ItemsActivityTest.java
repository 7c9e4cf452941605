/*
 * Checks the owned items list against a live backend. A fresh account buys a bones pack, then
 * spends it on features through the backend before logging in. The laid-out rows' texts must show
 * each item's title, description and owned count in order. The second title then leads to the
 * shop.
 */
package com.dorvinix.doubledog.activity.other.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.FreshUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {

    @Test
    public void myItemsShowTheCountsOfTimeExtendersPeekPowersAndPremiumTrials() throws Exception {
        FreshUser user = FreshUser.signUp().paidBones("bones_550");
        // Two PEEK_POWER purchases and one TIME_EXTENDER give the expected counts x2 and x1;
        // premium trials are never bought, so their count is x0.
        for (String feature : new String[]{"PEEK_POWER", "PEEK_POWER", "TIME_EXTENDER"}) {
            TestSupport.http("POST", "/feature/purchase/double_dog", user.token, "{\"productId\":\"" + feature + "\"}");
        }
        user.login();

        Activity items = TestSupport.launch(ItemsActivity.class, new Intent());
        RecyclerView list = (RecyclerView) items.findViewById(R.id.listview);
        // A fixed 1080 by 1920 layout makes the RecyclerView bind its rows so their texts can be
        // collected in order: title, description, then count for each row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(list, texts);
        assertEquals(Arrays.asList("Time\nExtender", "Adds 24 hours to a running dare.", "x1",
                "Sight\nPower", "Peek at a dare before you accept it.", "x2",
                "Premium\nTrials", "Your trials are judged first.", "x0"), texts);

        items.findViewById(R.id.second_title).performClick();
        assertTrue(TestSupport.follow(items) instanceof ShopActivity);
    }
}
