/*
 * Checks the welcome screen's three ways in and the login screen's ways back to it. Phone sign-up
 * is followed through the verify screen with the issued code, and the result is replayed so the
 * sign-up screen opens with the full number. The Facebook button must open the SDK's own activity.
 * The login button must open the login screen and finish welcome. The second test checks that
 * sign-up, Facebook and the back key on the login screen each lead to welcome and finish login.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.utils.AppConst;
import com.facebook.FacebookActivity;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void waysInLeadToPhoneSignUpFacebookAndLogin() throws Exception {
        WelcomeActivity welcome = TestSupport.launch(WelcomeActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(welcome);

        // Sign up with a phone: the number is verified, then sign-up opens with it.
        click(welcome, R.id.welcome_phone);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Robolectric records the verify request but does not create the screen, so the test
        // launches it from the captured intent.
        PhoneNumVerifyActivity verify = TestSupport.launch(PhoneNumVerifyActivity.class, started.intent);
        ((EditText) verify.findViewById(R.id.phonenumber)).setText("5555550142");
        click(verify, R.id.next);
        EditText code = verify.findViewById(R.id.phonenumber_verifycode);
        TestSupport.waitFor(() -> code.getVisibility() == View.VISIBLE);
        code.setText(PhoneAuthProvider.lastIssuedCode());
        click(verify, R.id.next);
        TestSupport.waitFor(verify::isFinishing);
        // Replays the verify screen's result into welcome under the captured request.
        shadow.receiveResult(started.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        Intent signup = shadow.getNextStartedActivity();
        assertEquals(SignupProfileInfo.class.getName(), signup.getComponent().getClassName());
        assertEquals("+15555550142", signup.getStringExtra(AppConst.PHONE_NUMBER));

        click(welcome, R.id.welcome_facebook);
        assertEquals(FacebookActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        click(welcome, R.id.welcome_login);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Of the three buttons, only login is checked to finish the welcome screen.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginScreenSignUpFacebookAndBackLeadHere() throws Exception {
        // View.NO_ID is no real button, so it marks the round that sends the back key instead of a
        // click; each round launches a new login screen.
        for (int id : new int[]{R.id.sign_up_btn, R.id.login_with_fb, View.NO_ID}) {
            LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
            if (id == View.NO_ID) {
                login.onBackPressed();
            } else {
                click(login, id);
            }
            Activity next = TestSupport.follow(login);
            assertEquals(WelcomeActivity.class, next.getClass());
            assertTrue(login.isFinishing());
        }
    }

    /** Taps a view, then lets the main looper run: ButterKnife re-enables clicks from a post. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
