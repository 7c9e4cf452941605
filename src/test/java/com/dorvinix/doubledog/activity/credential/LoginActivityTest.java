/*
 * Exercises the login screen against the backend with seeded accounts. It covers good credentials,
 * a wrong password versus an unknown user, empty fields, forgot-password for an account known by
 * email, and a stored session taking the launcher straight to the main screen. signIn fills both
 * fields and submits through the keyboard's done action on the password field, not through a
 * button. The @After hook logs out because the logged-in state is held in static members of the
 * application class and would otherwise carry into the next test.
 */
package com.dorvinix.doubledog.activity.credential;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.SplashActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logOut() {
        DoubleDogApplication.handleLogout();
    }

    /**
     * Each call launches a new login activity, so earlier toasts and started intents stay with the
     * earlier instance. The caller gets the activity back to inspect what it started.
     */
    private LoginActivity signIn(String user, String password) {
        LoginActivity activity = TestSupport.launch(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.login_et)).setText(user);
        EditText pwd = activity.findViewById(R.id.pwd_et);
        pwd.setText(password);
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return activity;
    }

    /**
     * Resolves the app's own string resource, so assertions compare against exactly the text the
     * screen puts in its toasts.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void goodCredentialsOpenTheMainScreenWithThatUser() throws Exception {
        // with the trailing spaces a keyboard's suggestions leave
        LoginActivity activity = signIn("bobbybones ", "bobby123 ");
        // The sign-in request is asynchronous, so this polls for a started activity instead of
        // asserting right away.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DoubleDogApplication.isLoggedin);
        assertEquals("bobbybones", DoubleDogApplication.getCurrentUser().mUsername);
        // later calls carry the token
        UserDto me = RetrofitSingleton.USER_REST.getUser().execute().body();
        assertEquals("bobbybones", me.mUsername);
    }

    @Test
    public void wrongPasswordAndUnknownUserAreToldApart() throws Exception {
        signIn("bobbybones", "nope");
        // Both waits read only the latest toast, so the second wait passes only once the
        // unknown-user message has replaced the wrong-credential one.
        TestSupport.waitFor(() -> text(R.string.wrong_credential).equals(ShadowToast.getTextOfLatestToast()));

        signIn("nobody-here", "whatever");
        TestSupport.waitFor(() -> text(R.string.nouser).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DoubleDogApplication.isLoggedin);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        LoginActivity activity = signIn("", "secret");
        // Asserted with no wait: empty fields must be refused synchronously after the editor
        // action, before any network call could return.
        assertEquals(text(R.string.message_enterusrename), ShadowToast.getTextOfLatestToast());

        signIn("bobbybones", "");
        assertEquals(text(R.string.message_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordForAnEmailAccountSaysCheckEmail() throws Exception {
        LoginActivity activity = TestSupport.launch(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.login_et)).setText("aliceace");
        activity.findViewById(R.id.forgot_pwd).performClick();

        TestSupport.waitFor(() -> text(R.string.check_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStoredSessionStartsOnTheMainScreen() throws Exception {
        // TestSupport.login stores a session first. The splash screen is then checked, with no
        // wait, to go straight to the main screen instead of the welcome screen.
        TestSupport.login("aliceace", "alice123");

        SplashActivity splash = TestSupport.launch(SplashActivity.class, new Intent());

        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
