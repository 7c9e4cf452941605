/*
 * Tests each entry of the preference-based settings screen against a live backend. These cover
 * info pages, feedback mail, user lists, logout, deactivation, the camera choice and mature
 * content filtering. Each test logs in, either as a seeded account or as a FreshUser, then
 * launches SettingsActivity and triggers entries through click. The results are read from started
 * intents, static login state, stored preferences and the server's view of the account. click is
 * also used by the elite mode and withdrawal tests.
 */
package com.dorvinix.doubledog.activity.other.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.credential.LoginActivity;
import com.dorvinix.doubledog.activity.other.FreshUser;
import com.dorvinix.doubledog.activity.other.UsersListActivity;
import com.dorvinix.doubledog.activity.other.WebViewInfoActivity;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void rulesPrivacyAndTermsOpenTheirPagesWithTheirCaptions() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());
        // Each row holds the preference key, the expected screen title and the backend path.
        String[][] pages = {{"rules_and_faq", "Rules and FAQ", "/doubledog/rules"},
                {"privacy_policy", "Privacy Policy", "/privacy/DOUBLE_DOG"},
                {"terms", "Terms of Service", "/terms/DOUBLE_DOG"}};
        for (String[] page : pages) {
            click(settings, page[0]);
            Activity info = TestSupport.follow(settings);
            assertTrue(info instanceof WebViewInfoActivity);
            assertEquals(page[1], ((TextView) info.findViewById(R.id.title)).getText().toString());
            WebView web = (WebView) info.findViewById(R.id.web_view);
            // The loaded url must be the path under RestUrl.BASE_SECOND_URL, so changing that base
            // changes every page.
            assertEquals(RestUrl.BASE_SECOND_URL + page[2], shadowOf(web).getLastLoadedUrl());
            // Fetching the same path through the test client confirms the backend serves a page
            // whose heading matches the caption.
            assertTrue(TestSupport.http("GET", page[2], null, null).contains("<h1>" + page[1] + "</h1>"));
        }
    }

    @Test
    public void feedbackOpensAMailToSupportAndTheListsOpen() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        click(settings, "feedback");
        // Feedback starts a chooser, and the mail intent itself is the one wrapped in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject carries the logged-in account's username.
        assertEquals("Feedback from bobbybones", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Both list entries open the same users list activity and differ only in the TYPE extra.
        for (String type : new String[]{AppConst.TYPE_FOLLOWING, AppConst.TYPE_BLOCKED}) {
            click(settings, type);
            Intent list = shadowOf(settings).getNextStartedActivity();
            assertEquals(UsersListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getStringExtra(AppConst.TYPE));
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        click(settings, "logout");

        assertFalse(DoubleDogApplication.isLoggedin);
        assertNull(DoubleDogApplication.getCurrentUser());
        // Logout must also remove the stored auth token, not only the in-memory login flag and
        // current user.
        assertNull(com.orhanobut.hawk.Hawk.get(SharedUtils.AUTH_TOKEN));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deactivatingWithAReasonDisablesTheAccountAndLogsOut() throws Exception {
        FreshUser user = FreshUser.signUp().login();
        final SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        click(settings, "deactivate");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Too many dares");
        // The positive button sends the reason typed into the dialog's EditText. Logout follows
        // asynchronously, hence the wait.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !DoubleDogApplication.isLoggedin);

        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The server must now reject the closed account; user.me() reports the HTTP 401 as an
        // IOException.
        try {
            user.me();
            fail("a deactivated account still answers");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }

    /** The server refuses the request (the account was closed on another device): no logout. */
    @Test
    public void aRefusedDeactivationKeepsTheSession() throws Exception {
        FreshUser user = FreshUser.signUp().login();
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());
        // Disabling the account on the server first makes the app's own deactivation request be
        // refused.
        TestSupport.http("POST", "/user/disable", user.token, null);

        click(settings, "deactivate");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener runs from the main looper; it sends the request behind an indicator.
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the latest dialog is the indicator, and its closing marks the end of the
        // request.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());

        // A refused request keeps the login state and starts no login screen.
        assertTrue(DoubleDogApplication.isLoggedin);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void theCamera2ChoiceIsKept() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());
        // Clicking the switch preference turns camera 2 on.
        click(settings, "camera_2");
        assertTrue(SharedUtils.isCamera2());

        // A second screen reads the stored value, so a checked switch here shows the choice was
        // saved and not only held by the first screen.
        SettingsActivity again = TestSupport.launch(SettingsActivity.class, new Intent());
        assertTrue(((SwitchPreference) again.findPreference("camera_2")).isChecked());
    }

    @Test
    public void filteringSavesTheMatureContentChoice() throws Exception {
        // A birth year of the current year minus 18 counts as 18 whatever the month, since age is
        // judged by calendar year.
        FreshUser user = FreshUser.signUp().bornIn(Calendar.getInstance().get(Calendar.YEAR) - 18).login();
        SettingsActivity settings = TestSupport.launch(SettingsActivity.class, new Intent());

        click(settings, "filtering");
        final Activity filtering = TestSupport.follow(settings);
        CompoundButton nsfw = (CompoundButton) filtering.findViewById(R.id.nsfw_switch);
        assertTrue(nsfw.isChecked());
        nsfw.setChecked(false);
        filtering.findViewById(R.id.save_btn).performClick();
        // Turning the mature content switch off is expected to set safe mode on, first on the
        // cached current user and then on the server.
        TestSupport.waitFor(() -> filtering.isFinishing() && DoubleDogApplication.getCurrentUser().mSafeMode);

        assertTrue(user.me().get("safeMode").getAsBoolean());
    }

    /** No birth year, or under 18 by calendar year: no filtering entry, and the server refuses mature content. */
    @Test
    public void filteringIsOnlyForUsersOfEighteenAndOver() throws Exception {
        FreshUser.signUp().login();
        // A fresh account with no birth year gets no filtering entry.
        assertNull(TestSupport.launch(SettingsActivity.class, new Intent()).findPreference("filtering"));

        FreshUser young = FreshUser.signUp().bornIn(Calendar.getInstance().get(Calendar.YEAR) - 17).login();
        assertNull(TestSupport.launch(SettingsActivity.class, new Intent()).findPreference("filtering"));
        try {
            // The server's refusal is separate from the hidden entry: a 17-year-old asking for
            // mature content directly gets 403.
            TestSupport.http("POST", "/user/update/nsfw", young.token, "{\"nsfw\":true}");
            fail("mature content allowed under 18");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("403"));
        }
    }

    /** Clicks the preference as its row in the list would. */
    static void click(PreferenceActivity settings, String key) {
        // performClick with the preference screen runs the same click handling as tapping the row,
        // including the listener the activity set.
        Preference preference = settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
    }
}
