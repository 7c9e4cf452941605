/*
 * Tests the main screen's search tab: the HOT and VIP grids of curated shares, the user and dare
 * result pages, and searching after the activity is recreated. The tab's pager holds the grid
 * pages, while focusing the search field shows a container whose own pager holds the result pages.
 * Both sets are found by FragmentPagerAdapter switcher tags in the search fragment's child
 * manager. Expected contents are fetched from the backend over HTTP and compared with adapter
 * counts, polled with waitFor since results arrive asynchronously.
 */
package com.dorvinix.doubledog.activity.navigation.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.model.DareplayDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private static SearchFragment openSearch(MainActivity main) {
        // The main pager comes before the pages' own pagers of the same id.
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Idling lets the switch create the search page fragment before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        return search;
    }

    private static JsonArray curated(boolean vip) throws Exception {
        // Fetches the first 8 curated shares of one kind as the logged-in user, giving each grid
        // its expected size.
        return new JsonParser().parse(http("GET", "/social/shares/curated-videos?vip=" + vip + "&start=0&count=8",
                DoubleDogApplication.authToken, null)).getAsJsonArray();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects the texts under the view with the shared helper, so a check needn't know which
        // child view shows a name.
        TestSupport.collectTexts(view, texts);
        return texts;
    }

    @Test
    public void hotAndVipGridsShowCuratedSharesAndAVipTileWithoutThePassLeadsToTheShop() throws Exception {
        login("bobbybones", "bobby123");
        JsonArray hot = curated(false);
        JsonArray vip = curated(true);
        List<Long> vipIds = new ArrayList<>();
        for (JsonElement share : hot) {
            // Each share's vip flag must match the query, so each grid's expectation holds only
            // its own kind.
            assertFalse(share.getAsJsonObject().get("vip").getAsBoolean());
        }
        for (JsonElement share : vip) {
            assertTrue(share.getAsJsonObject().get("vip").getAsBoolean());
            vipIds.add(share.getAsJsonObject().get("id").getAsLong());
        }
        // A known seeded VIP share must be among them, or the VIP half of the test would check
        // nothing.
        assertTrue(vipIds.contains(51L));

        MainActivity main = launch(MainActivity.class, new Intent());
        SearchFragment search = openSearch(main);
        SearchChildFragment hotPage = (SearchChildFragment) search.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        SearchChildFragment vipPage = (SearchChildFragment) search.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // Both pages load together, as ViewPager keeps the neighbouring page alive; the wait ends
        // when each adapter holds exactly the backend's count.
        waitFor(() -> hotPage.listView.getAdapter().getItemCount() == hot.size()
                && vipPage.listView.getAdapter().getItemCount() == vip.size());

        // A HOT tile plays the share.
        hotPage.listView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The share travels as a serialized DareplayDto whose mId must be the first curated
        // share's id.
        assertEquals(hot.get(0).getAsJsonObject().get("id").getAsLong(), ((DareplayDto) play.getSerializableExtra("play_dare")).mId);

        // Without the VIP pass a VIP tile is blurred and offers the shop.
        search.mTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View tile = vipPage.listView.findViewHolderForAdapterPosition(0).itemView;
        // A visible blurparent is the blurred cover a user without the pass sees.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.blurparent).getVisibility());
        tile.findViewById(R.id.preview).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ok).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQueryListsMatchingUsersAndDaresAndNoMatchEmptiesTheLists() throws Exception {
        login("aliceace", "alice123");
        MainActivity main = launch(MainActivity.class, new Intent());
        SearchFragment search = openSearch(main);

        // Focusing the field shows the result container; the result pages are looked up only after
        // that.
        search.searchView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.searchContainer.getVisibility());
        SearchUsersFragment users = (SearchUsersFragment) search.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.search_view_pager + ":0");
        SearchDareFragment dares = (SearchDareFragment) search.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.search_view_pager + ":1");
        RecyclerView list = users.listview;

        search.searchView.setText("bobby");
        // Typing starts the search; exactly one user is expected to match this text, and the idle
        // after lets the bound row show its text.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("bobbybones"));

        // The dares page lists the dare names that match, as the backend finds them.
        JsonArray lemons = new JsonParser().parse(http("POST", "/name/search", DoubleDogApplication.authToken,
                "{\"search\":\"lemon\"}")).getAsJsonArray();
        search.searchView.setText("lemon");
        // Waits for the dare page to match the backend's own result count, then selects its tab so
        // the rows are laid out for reading.
        waitFor(() -> dares.listview.getAdapter().getItemCount() == lemons.size());
        search.searchTabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(dares.listview).contains("Eat a whole lemon"));

        search.searchView.setText("nobody-is-called-this");
        TestSupport.settle();
        // Both pages must empty, so the query reaches the dare page as well as the user page.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && dares.listview.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aQuerySearchesAfterTheScreenIsRecreated() throws Exception {
        login("aliceace", "alice123");
        // Built with an ActivityController rather than launch so the test can recreate it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        openSearch(controller.get()).searchView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        // As on a rotation: the result pages come back from the saved state.
        controller.recreate();
        // Recreation builds a new fragment tree, so the search fragment and its result page are
        // looked up again instead of reusing the detached ones.
        SearchFragment search = openSearch(controller.get());

        // Focus is set again on the new field; the query must still reach the result page restored
        // from saved state.
        search.searchView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        SearchUsersFragment users = (SearchUsersFragment) search.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.search_view_pager + ":0");
        search.searchView.setText("bobby");
        waitFor(() -> users.listview.getAdapter().getItemCount() == 1);
    }
}
