/*
 * Exercises the share screen that opens from the own proofs grid, against the live backend with
 * seeded and fresh users. open puts a one-item DarePreviewListAdapter in a host activity and taps
 * the preview, so the screen starts as it does from the profile. finishedDare builds the dare JSON
 * such a list holds, and the proof's age sets the share window. Tests log in before opening, then
 * use the platform buttons, checkboxes and caption, and check toasts, dialogs and backend state:
 * bones, shares and the proofs list. The delete test borrows DareActivityTest's helpers to build a
 * dare that really finished.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.profile.DarePreviewListAdapter;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest;
import com.dorvinix.doubledog.model.DareDto;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.signUp;
import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void clicksTakeEffect() {
        // Runs the same setup as FullScreenPlayerActivityTest before every test here.
        new FullScreenPlayerActivityTest().clicksTakeEffect();
    }

    /** A finished dare as the own proofs list holds it: one proof by the winner, made minutes ago. */
    static DareDto finishedDare(long id, long initiator, long winner, long proofId, long proofAgeMinutes) {
        String url = System.getProperty("doubledog.backend") + "/files/proof-pushups.jpg";
        // createDate is epoch milliseconds minus the age, so an age of 70 minutes sets it
        // 4,200,000 ms in the past.
        String created = String.valueOf(System.currentTimeMillis() - proofAgeMinutes * 60000L);
        // partnerId and payeeId are both the winner, and the only document belongs to the winner,
        // as in a dare the winner won.
        String json = "{\"id\":" + id + ",\"initiatorId\":" + initiator + ",\"partnerId\":" + winner + ",\"payeeId\":" + winner
                + ",\"documentId\":" + proofId + ",\"documents\":[{\"id\":" + proofId + ",\"createDate\":\"" + created
                + "\",\"url\":\"" + url + "\",\"previewUrl\":\"" + url + "\",\"suffix\":\"jpg\",\"userId\":" + winner + "}]}";
        return new Gson().fromJson(json, DareDto.class);
    }

    /**
     * Seed dare 26: daveydog dared bobbybones, who won; its proof, document 33, was made about 70
     * minutes before the backend started and is not shared.
     */
    static DareDto plankDare() {
        // Initiator 5 and winner 3 map daveydog to id 5 and bobbybones to id 3; the shares list of
        // user 3 is read later.
        return finishedDare(26, 5, 3, 33, 70);
    }

    /** Shows the dare in the own proofs grid and taps it, as the profile screen does. */
    static ShareActivity open(DareDto dare) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        // A plain host activity takes the place of the profile screen, holding the grid with this
        // single dare.
        grid.setAdapter(new DarePreviewListAdapter(new ArrayList<>(Collections.singletonList(dare)), host.getWindowManager(), true));
        host.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The grid was laid out just above, so its first child exists when the preview is tapped.
        grid.getChildAt(0).findViewById(R.id.preview).performClick();
        // The cast fails if the tap started anything other than ShareActivity.
        return (ShareActivity) TestSupport.follow(host);
    }

    static double bones(String token) throws Exception {
        // Reads balances.BONES as a double; callers compare it with a tolerance.
        return new JsonParser().parse(TestSupport.http("GET", "/user/me", token, null)).getAsJsonObject()
                .getAsJsonObject("balances").get("BONES").getAsDouble();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike DareActivityTest.latestDialog this answers null instead of failing, so waitFor
        // can poll it until a dialog appears.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void theWinnerSharesToTheFeedAndCollectsBones() throws Exception {
        String token = TestSupport.tokenOf("bobbybones", "bobby123");
        double before = bones(token);
        TestSupport.login("bobbybones", "bobby123");
        final ShareActivity share = open(plankDare());
        assertEquals("Share", text(share, R.id.title));
        // With a one-day window, as the next test's name implies, a proof 70 minutes old leaves
        // 24:00 - 1:10 = 22:50, hence the "22:" prefix.
        TestSupport.waitFor(() -> text(share, R.id.remainingtimeview).startsWith("Share time left: 22:"));

        // Choosing the DoubleDog platform reveals the audience radio group.
        share.findViewById(R.id.double_dog).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.radio_grp).getVisibility());
        // Sharing to followers is what puts the share in aliceace's following feed, which is
        // checked at the end.
        share.findViewById(R.id.followers_rb).performClick();
        ((EditText) share.findViewById(R.id.caption_et)).setText("Planked it");
        // 140 minus the 10 characters of "Planked it" gives 130.
        assertEquals("130", text(share, R.id.chars_left_tv));
        TestSupport.waitFor(() -> true); // lets ButterKnife take clicks again
        share.findViewById(R.id.share_btn).performClick();

        TestSupport.waitFor(() -> latestDialog() != null && latestDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
        AlertDialog reward = latestDialog();
        assertEquals("+ 3 BONES for sharing.", ((TextView) reward.findViewById(android.R.id.message)).getText().toString());
        // The dialog text and the backend balance must both show the 3-bone reward.
        assertEquals(before + 3, bones(token), 0.001);
        // The app's cached user is updated asynchronously, hence the wait before dismissing the
        // dialog.
        TestSupport.waitFor(() -> DoubleDogApplication.getCurrentUser().mBalances.mBones == before + 3);
        reward.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(share::isFinishing);

        // It is the newest of bobby's shares and shows in the home feed of a follower (aliceace).
        JsonObject mine = array(TestSupport.http("GET", "/social/shares/list/3?start=0&count=5", token, null)).get(0).getAsJsonObject();
        // mine is entry 0 of list 3, bobbybones' shares, which the test expects to be the newest.
        assertEquals("Planked it", mine.get("status").getAsString());
        assertEquals(26, mine.getAsJsonObject("contract").get("id").getAsLong());
        boolean inFeed = false;
        // Scans the first 20 entries of aliceace's following feed; |= keeps any match.
        for (JsonElement shown : array(TestSupport.http("GET", "/social/shares/list?following=true&start=0&count=20",
                TestSupport.tokenOf("aliceace", "alice123"), null))) {
            inFeed |= shown.getAsJsonObject().get("id").getAsLong() == mine.get("id").getAsLong();
        }
        assertTrue(inFeed);
    }

    static JsonArray array(String json) {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    /** Whether the dare is among the user's proofs (finished dares they won). */
    static boolean inProofs(String token, long dareId) throws Exception {
        // Only the first 50 completed dares are checked, so a dare beyond them reads as absent.
        for (JsonElement dare : array(TestSupport.http("GET", "/contract/list/complete?key=doubledog&start=0&count=50", token, null))) {
            if (dare.getAsJsonObject().get("id").getAsLong() == dareId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aShareNeedsAPlatformAShortCaptionAndAProofOfTheLastDay() throws Exception {
        // Seed dare 22: daveydog won against bobbybones with a proof made 47 hours ago.
        TestSupport.login("daveydog", "davey123");
        // A proof 47 hours old lies outside a one-day window, so no countdown shows and the share
        // is refused in the end.
        ShareActivity share = open(finishedDare(22, 3, 5, 31, 47 * 60));
        TestSupport.waitFor(() -> true);
        assertEquals(View.GONE, share.findViewById(R.id.remainingtimeview).getVisibility());

        // No platform is chosen yet, so the screen refuses with a toast before any request.
        share.findViewById(R.id.share_btn).performClick();
        assertEquals("Select at least one platform to share to", ShadowToast.getTextOfLatestToast());

        TestSupport.waitFor(() -> true);
        share.findViewById(R.id.double_dog).performClick();
        EditText caption = share.findViewById(R.id.caption_et);
        // 141 'x' characters, one over 140, make the counter show -1 and block sharing.
        caption.setText(new String(new char[141]).replace('\0', 'x'));
        assertEquals("-1", text(share, R.id.chars_left_tv));
        TestSupport.waitFor(() -> true);
        share.findViewById(R.id.share_btn).performClick();
        assertEquals("Caption must be less than 140 characters", ShadowToast.getTextOfLatestToast());

        caption.setText("Still hot");
        TestSupport.waitFor(() -> true);
        share.findViewById(R.id.share_btn).performClick();
        // With a platform and a valid caption the request reaches the backend; its refusal shows
        // as a toast and the screen stays open.
        TestSupport.waitFor(() -> "Error during sharing".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isFinishing());
    }

    @Test
    public void linkingTwitterAddsTheProfile() throws Exception {
        String name = unique("tweeter");
        final String token = signUp(name);
        // "secret1" has to match the password that signUp sets.
        TestSupport.login(name, "secret1");
        ShareActivity share = open(plankDare());

        share.findViewById(R.id.twitter).performClick();
        // Linking finishes asynchronously, so the test waits on the app's cached user, then looks
        // for a TWITTER entry among the backend profiles.
        TestSupport.waitFor(() -> DoubleDogApplication.getCurrentUser().hasTwitter());
        assertTrue(((CheckBox) share.findViewById(R.id.twitter_cb)).isChecked());
        boolean linked = false;
        for (JsonElement profile : new JsonParser().parse(TestSupport.http("GET", "/user/me", token, null))
                .getAsJsonObject().getAsJsonArray("profiles")) {
            linked |= "TWITTER".equals(profile.getAsJsonObject().get("platform").getAsString());
        }
        assertTrue(linked);
    }

    @Test
    public void linkingFacebookOpensItsLoginAndACancelUnchecksTheBox() throws Exception {
        String name = unique("facer");
        signUp(name);
        TestSupport.login(name, "secret1");
        ShareActivity share = open(plankDare());

        share.findViewById(R.id.facebook).performClick();
        // The Facebook button starts FacebookActivity for a result and ticks the box at once; a
        // canceled result then unticks it.
        ShadowActivity.IntentForResult login = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(((CheckBox) share.findViewById(R.id.fb_cb)).isChecked());

        shadowOf(share).receiveResult(login.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(((CheckBox) share.findViewById(R.id.fb_cb)).isChecked());
    }

    @Test
    public void deleteHidesTheDareOnlyForItsPlayers() throws Exception {
        String name = unique("stranger");
        signUp(name);
        TestSupport.login(name, "secret1");
        ShareActivity stranger = open(plankDare());
        // A user who took no part in the dare still gets the menu, but the backend refuses the
        // delete and the screen stays open.
        stranger.findViewById(R.id.second_image).performClick();
        latestDialog().getListView().performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> "Failed to delete dare".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stranger.isFinishing());

        // A fresh winner deletes the dare from their proofs.
        DareActivityTest.Player loser = DareActivityTest.player("Lou");
        DareActivityTest.Player winner = DareActivityTest.fundedPlayer("Win");
        long id = DareActivityTest.proven(loser, winner, 2);
        // The loser's verify ends the dare with the winner paid, which puts it among the winner's
        // proofs.
        DareActivityTest.complete(loser.token, id, "{\"verify\":true}");
        assertTrue(inProofs(winner.token, id));
        final ShareActivity player = open(DareActivityTest.fetch(winner.token, id));
        player.findViewById(R.id.second_image).performClick();
        AlertDialog more = latestDialog();
        // The click below uses index 0, so item 0 must be Delete.
        assertEquals("Delete", String.valueOf(more.getListView().getAdapter().getItem(0)));
        more.getListView().performItemClick(null, 0, 0);
        TestSupport.waitFor(player::isFinishing);
        assertFalse(inProofs(winner.token, id));
    }
}
