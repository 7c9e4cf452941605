/*
 * Walks the multi-step sign-up screen against the backend: name and password, then user name, then
 * photo, then account creation, checked afterwards through /user/me. Every step advances with the
 * same next button. Each helper asserts which section is visible, so a refused step fails at once.
 * The photo step is fed by registering a gallery activity with the package manager and a PNG
 * stream with the content resolver, then replaying the picker's result. The user-name rules and
 * sign-up while a Facebook access token is current are covered too.
 */
package com.dorvinix.doubledog.activity.credential;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.utils.AppConst;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupProfileInfoTest {

    @Test
    public void phoneSignUpWithPhotoLogsInAndAsksTheAge() throws Exception {
        String username = freshName();
        // Reuses the name's last seven digits after "+1555" to form a ten-digit national number,
        // so "new00012345" gives "+15550012345".
        String phone = "+1555" + username.substring(username.length() - 7);
        SignupProfileInfo signup = TestSupport.launch(SignupProfileInfo.class,
                new Intent().putExtra(AppConst.PHONE_NUMBER, phone));
        namePassword(signup);
        chooseUsername(signup, username);
        // This next leaves the user-name section, and the photo section must now be visible.
        click(signup, R.id.next);
        assertEquals(View.VISIBLE, signup.findViewById(R.id.photo_parent).getVisibility());

        // A photo picked from the gallery is uploaded at once.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter picks = new IntentFilter(Intent.ACTION_GET_CONTENT);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addCategory(Intent.CATEGORY_OPENABLE);
        picks.addDataType("image/*");
        shadowOf(signup.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(signup.getPackageManager()).addIntentFilterForActivity(gallery, picks);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] png = png();
        // Every open of the picked URI yields a new stream over the same PNG bytes, so the upload
        // reads a real image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        click(signup, R.id.photo);
        Dialog choices = ShadowDialog.getLatestDialog();
        ((AlertDialog) choices).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(signup).getNextStartedActivityForResult();
        // Drops the copy Robolectric also keeps in the plain started queue, so the later wait for
        // the age screen does not see the picker intent.
        shadowOf(signup).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        shadowOf(signup).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload begins when the result arrives and finishes asynchronously. avatarUrl being
        // set marks it done, and only then is the final next tapped.
        TestSupport.waitFor(() -> signup.avatarUrl != null);

        click(signup, R.id.next);
        TestSupport.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(EditAgeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        JsonObject me = me();
        assertEquals(username, me.get("username").getAsString());
        assertEquals(phone, me.get("phone").getAsString());
        assertEquals(signup.avatarUrl, me.get("avatarUrl").getAsString());
        // avatarUrl begins with the backend base taken from the doubledog.backend property.
        // Cutting that off leaves a path that is fetched to confirm the uploaded file is served.
        String path = signup.avatarUrl.substring(System.getProperty("doubledog.backend").length());
        assertFalse(TestSupport.http("GET", path, null, null).isEmpty());
    }

    @Test
    public void usernameMustBeFreeLettersAndDigitsAndSixLong() throws Exception {
        SignupProfileInfo signup = TestSupport.launch(SignupProfileInfo.class, new Intent());
        namePassword(signup);
        TextView error = signup.findViewById(R.id.username_error);
        EditText username = signup.findViewById(R.id.username);

        // Nothing typed yet.
        assertRefused(signup);

        // Five characters is one short of the six-character minimum, so the limit message shows
        // and next stays refused.
        username.setText("abc12");
        assertEquals(signup.getString(R.string.username_limit), error.getText().toString());
        assertRefused(signup);

        username.setText("abc123!");
        // A character other than a letter or digit raises a toast and is removed, leaving "abc123"
        // in the field.
        assertEquals(signup.getString(R.string.msg_username), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", username.getText().toString());

        username.setText("aliceace");
        // Whether a name is taken is asked of the backend asynchronously, so the error text is
        // polled; this name belongs to a seeded account.
        TestSupport.waitFor(() -> "aliceace is already taken.".equals(error.getText().toString()));
        assertRefused(signup);
    }

    @Test
    public void facebookSessionSignsUpAsThatFacebookAccount() throws Exception {
        String username = freshName();
        // Token and user id are built from the fresh name, so each run signs up as a new Facebook
        // identity; the remaining constructor arguments are null.
        AccessToken.setCurrentAccessToken(new AccessToken("fb" + username, FacebookSdk.getApplicationId(),
                "id" + username, null, null, null, null, null, null));
        try {
            SignupProfileInfo signup = TestSupport.launch(SignupProfileInfo.class, new Intent());
            namePassword(signup);
            chooseUsername(signup, username);
            click(signup, R.id.next);
            // The first next leaves the user-name section, and the second, with no photo picked,
            // creates the account.
            click(signup, R.id.next);
            TestSupport.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
            assertEquals(EditAgeActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
            JsonObject profile = me().getAsJsonArray("profiles").get(0).getAsJsonObject();
            assertEquals("FACEBOOK", profile.get("platform").getAsString());
        } finally {
            // Clears the static current token in finally, so later tests do not start with a
            // Facebook session even when an assertion fails.
            AccessToken.setCurrentAccessToken(null);
        }
    }

    private static String freshName() {
        // "new" plus the last eight nanosecond-clock digits, zero-padded, to keep names distinct
        // across runs.
        return "new" + String.format("%08d", Math.abs(System.nanoTime() % 100000000));
    }

    private static void namePassword(SignupProfileInfo signup) {
        ((EditText) signup.findViewById(R.id.fullname)).setText("New Person");
        ((EditText) signup.findViewById(R.id.password)).setText("secret1");
        click(signup, R.id.next);
        assertEquals(View.VISIBLE, signup.findViewById(R.id.username_parent).getVisibility());
    }

    /** Types a free user name and waits until the backend check clears it. */
    private static void chooseUsername(SignupProfileInfo signup, String username) throws Exception {
        ((EditText) signup.findViewById(R.id.username)).setText(username);
        // A hidden error view is taken as the backend having cleared the name.
        TestSupport.waitFor(() -> signup.findViewById(R.id.username_error).getVisibility() != View.VISIBLE);
    }

    /**
     * Requires the error to be shown, taps next, and checks that the screen stayed on the
     * user-name section with the photo section not visible.
     */
    private static void assertRefused(SignupProfileInfo signup) {
        assertEquals(View.VISIBLE, signup.findViewById(R.id.username_error).getVisibility());
        click(signup, R.id.next);
        assertEquals(View.VISIBLE, signup.findViewById(R.id.username_parent).getVisibility());
        assertTrue(signup.findViewById(R.id.photo_parent).getVisibility() != View.VISIBLE);
    }

    private static JsonObject me() throws Exception {
        return new JsonParser().parse(TestSupport.http("GET", "/user/me", DoubleDogApplication.authToken, null))
                .getAsJsonObject();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage has all-zero pixels, so this encodes a plain black 64 by 48 PNG in
        // memory.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Taps a view, then lets the main looper run: ButterKnife re-enables clicks from a post. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
