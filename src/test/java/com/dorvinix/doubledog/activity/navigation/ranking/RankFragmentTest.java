/*
 * Drives the main screen's leaderboard tab under Robolectric against the backend that the shared
 * test helpers reach, checking the trending dare lists. Each test logs in, launches the main
 * activity, switches its pager to the leaderboard page and then to a trending sub-page, and polls
 * with waitFor until results reach the rows. Static helpers find page fragments by the tag
 * FragmentPagerAdapter gives them and find rows by their dare name text. Follow state is read back
 * from the row icon's resource or from the backend's dare-name JSON. The leaderboard activity
 * tests reuse openRank and idle.
 */
package com.dorvinix.doubledog.activity.navigation.ranking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.daredetail.DareDetailActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    /**
     * Dare names of seeded shares: the tests expect the first only under HOT and the second only
     * under VIP, and in safe mode the first still shows.
     */
    static final String PUSHUPS = "Do 20 pushups";
    static final String PEPPER = "Try a hot pepper";

    /**
     * Runs the tasks queued on the main looper, so posted page switches and adapter layout finish
     * before a lookup instead of still being pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The leaderboard tab of the main screen (the main pager comes before the pages' own pagers). */
    static RankFragment openRank(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The page fragment exists only once the pager's switch has run on the looper; the tag
        // follows FragmentPagerAdapter's naming for page 3 of this pager.
        idle();
        return (RankFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
    }

    /** Page 0 (HOT) or 1 (VIP) of the trending tabs, shown. */
    private static RankDareChildFragment trendingPage(RankFragment rank, int position) {
        // Looked up in the leaderboard's child manager; for a user whose nsfw flag is off this
        // container is never added, as the safe mode test shows, so this helper suits only the
        // other users.
        RankDareTabFragment tabs = (RankDareTabFragment) rank.getChildFragmentManager().findFragmentByTag(RankDareTabFragment.TAG);
        ((ViewPager) tabs.getView().findViewById(R.id.view_pager)).setCurrentItem(position);
        idle();
        return (RankDareChildFragment) tabs.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    /** The shown row of the dare name, or null. */
    static View row(RecyclerView list, String name) {
        // Idles first so rows bound from a just-delivered response exist; only attached children
        // are searched, so a dare scrolled off screen reads as null just like a missing one.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.darename);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int followIcon(View row) {
        // Reads, through the drawable's Robolectric shadow, which resource the follow icon was
        // created from, so the follow and following icons can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.follow_dareview)).getDrawable()).getCreatedFromResId();
    }

    private static boolean favorite(String byName) throws Exception {
        // Fetches the dare name over HTTP as the logged-in user and reads its userFavorite flag,
        // so follow state is checked at the backend and not only in the view.
        return new JsonParser().parse(http("GET", byName, DoubleDogApplication.authToken, null))
                .getAsJsonObject().get("userFavorite").getAsBoolean();
    }

    @Test
    public void trendingDaresAreSplitIntoHotAndVipAndARowOpensItsDareNamePage() throws Exception {
        login("aliceace", "alice123");
        MainActivity main = launch(MainActivity.class, new Intent());
        RankFragment rank = openRank(main);

        RankDareChildFragment vip = trendingPage(rank, 1);
        waitFor(() -> row(vip.dareListView, PEPPER) != null);
        assertNull(row(vip.dareListView, PUSHUPS));
        // A VIP pass holder may follow VIP dares.
        assertEquals(View.VISIBLE, row(vip.dareListView, PEPPER).findViewById(R.id.follow_dareview).getVisibility());
        // The VIP view, which the next test taps to reach the shop, stays hidden for a pass
        // holder.
        assertEquals(View.GONE, row(vip.dareListView, PEPPER).findViewById(R.id.vipview).getVisibility());

        RankDareChildFragment hot = trendingPage(rank, 0);
        waitFor(() -> row(hot.dareListView, PUSHUPS) != null);
        assertNull(row(hot.dareListView, PEPPER));

        row(hot.dareListView, PUSHUPS).performClick();
        // The started intent is waited for before getNextStartedActivity consumes it, since the
        // row click may start the detail screen only after queued work.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(DareDetailActivity.class.getName(), page.getComponent().getClassName());
        // The intent carries the dare name id; 0 is what the read gives if the extra is missing.
        assertEquals(16L, page.getLongExtra(AppConst.DARE_NAME_ID, 0));
    }

    @Test
    public void withoutTheVipPassAVipDareOffersTheShop() throws Exception {
        login("bobbybones", "bobby123");
        MainActivity main = launch(MainActivity.class, new Intent());
        // For a user without the pass the follow icon is hidden and the VIP view is the click
        // target.
        RankDareChildFragment vip = trendingPage(openRank(main), 1);
        waitFor(() -> row(vip.dareListView, PEPPER) != null);
        View pepper = row(vip.dareListView, PEPPER);
        assertEquals(View.GONE, pepper.findViewById(R.id.follow_dareview).getVisibility());

        pepper.findViewById(R.id.vipview).performClick();
        // getLatestDialog returns the dialog Robolectric saw shown last; the VIP click opens it
        // directly, so no wait comes first.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ok).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void safeModeShowsOnlyTheUnsplitTrendingList() throws Exception {
        // Safe mode is set on the server, as the main screen reloads the user from there. Shares of
        // mature-content users (the seeded pepper share) are then left out.
        DareActivityTest.Player safe = DareActivityTest.player("Safe");
        // The flag is changed before login and launch, so the user the main screen loads already
        // has it off.
        http("POST", "/user/update/nsfw", safe.token, "{\"nsfw\":false}");
        login(safe.username, DareActivityTest.PASSWORD);
        MainActivity main = launch(MainActivity.class, new Intent());
        RankFragment rank = openRank(main);

        // Without mature content the tabbed HOT/VIP container is never added; a single list sits
        // under the TYPE_NONE tag instead.
        assertNull(rank.getChildFragmentManager().findFragmentByTag(RankDareTabFragment.TAG));
        RankDareChildFragment list = (RankDareChildFragment) rank.getChildFragmentManager().findFragmentByTag(AppConst.TYPE_NONE);
        assertNotNull(list);
        waitFor(() -> row(list.dareListView, PUSHUPS) != null);
    }

    @Test
    public void aTrendingDareIsFollowedAndUnfollowedFromItsRow() throws Exception {
        // The nanoTime suffix gives each run a new account, so the dare starts unfollowed whatever
        // earlier runs did.
        String name = "i5rank" + System.nanoTime();
        http("POST", "/signup", null, "{\"username\":\"" + name + "\",\"password\":\"secret1\",\"fullName\":\"Rank Tester\"}");
        login(name, "secret1");
        // URLEncoder writes spaces as plus signs in form style; the path needs %20, hence the
        // replace.
        String byName = "/name/by-name/" + URLEncoder.encode(PUSHUPS, "UTF-8").replace("+", "%20");
        MainActivity main = launch(MainActivity.class, new Intent());
        RankDareChildFragment hot = trendingPage(openRank(main), 0);
        waitFor(() -> row(hot.dareListView, PUSHUPS) != null);

        row(hot.dareListView, PUSHUPS).findViewById(R.id.follow_dareview).performClick();
        // The icon changes only after the backend answers, so it is polled; the row is looked up
        // again on each poll since rebinding can replace the child view.
        waitFor(() -> followIcon(row(hot.dareListView, PUSHUPS)) == R.drawable.high_cap_following);
        assertTrue(favorite(byName));

        row(hot.dareListView, PUSHUPS).findViewById(R.id.follow_dareview).performClick();
        waitFor(() -> followIcon(row(hot.dareListView, PUSHUPS)) == R.drawable.high_cap_follow);
        assertFalse(favorite(byName));
    }
}
