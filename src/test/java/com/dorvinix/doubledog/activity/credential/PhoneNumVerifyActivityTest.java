/*
 * Drives the phone branch of forgot-password. The login screen starts the verify screen for a
 * result; the test launches that screen itself from the captured intent, requests a code and
 * enters the one the phone-auth class last issued. It then hands the verify screen's result back
 * to the login screen and checks what that screen starts. The field started carries the captured
 * request from forgotPassword to backToLogin, so within a test each backToLogin must follow a
 * forgotPassword. The cases are a wrong code, a known number that logs in, a changed number no
 * account has that leads to sign-up, and an account without a birth year that leads to the age
 * screen.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password for an account known by phone: the phone check, then the phone log-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumVerifyActivityTest {

    @Test
    public void knownPhoneIsCheckedAndLogsIn() throws Exception {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        PhoneNumVerifyActivity verify = forgotPassword(login, "+15555550100");
        // The login box held "+15555550100", and the verify screen shows only the ten national
        // digits without "+1".
        assertEquals("5555550100", text(verify, R.id.phonenumber));
        sendCode(verify, null);

        // A wrong code is refused and the screen stays.
        String issued = PhoneAuthProvider.lastIssuedCode();
        // Builds a wrong code of the same length by raising only the first digit by one, modulo
        // 10. "123456" becomes "223456", and a leading 9 wraps to 0.
        enterCode(verify, (char) ('0' + (issued.charAt(0) - '0' + 1) % 10) + issued.substring(1));
        TestSupport.waitFor(() -> "The verification code is invalid.".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused code the code field is emptied and the verify screen stays open.
        assertEquals("", text(verify, R.id.phonenumber_verifycode));
        assertFalse(verify.isFinishing());

        enterCode(verify, issued);
        Intent next = backToLogin(login, verify);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bobbybones", DoubleDogApplication.getCurrentUser().mUsername);
    }

    @Test
    public void withoutBirthYearAgeIsAskedAndAnUnknownPhoneSignsUp() throws Exception {
        // "555" plus seven zero-padded random digits makes a ten-digit national number; a draw of
        // 42 gives "5550000042". The account gets user name "ph" plus those digits, phone "+1"
        // plus them, and no birth year.
        String national = "555" + String.format("%07d", new Random().nextInt(10000000));
        TestSupport.http("POST", "/signup", null, "{\"username\":\"ph" + national + "\",\"password\":\"secret1\","
                + "\"fullName\":\"Phone User\",\"phone\":\"+1" + national + "\"}");

        // The number is changed in the check screen to one no account has.
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        PhoneNumVerifyActivity verify = forgotPassword(login, "+1" + national);
        // Changes only the last digit, with 9 wrapping to 0: "5550000042" becomes "5550000043" and
        // "5550000049" becomes "5550000040".
        String unknown = national.substring(0, 9) + (national.charAt(9) == '9' ? '0' : (char) (national.charAt(9) + 1));
        sendCode(verify, unknown);
        enterCode(verify, PhoneAuthProvider.lastIssuedCode());
        Intent next = backToLogin(login, verify);
        assertEquals(SignupProfileInfo.class.getName(), next.getComponent().getClassName());
        // The sign-up screen receives the changed number with "+1" put back in front.
        assertEquals("+1" + unknown, next.getStringExtra(AppConst.PHONE_NUMBER));

        login = TestSupport.launch(LoginActivity.class, new Intent());
        // Second pass keeps the registered number. That account was created without a birth year,
        // so the login screen must open the age screen instead of main.
        verify = forgotPassword(login, "+1" + national);
        sendCode(verify, null);
        enterCode(verify, PhoneAuthProvider.lastIssuedCode());
        next = backToLogin(login, verify);
        assertEquals(EditAgeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ph" + national, DoubleDogApplication.getCurrentUser().mUsername);
    }

    private static String text(PhoneNumVerifyActivity verify, int id) {
        // Current contents of an EditText on the verify screen as a String.
        return ((EditText) verify.findViewById(id)).getText().toString();
    }

    /** The check screen's request, as LoginActivity started it. */
    private ShadowActivity.IntentForResult started;

    /** Types into the login box, taps "forgot password" and opens the check screen it asks for. */
    private PhoneNumVerifyActivity forgotPassword(LoginActivity login, String typed) throws Exception {
        ((EditText) login.findViewById(R.id.login_et)).setText(typed);
        click(login, R.id.forgot_pwd);
        // Waits for the check screen's own request: an earlier step may have left another entry.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null
                && PhoneNumVerifyActivity.class.getName().equals(
                        shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        started = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric records a for-result start in the plain started queue too. Dropping that
        // copy here keeps backToLogin's wait from matching the verify-screen intent instead of
        // whatever the login screen starts after the result.
        shadowOf(login).getNextStartedActivity();
        // receiveResult later finds the request code again from started.intent, so this is the
        // code the login screen's result handler is called with.
        assertEquals(AppConst.REQUEST_PHONE_VERIFY, started.requestCode);
        // Robolectric does not create the started screen by itself, so the test builds it from the
        // captured intent.
        return TestSupport.launch(PhoneNumVerifyActivity.class, started.intent);
    }

    private static void sendCode(PhoneNumVerifyActivity verify, String otherNumber) throws Exception {
        // null keeps the number the login screen passed on. Otherwise the field is overwritten
        // before the code is requested.
        if (otherNumber != null) {
            ((EditText) verify.findViewById(R.id.phonenumber)).setText(otherNumber);
        }
        click(verify, R.id.next);
        // The code field becoming visible marks that a code was sent; lastIssuedCode is read only
        // after this.
        TestSupport.waitFor(() -> verify.findViewById(R.id.phonenumber_verifycode).getVisibility() == View.VISIBLE);
    }

    private static void enterCode(PhoneNumVerifyActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.phonenumber_verifycode)).setText(code);
        // The same next button that requested the code also submits it.
        click(verify, R.id.next);
    }

    /** Hands the check screen's result to LoginActivity and answers what it starts next. */
    private Intent backToLogin(LoginActivity login, PhoneNumVerifyActivity verify) throws Exception {
        // Waits until the verify screen is finishing, so its result code and data are final before
        // they are read.
        TestSupport.waitFor(verify::isFinishing);
        // Replays the verify screen's return into the login screen under the request that was
        // captured earlier.
        shadowOf(login).receiveResult(started.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps a view, then lets the main looper run: ButterKnife re-enables clicks from a post. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
