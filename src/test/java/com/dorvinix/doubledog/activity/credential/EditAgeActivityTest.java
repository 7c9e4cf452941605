/*
 * Drives the birth-year screen end to end against the backend. A fresh account is signed up and
 * logged in, a year is picked on the wheel and saved. The test then checks two things: that the
 * main screen is started next, and that the backend's /user/me now reports the same year for that
 * account. The local click helper idles the main looper after each tap.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.NumberPicker;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditAgeActivityTest {

    @Test
    public void birthYearIsSavedThenMainScreenOpens() throws Exception {
        // The name is "age" plus the last eight decimal digits of the nanosecond clock,
        // zero-padded, so repeated runs against one backend rarely collide on signup; a remainder
        // of 1234 gives "age00001234".
        String username = "age" + String.format("%08d", Math.abs(System.nanoTime() % 100000000));
        TestSupport.http("POST", "/signup", null,
                "{\"username\":\"" + username + "\",\"password\":\"secret1\",\"fullName\":\"Age Less\"}");
        TestSupport.login(username, "secret1");

        EditAgeActivity age = TestSupport.launch(EditAgeActivity.class, new Intent());
        NumberPicker picker = (NumberPicker) age.findViewById(R.id.year_picker);
        // The wheel's years are drawn dark on the screen's white background.
        assertTrue(Color.luminance(picker.getTextColor()) < 0.5f);
        picker.setValue(1999);
        click(age, R.id.save_btn);
        // Saving goes to the backend asynchronously, so the test polls until the activity has
        // asked to start something before it reads that intent.
        TestSupport.waitFor(() -> shadowOf(age).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(age).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1999, new JsonParser().parse(TestSupport.http("GET", "/user/me", DoubleDogApplication.authToken, null))
                .getAsJsonObject().get("birthYear").getAsInt());
    }

    /** Taps a view, then lets the main looper run: ButterKnife re-enables clicks from a post. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
