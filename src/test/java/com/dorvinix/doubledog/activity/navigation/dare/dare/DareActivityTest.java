/*
 * Drives the dare screen end to end against a live backend under Robolectric. Each test creates
 * its own players over HTTP and moves the dare through the backend's task forms to the state it
 * needs. It then opens DareActivity as the user on turn and checks both the buttons shown and the
 * dare the screen hands back. A typical path is player or fundedPlayer, then dare, then complete
 * or proven, then TestSupport.login, open, a click and resultOf. Each test logs in before opening,
 * because app-side requests such as the RetrofitSingleton upload act for the logged-in user, while
 * fetch and complete name a token. ShareActivityTest and TrialActivityTest reuse the static
 * helpers at the bottom, so a change there affects all three.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DareActivityTest {

    // ---- the job: play a dare -------------------------------------------------------------------

    @Test
    public void partnerUploadsAProofAndTheInitiatorConfirmsIt() throws Exception {
        // Ivy only initiates and needs no bones; the partner redeems the accept bonus because
        // accepting a dare holds bones in escrow.
        Player initiator = player("Ivy");
        Player partner = fundedPlayer("Paul");
        long id = dare(initiator, partner.id, 2);
        // The partner's "view" form accepts the dare, which leaves the proof upload as the
        // partner's task.
        complete(partner.token, id, "{\"view\":true}");

        TestSupport.login(partner.username, PASSWORD);
        DareActivity play = open(partner.token, id);
        assertEquals(text(R.string.playdare_btn_upload), ((TextView) play.findViewById(R.id.right_btn)).getText().toString());
        // Registers a gallery picker first, so the GET_CONTENT intent started by choosing item 2
        // resolves and can be captured on the next line.
        allowGalleryPicks();
        play.findViewById(R.id.right_btn).performClick();
        chooseItem(2);
        Intent pick = shadowOf(play).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://test.media/proof/" + id);
        final byte[] jpeg = jpeg();
        // The screen reads the picked URI through the content resolver, so the shadow resolver
        // must serve the JPEG bytes for this exact URI before the result arrives.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        // Handing back the URI starts the upload and the perform step; resultOf then waits until
        // the screen closes itself.
        shadowOf(play).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        DareDto proven = resultOf(play);
        // Once the proof is in, the turn moves to the initiator's verify form, and the dare
        // carries an image document.
        assertEquals("initiatorVerify", proven.mCurrentTask.mFormKey);
        assertTrue(proven.getDocument().isImage());

        TestSupport.login(initiator.username, PASSWORD);
        DareActivity verify = open(initiator.token, id);
        assertEquals(text(R.string.playdare_btn_confirm), ((TextView) verify.findViewById(R.id.right_btn)).getText().toString());
        // Confirming verifies the proof, which ends the dare with the partner as payee.
        verify.findViewById(R.id.right_btn).performClick();
        DareDto done = resultOf(verify);
        assertFalse(done.isActive());
        // The 12 checked next is the 10-bone bonus plus the payment of 2.
        assertEquals(partner.id, done.mPayeeId);
        // The partner got the payment; the holds of both are released.
        assertEquals(12, count(partner.token, "balances", "BONES"));
        assertEquals(0, count(partner.token, "escrows", "BONES"));
    }

    @Test
    public void aContestedProofGoesToPublicTrial() throws Exception {
        Player initiator = player("Ina");
        Player partner = fundedPlayer("Pia");
        // proven leaves the dare at the initiator's verify task with an uploaded image proof.
        long id = proven(initiator, partner, 2);

        TestSupport.login(initiator.username, PASSWORD);
        DareActivity contest = open(initiator.token, id);
        // The left button contests, which asks for a comment in an AlertDialog; findEditText takes
        // the first EditText in its view tree.
        contest.findViewById(R.id.left_btn).performClick();
        AlertDialog comment = latestDialog();
        findEditText(comment.getWindow().getDecorView()).setText("Not twenty");
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A contest hands the turn back to the partner, who may then take it to trial.
        assertEquals("partnerContest", resultOf(contest).mCurrentTask.mFormKey);

        TestSupport.login(partner.username, PASSWORD);
        DareActivity trial = open(partner.token, id);
        assertEquals(text(R.string.playdare_btn_trial), ((TextView) trial.findViewById(R.id.center_btn)).getText().toString());
        trial.findViewById(R.id.center_btn).performClick();
        // The trial button only opens a confirmation; the request goes out after its positive
        // button.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DareDto onTrial = resultOf(trial);
        assertEquals("publicVerify", onTrial.mCurrentTask.mFormKey);
        // The completed tasks are read in order: the last is the partner's contest step, and the
        // one before it is the initiator's verify that carried the comment.
        assertEquals("Not twenty", onTrial.mCompletedTasks.get(onTrial.mCompletedTasks.size() - 2).mVariables.mContestComment);
    }

    @Test
    public void theInitiatorNudgesAndCancelsADareNotYetAccepted() throws Exception {
        Player initiator = player("Nia");
        // This partner is unfunded and never acts, so the dare stays unaccepted, and only then is
        // cancelling allowed.
        Player partner = player("Ned");
        long id = dare(initiator, partner.id, 3);

        TestSupport.login(initiator.username, PASSWORD);
        DareActivity play = open(initiator.token, id);
        assertEquals(text(R.string.playdare_btn_nudge), ((TextView) play.findViewById(R.id.center_btn)).getText().toString());
        play.findViewById(R.id.center_btn).performClick();
        // A nudge reports only through a toast, so the test polls the latest toast text.
        TestSupport.waitFor(() -> text(R.string.playdare_nudge_sent).equals(ShadowToast.getTextOfLatestToast()));

        // The second image opens a list dialog; item 1 followed by the confirmation cancels the
        // dare and closes the screen.
        play.findViewById(R.id.second_image).performClick();
        chooseItem(1);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(play::isFinishing);
        DareDto canceled = fetch(initiator.token, id);
        assertFalse(canceled.isActive());
        assertEquals("Canceled", canceled.mCancelReason);
        // An escrow of 0 shows that the initiator's payment of 3 is no longer held after the
        // cancel.
        assertEquals(0, count(initiator.token, "escrows", "BONES"));
    }

    @Test
    public void aTimeExtenderGivesTheTaskOnTurnMoreTime() throws Exception {
        Player initiator = player("Tia");
        // aliceace is a seeded user who must own at least one TIME_EXTENDER, since the count is
        // expected to drop by one.
        String alice = TestSupport.tokenOf("aliceace", "alice123");
        long aliceId = json(TestSupport.http("GET", "/user/me", alice, null)).get("id").getAsLong();
        long id = dare(initiator, aliceId, 1);
        complete(alice, id, "{\"view\":true}");
        int extenders = count(alice, "userFeatureCounts", "TIME_EXTENDER");
        long before = fetch(alice, id).mExpirationTime;

        TestSupport.login("aliceace", "alice123");
        DareActivity play = open(alice, id);
        // The extend control is visible while alice's accepted task is running.
        assertEquals(View.VISIBLE, play.findViewById(R.id.extend_time).getVisibility());
        play.findViewById(R.id.extend_time).performClick();
        TestSupport.waitFor(() -> text(R.string.playdare_time_extended).equals(ShadowToast.getTextOfLatestToast()));
        // The expiration must move ahead by at least 23 * 3600 = 82800 from its earlier value.
        assertTrue(fetch(alice, id).mExpirationTime >= before + 23 * 3600);
        assertEquals(extenders - 1, count(alice, "userFeatureCounts", "TIME_EXTENDER"));
    }

    // ---- the rules the flow rests on --------------------------------------------------------------

    @Test
    public void theBackendRefusesWrongTurns() throws Exception {
        Player initiator = player("Wes");
        Player partner = fundedPlayer("Wyn");
        long id = dare(initiator, partner.id, 2);
        // The id of the partner's accept step; the refusals below aim at it or at a task id that
        // is not current.
        String view = "/contract/complete/" + id + "/" + fetch(partner.token, id).mCurrentTask.mId;

        refused(403, "POST", view, initiator.token, "{\"view\":true}");              // not the initiator's turn
        refused(409, "POST", "/contract/complete/" + id + "/other", partner.token, "{\"view\":true}"); // not the current task
        refused(400, "POST", view, partner.token, "{\"view\":true,\"trial\":true}");  // no trial before a contest
        // Only this request is accepted, which moves the dare on to partnerTask.
        TestSupport.http("POST", view, partner.token, "{\"view\":true}");
        refused(409, "POST", view, partner.token, "{\"view\":true}");                 // that task is done
        refused(409, "POST", "/contract/cancel/" + id, initiator.token, "{}");        // accepted dares stay
        // Checks that none of the refused calls changed the state.
        assertEquals("partnerTask", fetch(partner.token, id).mCurrentTask.mFormKey);
    }

    @Test
    public void anExpiredDareIsOverAndCanNoLongerBePlayed() throws Exception {
        // Seeded: the bot dared davey, who accepted but let the time run out.
        String davey = TestSupport.tokenOf("daveydog", "davey123");
        DareDto expired = fetch(davey, 27);
        assertFalse(expired.isActive());
        assertEquals("EXPIRED", expired.mCancelReason);
        // An expired dare pays no one, so the payee id stays 0.
        assertEquals(0, expired.mPayeeId);
        // Even a complete for an arbitrary task id is refused once the dare is over.
        refused(409, "POST", "/contract/complete/27/any", davey, "{\"perform\":false}");

        TestSupport.login("daveydog", "davey123");
        DareActivity play = open(davey, 27);
        // The amount field shows the expired label, and neither the play nor the extend control is
        // offered.
        assertEquals(text(R.string.dare_expired), ((TextView) play.findViewById(R.id.amount)).getText().toString());
        assertEquals(View.GONE, play.findViewById(R.id.right_btn).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.extend_time).getVisibility());
    }

    // ---- helpers shared by the dare tests ---------------------------------------------------------

    public static final String PASSWORD = "secret123";

    /** A fresh user on the backend. */
    public static class Player {
        /**
         * Login name, unique for each call of player.
         */
        public String username;
        /**
         * Access token from the signup response, passed to TestSupport.http.
         */
        public String token;
        /**
         * Backend user id, used as initiatorId or partnerId.
         */
        public long id;
    }

    /**
     * Signs up a user named after the lower-cased name plus System.nanoTime(), so repeated runs
     * against one backend do not reuse a name; "Ivy" becomes "ivy" followed by the nano count,
     * with full name "Ivy Test".
     */
    public static Player player(String name) throws IOException {
        Player p = new Player();
        p.username = name.toLowerCase() + System.nanoTime();
        // The JSON is built by concatenation, so a name must not contain quotes or backslashes.
        JsonObject auth = json(TestSupport.http("POST", "/signup", null, "{\"username\":\"" + p.username
                + "\",\"password\":\"" + PASSWORD + "\",\"fullName\":\"" + name + " Test\"}"));
        p.token = auth.getAsJsonObject("accessToken").get("token").getAsString();
        p.id = auth.getAsJsonObject("user").get("id").getAsLong();
        return p;
    }

    /** A fresh user who redeemed the accept bonus (10 bones), enough to accept a dare of 5. */
    public static Player fundedPlayer(String name) throws IOException {
        Player p = player(name);
        // Redeems the accept bonus so the player can accept a dare; the response is not read.
        TestSupport.http("POST", "/transaction/redeem/DD_ACCEPT_DARE", p.token, null);
        return p;
    }

    /** Sends "Do 20 pushups" for the payment in bones (partner -1: a roulette); answers its id. */
    public static long dare(Player from, long partnerId, int payment) throws IOException {
        // The initiate endpoint answers the new dare's id as plain text, trimmed of whitespace
        // before parsing.
        return Long.parseLong(TestSupport.http("POST", "/contract/initiate?id=KEY&groupId=0&relatedTo=0", from.token,
                "{\"initiatorId\":" + from.id + ",\"partnerId\":" + partnerId + ",\"dare\":\"Do 20 pushups\",\"payment\":"
                        + payment + ",\"currency\":\"BONES\"}").trim());
    }

    public static DareDto fetch(String token, long id) throws IOException {
        return new Gson().fromJson(TestSupport.http("GET", "/contract/" + id, token, null), DareDto.class);
    }

    /** Completes the dare's current task with the form. */
    public static DareDto complete(String token, long id, String form) throws IOException {
        // Looks up the current task first, so each call completes whichever step is on turn, at
        // the cost of two requests.
        String path = "/contract/complete/" + id + "/" + fetch(token, id).mCurrentTask.mId;
        return new Gson().fromJson(TestSupport.http("POST", path, token, form), DareDto.class);
    }

    /** An accepted dare whose partner uploaded a proof (through the app's REST service, as the partner). */
    public static long proven(Player initiator, Player partner, int payment) throws IOException {
        long id = dare(initiator, partner.id, payment);
        complete(partner.token, id, "{\"view\":true}");
        // The upload below goes through RetrofitSingleton, which sends it as the logged-in user,
        // so the partner must be logged in first.
        TestSupport.login(partner.username, PASSWORD);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "proof.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), jpeg()));
        // execute() runs the upload synchronously; the id in the response body is the documentId
        // that the perform form names.
        long documentId = RetrofitSingleton.DARE_REST
                .uploadDocument(RequestBody.create(MediaType.parse("text/plain"), "proof"), file).execute().body().mId;
        complete(partner.token, id, "{\"perform\":true,\"documentId\":" + documentId + "}");
        return id;
    }

    /** Opens the dare as the app does, with the dare as the backend shows it to the token's user. */
    public static DareActivity open(String token, long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DareActivity.class);
        // The extra holds the dare as this token's user sees it, so the same dare id opens
        // differently for the initiator and the partner.
        intent.putExtra(AppConst.DARE, fetch(token, id));
        DareActivity activity = TestSupport.launch(DareActivity.class, intent);
        // Idling the main looper runs the work posted during launch, so views are settled before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The dare handed back to the caller once the screen closes. */
    public static DareDto resultOf(Activity activity) throws Exception {
        // Waits for the screen to finish, then requires RESULT_OK; the dare comes back as a
        // Serializable extra under AppConst.DARE.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (DareDto) shadowOf(activity).getResultIntent().getSerializableExtra(AppConst.DARE);
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with "no dialog" when the latest dialog is not a showing AlertDialog, for example
        // once it was dismissed.
        assertTrue("no dialog", dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Taps an item of the latest list dialog. */
    public static void chooseItem(int index) {
        AlertDialog dialog = latestDialog();
        // Passes null as the view and the index as both position and id.
        dialog.getListView().performItemClick(null, index, index);
    }

    /** Lays the list out and answers its row that shows the text, or null. */
    public static View rowWith(android.support.v7.widget.RecyclerView list, String text) {
        // A RecyclerView attaches rows only during layout, so the list is laid out at 1080 by 1920
        // first. Only rows that fit in that area are searched, and the first row with an exact
        // text match wins.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            TestSupport.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static void layout(View view) {
        // Exact specs fix the size at 1080 by 1920 whatever the parent allows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    public static void refused(int status, String method, String path, String token, String body) {
        try {
            // Passes only when TestSupport.http throws an IOException whose message contains ":
            // status ", for example ": 409 ". A success ends in fail, and any other status fails
            // the assertion, which shows the message.
            TestSupport.http(method, path, token, body);
            fail(method + " " + path + " was accepted");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(": " + status + " "));
        }
    }

    /** The user's bones in "balances" or "escrows", or the count of an item in "userFeatureCounts". */
    public static int count(String token, String group, String key) throws IOException {
        // group selects an object within /user/me and key one entry in it; a missing entry throws
        // instead of answering 0.
        return json(TestSupport.http("GET", "/user/me", token, null)).getAsJsonObject(group).get(key).getAsInt();
    }

    /**
     * Depth-first search that answers the first EditText met, or null when the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void allowGalleryPicks() {
        // Registers a made-up picker activity with a GET_CONTENT filter for any MIME type and the
        // DEFAULT and OPENABLE categories, so a matching intent resolves under Robolectric's
        // package manager.
        ComponentName picker = new ComponentName("test.media", "test.media.Picker");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(picker);
        IntentFilter filter = IntentFilter.create(Intent.ACTION_GET_CONTENT, "*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        packages.addIntentFilterForActivity(picker, filter);
    }

    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses a 16 by 16 ARGB bitmap as JPEG at quality 90, which gives small but real
        // image bytes for uploads.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
