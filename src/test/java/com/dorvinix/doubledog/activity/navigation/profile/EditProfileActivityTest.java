/*
 * Tests EditProfileActivity for a newly signed-up user. In the first test a photo is taken through
 * a camera activity registered with the package manager, the name and username are saved, and the
 * test then checks the server's record, the uploaded avatar and the app's cached user. The second
 * test saves a username that is already taken and expects an error toast, with the screen and the
 * server's username left unchanged.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /** Signs up a fresh user over HTTP and logs the app in as it; answers {token, username}. */
    private static String[] loginFreshUser() throws IOException {
        // A base-36 nanoTime suffix keeps the username unique.
        String name = "ed" + Long.toString(System.nanoTime(), 36);
        JsonObject auth = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"pw123456\",\"fullName\":\"Ed\"}")).getAsJsonObject();
        TestSupport.login(name, "pw123456");
        // The token comes from the signup response, so the server can be queried independently of
        // the app's own session.
        return new String[]{auth.getAsJsonObject("accessToken").get("token").getAsString(), name};
    }

    private static void save(EditProfileActivity edit, String fullName, String username) {
        ((EditText) edit.findViewById(R.id.name_tv)).setText(fullName);
        ((EditText) edit.findViewById(R.id.username_et)).setText(username);
        // Both fields are replaced before saving, so the save sends the new name and username.
        edit.findViewById(R.id.save_btn).performClick();
    }

    @Test
    public void newPhotoNameAndUserNameAreSavedAndTheUserReloaded() throws Exception {
        String[] user = loginFreshUser();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the camera permission and registers an activity answering ACTION_IMAGE_CAPTURE in
        // the default category, so the capture intent resolves.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);

        EditProfileActivity edit = TestSupport.launch(EditProfileActivity.class, new Intent());
        edit.findViewById(R.id.photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult photo = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        // Returns a 64 × 64 bitmap under "data", as a camera returns its thumbnail. The activity
        // then uploads it behind a dialog.
        shadowOf(edit).receiveResult(photo.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Prefixing the current name keeps the new username unique.
        String username = "re" + user[1];
        save(edit, "Renamed Ed", username);
        waitFor(edit::isFinishing);

        JsonObject me = new JsonParser().parse(http("GET", "/user/me", user[0], null)).getAsJsonObject();
        assertEquals(username, me.get("username").getAsString());
        assertEquals("Renamed Ed", me.get("fullName").getAsString());
        String avatar = me.get("avatarUrl").getAsString();
        // The avatar URL lies under the backend's /files/ path, and fetching its path returns a
        // non-empty body.
        assertTrue(avatar, avatar.startsWith(System.getProperty("doubledog.backend") + "/files/"));
        assertTrue(http("GET", avatar.substring(System.getProperty("doubledog.backend").length()), null, null).length() > 0);
        // The cached current user is reloaded asynchronously, so the new username is polled for.
        waitFor(() -> username.equals(DoubleDogApplication.getCurrentUser().mUsername));
    }

    @Test
    public void aUserNameInUseShowsItsMessageAndKeepsTheScreen() throws Exception {
        String[] user = loginFreshUser();
        EditProfileActivity edit = TestSupport.launch(EditProfileActivity.class, new Intent());

        // aliceace is a seeded account, so that username is already in use.
        save(edit, "Ed", "aliceace");
        String message = edit.getString(R.string.msg_aleady_use);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(edit.isFinishing());
        JsonObject me = new JsonParser().parse(http("GET", "/user/me", user[0], null)).getAsJsonObject();
        // The failed save leaves the server's username as it was at signup.
        assertEquals(user[1], me.get("username").getAsString());
    }
}
