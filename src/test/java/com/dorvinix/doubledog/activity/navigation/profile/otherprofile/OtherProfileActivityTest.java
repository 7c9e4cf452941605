/*
 * Robolectric tests for another user's profile screen. Each signs up fresh users over HTTP, logs
 * in as the viewer and opens the screen the way the app does. open waits until the screen's
 * userDto has a relationship status, which marks its first load as done; the checks then compare
 * clicks on the screen with relationship, notification and share data read from the backend. The
 * tests cover follow and unfollow through a confirm dialog, a request left pending by a private
 * account, block and unblock, the shares grid, the hidden view in safe mode, and how the grid
 * rebinds and scrolls while a follow reloads it.
 */
package com.dorvinix.doubledog.activity.navigation.profile.otherprofile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherProfileActivityTest {

    /** Signs up a fresh user over HTTP; answers {token, id, username}. */
    private static String[] freshUser() throws IOException {
        // The base-36 nanoTime suffix keeps each signed-up username distinct across calls and
        // runs.
        String name = "op" + Long.toString(System.nanoTime(), 36);
        JsonObject auth = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"pw123456\",\"fullName\":\"Op\"}")).getAsJsonObject();
        return new String[]{auth.getAsJsonObject("accessToken").get("token").getAsString(),
                auth.getAsJsonObject("user").get("id").getAsString(), name};
    }

    /** Opens the profile of the user as the app does (a UserDto under AppConst.USER) and waits for its load. */
    private static OtherProfileActivity open(long id, String username) throws Exception {
        UserDto user = new UserDto();
        user.mId = id;
        user.mUsername = username;
        OtherProfileActivity profile = TestSupport.launch(OtherProfileActivity.class, new Intent().putExtra(AppConst.USER, user));
        // The UserDto passed in has no status, so waiting for one waits for the screen's own load.
        waitFor(() -> profile.userDto.mRelationshipStatus != null);
        return profile;
    }

    /** What the viewer (token) is to the user, read from the backend. */
    private static String status(String token, String id) throws IOException {
        // The viewer's view of the user; the tests expect FOLLOWING, PENDING or UNKNOWN here.
        return new JsonParser().parse(http("GET", "/user/them/" + id, token, null)).getAsJsonObject()
                .get("relationshipStatus").getAsString();
    }

    private static void clickInLatestDialog(int id) {
        // The latest dialog is the confirm dialog opened by the click just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void followUnfollowAndDareMe() throws Exception {
        String[] viewer = freshUser();
        String[] target = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        OtherProfileActivity profile = open(Long.parseLong(target[1]), target[2]);

        profile.findViewById(R.id.second_image).performClick();
        // second_image is the follow button; the fresh target is not private, so the status
        // becomes FOLLOWING rather than PENDING.
        waitFor(() -> "FOLLOWING".equals(status(viewer[0], target[1])));
        String notifications = http("GET", "/notification/list?start=0&count=25", target[0], null);
        // The target's notifications must hold a FOLLOW action that names the viewer; the message
        // argument prints the whole response on failure.
        assertTrue(notifications, notifications.contains("\"action\":\"FOLLOW\"") && notifications.contains(viewer[2]));

        profile.findViewById(R.id.second_image).performClick();
        // A second click while following opens a confirm dialog that names the target, and
        // confirming it unfollows.
        assertEquals(target[2], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_userid)).getText().toString());
        clickInLatestDialog(R.id.ok);
        waitFor(() -> "UNKNOWN".equals(status(viewer[0], target[1])));

        profile.findViewById(R.id.dare_me).performClick();
        // Lets ButterKnife's click debouncing, which is shared by all screens, take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dare = shadowOf(profile).getNextStartedActivity();
        assertEquals(NewDareActivity.class.getName(), dare.getComponent().getClassName());
        // The dare screen gets a UserDto for the profile's user under AppConst.USER.
        assertEquals(Long.parseLong(target[1]), ((UserDto) dare.getSerializableExtra(AppConst.USER)).mId);
    }

    @Test
    public void aPrivateAccountKeepsTheFollowRequestPending() throws Exception {
        String[] viewer = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        // Id 4 is private, so the follow stays PENDING and shows in that account's pending list.
        OtherProfileActivity profile = open(4, "carolcool");

        profile.findViewById(R.id.second_image).performClick();
        waitFor(() -> "PENDING".equals(status(viewer[0], "4")));
        String pending = http("GET", "/relationship/pending", TestSupport.tokenOf("carolcool", "carol123"), null);
        assertTrue(pending.contains(viewer[2]));
    }

    @Test
    public void blockClosesTheProfileAndUnblockFreesIt() throws Exception {
        String[] viewer = freshUser();
        String[] target = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        OtherProfileActivity profile = open(Long.parseLong(target[1]), target[2]);

        // first_image opens the block confirm dialog, and confirming it closes the screen.
        profile.findViewById(R.id.first_image).performClick();
        clickInLatestDialog(R.id.ok);
        waitFor(profile::isFinishing);
        assertTrue(http("GET", "/relationship/blocked", viewer[0], null).contains(target[2]));

        OtherProfileActivity again = open(Long.parseLong(target[1]), target[2]);
        // A reopened screen loads status BLOCKED, and its follow button then unblocks, so the
        // status goes back to UNKNOWN.
        assertEquals("BLOCKED", again.userDto.mRelationshipStatus);
        again.findViewById(R.id.second_image).performClick();
        waitFor(() -> "UNKNOWN".equals(status(viewer[0], target[1])));
    }

    @Test
    public void sharesGridAndNsfwProfileHiddenInSafeMode() throws Exception {
        String[] viewer = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        // The grid's expected size is the backend's first 25 shares of user 3.
        int shares = new JsonParser().parse(http("GET", "/social/shares/list/3?start=0&count=25", viewer[0], null)).getAsJsonArray().size();
        assertTrue(shares > 0);

        OtherProfileActivity bobby = open(3, "bobbybones");
        RecyclerView grid = bobby.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter().getItemCount() == shares);
        assertEquals(View.VISIBLE, bobby.findViewById(R.id.profile_parent).getVisibility());

        // With safe mode on for the current user, user 5's profile is replaced by the hidden view.
        DoubleDogApplication.getCurrentUser().mSafeMode = true;
        OtherProfileActivity davey = open(5, "daveydog");
        assertEquals(View.VISIBLE, davey.findViewById(R.id.hiddenprofile).getVisibility());
        assertEquals(View.GONE, davey.findViewById(R.id.profile_parent).getVisibility());
    }

    /** Shares a proof the winner won against a fresh player. */
    private static void shareWon(DareActivityTest.Player winner) throws Exception {
        DareActivityTest.Player loser = DareActivityTest.player("Lou");
        long id = DareActivityTest.proven(loser, winner, 2);
        DareActivityTest.complete(loser.token, id, "{\"verify\":true}");
        // Sharing the contract puts the won proof in the winner's shares.
        http("POST", "/social/share", winner.token, "{\"contractId\": " + id + ", \"friendFeed\": true}");
    }

    private static void layOut(RecyclerView grid, int height) {
        // Width is fixed at 480 and the height decides how many tiles get laid out; a height of
        // 100 leaves the third share unbound.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, height);
    }

    @Test
    public void aVideoShareTakingTheFirstTileAfterAReloadShowsNoOlderImage() throws Exception {
        DareActivityTest.Player winner = DareActivityTest.fundedPlayer("Win");
        shareWon(winner);
        // A video proof (no preview), won and shared only once the grid shows the image.
        DareActivityTest.Player loser = DareActivityTest.player("Lou");
        // The video dare runs in this order: the winner views it, uploads a document and performs
        // with it, and the loser verifies; it is shared only later.
        long video = DareActivityTest.dare(loser, winner.id, 2);
        DareActivityTest.complete(winner.token, video, "{\"view\":true}");
        // Logging in as the winner lets the upload below go out through the app's client as the
        // winner.
        TestSupport.login(winner.username, DareActivityTest.PASSWORD);
        // The upload is a tiny body typed video/mp4, so this proof carries no image preview.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "proof.mp4",
                RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24}));
        long document = RetrofitSingleton.DARE_REST
                .uploadDocument(RequestBody.create(MediaType.parse("text/plain"), "proof"), file).execute().body().mId;
        DareActivityTest.complete(winner.token, video, "{\"perform\":true,\"documentId\":" + document + "}");
        DareActivityTest.complete(loser.token, video, "{\"verify\":true}");

        String[] viewer = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        OtherProfileActivity profile = open(winner.id, winner.username);
        RecyclerView grid = profile.findViewById(R.id.listview);
        // Lays the grid out at height 400 on each poll until the single image share is bound with
        // a drawable, so tile 0 has shown that image before the reload.
        waitFor(() -> {
            layOut(grid, 400);
            return grid.getChildCount() == 1 && ((ImageView) grid.getChildAt(0).findViewById(R.id.preview)).getDrawable() != null;
        });

        // A follow reloads the grid, where the video share now comes first.
        http("POST", "/social/share", winner.token, "{\"contractId\": " + video + ", \"friendFeed\": true}");
        // The follow reloads the grid; the video share now comes first, so tile 0 rebinds to it.
        profile.findViewById(R.id.second_image).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layOut(grid, 400);
        // Tile 0's preview must be empty, not the image that the same view showed before the
        // reload.
        assertNull(((ImageView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview)).getDrawable());
    }

    @Test
    public void theSharesGridScrollsWhileAFollowReloadsIt() throws Exception {
        DareActivityTest.Player winner = DareActivityTest.fundedPlayer("Win");
        for (int i = 0; i < 3; i++) {
            shareWon(winner);
        }
        String[] viewer = freshUser();
        TestSupport.login(viewer[2], "pw123456");
        OtherProfileActivity profile = open(winner.id, winner.username);
        RecyclerView grid = profile.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // Low enough that the third share is laid out only when scrolled to.
        layOut(grid, 100);

        // Scrolling right after the follow click makes the grid bind the third share while its
        // data reloads; the test expects no failure and the count back at 3.
        profile.findViewById(R.id.second_image).performClick();
        grid.scrollBy(0, 400);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }
}
