/*
 * Robolectric tests for the main navigation screen: its five tabs and their pages, the onboarding
 * dialog new users see, and the floating menu's choices. Tests log in either as an existing
 * account or as a fresh one from newUser, launch MainActivity, and click through it. Where a click
 * acts on the backend, the tests poll /user/me through me() until the expected field changes.
 */
package com.dorvinix.doubledog.activity.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.dare.DareFragment;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.home.HomeFragment;
import com.dorvinix.doubledog.activity.navigation.profile.ProfileFragment;
import com.dorvinix.doubledog.activity.navigation.ranking.RankFragment;
import com.dorvinix.doubledog.activity.navigation.search.SearchFragment;
import com.dorvinix.doubledog.activity.other.FloatingActivity;
import com.dorvinix.doubledog.activity.other.MyDialogFragment;
import com.dorvinix.doubledog.activity.other.shop.ItemsActivity;
import com.dorvinix.doubledog.activity.other.shop.ShopActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.launch;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Signs up and logs in a fresh user (no dares yet); answers its token. */
    private static String newUser() throws Exception {
        // nanoTime keeps each signup name new, so every test gets an account with no history.
        String name = "i5main" + System.nanoTime();
        http("POST", "/signup", null, "{\"username\":\"" + name + "\",\"password\":\"secret1\",\"fullName\":\"Main Tester\"}");
        login(name, "secret1");
        // login stores the session token in DoubleDogApplication.authToken, which is handed back
        // for direct backend calls.
        return DoubleDogApplication.authToken;
    }

    private static JsonObject me(String token) throws Exception {
        return new JsonParser().parse(http("GET", "/user/me", token, null)).getAsJsonObject();
    }

    @Test
    public void theFiveTabsSwitchPages() throws Exception {
        login("aliceace", "alice123");
        MainActivity main = launch(MainActivity.class, new Intent());
        TabLayout tabs = main.mTabLayout;
        ViewPager pager = main.viewpager;
        Class<?>[] pages = {HomeFragment.class, SearchFragment.class, DareFragment.class, RankFragment.class, ProfileFragment.class};

        assertEquals(5, tabs.getTabCount());
        // Tabs are selected from the last to the first, so each select moves the pager away from
        // its current page, which starts at 0.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
            // page at each position can be looked up this way.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertTrue(pages[i].isInstance(page));
        }
        // A user who has accepted and sent dares gets no onboarding dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MyDialogFragment.class.getSimpleName()));
    }

    @Test
    public void aNewUserAcceptsTheFirstDareFromTheOnboardingDialog() throws Exception {
        String token = newUser();
        MainActivity main = launch(MainActivity.class, new Intent());
        MyDialogFragment dialog = (MyDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MyDialogFragment.class.getSimpleName());
        // Moves the main looper's clock ten seconds on, so work the dialog posted with a delay has
        // run before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView text = dialog.getView().findViewById(R.id.text);
        assertEquals(main.getString(R.string.welcome_new), text.getText().toString());
        // Before the close button the user is in no important group.
        assertEquals(0, me(token).get("importantGroupCount").getAsInt());

        dialog.getView().findViewById(R.id.close_btn).performClick();

        // The onboarding bot's dare waits for the user in a new group.
        waitFor(() -> me(token).get("importantGroupCount").getAsInt() == 1);
        // After the click the dialog is either being removed or no longer attached.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void aUserWhoPlayedButNeverDaredSendsTheFirstDares() throws Exception {
        String token = newUser();
        // Marking the current user as having completed a contract before launch leads the dialog's
        // close button to send the first dares instead of accepting one.
        DoubleDogApplication.getCurrentUser().mCompletedContract = true;
        MainActivity main = launch(MainActivity.class, new Intent());
        MyDialogFragment dialog = (MyDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MyDialogFragment.class.getSimpleName());

        dialog.getView().findViewById(R.id.close_btn).performClick();

        // The backend flags createdContract once the dares are sent.
        waitFor(() -> me(token).get("createdContract").getAsBoolean());
        // Three roulette dares of 10 bones each are in play for the user.
        assertEquals(30, me(token).getAsJsonObject("escrows").get("BONES").getAsInt());
    }

    @Test
    public void theFloatingMenuOpensItsFourChoices() throws Exception {
        login("aliceace", "alice123");
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.fab).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(FloatingActivity.class.getName(), menu.getComponent().getClassName());

        // The three choices that open a screen, paired by index with the screen each must start.
        int[] choices = {R.id.flat_dare, R.id.flat_items, R.id.flat_shop};
        Class<?>[] targets = {NewDareActivity.class, ItemsActivity.class, ShopActivity.class};
        for (int i = 0; i < choices.length; i++) {
            // A new menu is built each round because every choice finishes the one it was clicked
            // in.
            Activity floating = Robolectric.buildActivity(FloatingActivity.class, menu).setup().get();
            floating.findViewById(choices[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(floating).getNextStartedActivity().getComponent().getClassName());
            assertTrue(floating.isFinishing());
        }
        Activity floating = Robolectric.buildActivity(FloatingActivity.class, menu).setup().get();
        // Close starts nothing and only finishes the menu.
        floating.findViewById(R.id.flat_close).performClick();
        assertNull(shadowOf(floating).getNextStartedActivity());
        assertTrue(floating.isFinishing());
    }
}
