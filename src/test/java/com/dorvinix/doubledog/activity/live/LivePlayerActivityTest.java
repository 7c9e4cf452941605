/*
 * Drives the streamer's live screen against the backend with several accounts. It covers going
 * live through the new-dare flow, viewers joining, commenting, liking and tipping, goal and
 * completion payouts, suggested dares being rejected and accepted, cancellation refunds, a show
 * that cannot be created, and an update without a dare list. Helpers are shared with
 * LiveWatcherActivityTest. setUp drops receivers left by earlier tests and tearDown closes the
 * live and main controllers, which a test sets to null once it has destroyed the screen itself.
 * Backend state is read with another account's token, and screen state is polled, because socket
 * and HTTP replies arrive asynchronously.
 */
package com.dorvinix.doubledog.activity.live;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.model.ShowDto;
import com.dorvinix.doubledog.restapi.RestUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.ossrs.yasea.SrsPublisher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.settle;
import static com.dorvinix.doubledog.TestSupport.tokenOf;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.PASSWORD;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.await;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.click;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.dialogWith;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.dialogWithView;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.dropLeftOverReceivers;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.escrow;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.liveShowOf;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.logged;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.me;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.newUser;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.next;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.socketConnection;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.subscribed;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.text;
import static com.dorvinix.doubledog.activity.live.LiveWatcherActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    /**
     * Set only by tests that build the home screen; tearDown passes both controllers to close even
     * when they are null.
     */
    private ActivityController<?> main;
    private ActivityController<LivePlayerActivity> live;

    @Before
    public void setUp() {
        dropLeftOverReceivers();
    }

    @After
    public void tearDown() {
        LiveWatcherActivityTest.close(live, main);
    }

    @Test
    public void goingLiveFromHomeStreamsTakesViewersAndPaysTheCompletedDare() throws Exception {
        String alice = tokenOf("aliceace", "alice123");
        String bobby = tokenOf("bobbybones", "bobby123");
        // Starting BONES balance, so the payout is checked as a difference rather than an absolute
        // value.
        double aliceBones = me(alice).getAsJsonObject("balances").get("BONES").getAsDouble();
        login("aliceace", "alice123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Going live waits until the home screen's socket is subscribed.
        waitFor(() -> subscribed(socketConnection()));
        // Home ends the user's earlier shows on resume; that lands before the new show starts.
        settle();

        click(main.get().findViewById(R.id.go_live));
        // next gives the controller of the activity the given screen started, here the new-dare
        // flow.
        NewDareActivity newDare = next(main.get(), NewDareActivity.class).get();
        click(newDare.findViewById(R.id.select_dare_lt));
        click(newDare.findViewById(R.id.write_my_own_btn));
        ((EditText) newDare.findViewById(R.id.dare_text)).setText("Sing the anthem");
        click(newDare.findViewById(R.id.done_btn));
        click(newDare.findViewById(R.id.select_amount_lt));
        click(newDare.findViewById(R.id.amount_10));
        click(newDare.findViewById(R.id.done_btn));
        // Granted just before send, which starts the live screen that asks for camera and audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(newDare.findViewById(R.id.send_btn));
        live = next(newDare, LivePlayerActivity.class);
        LivePlayerActivity streamer = live.get();

        // The show is in the backend with the dare and its goal, and the stand-in publishes to it.
        JsonObject show = await(() -> liveShowOf(bobby, "aliceace"));
        long showId = show.get("id").getAsLong();
        JsonObject dare = show.getAsJsonArray("showNameList").get(0).getAsJsonObject();
        assertEquals("Sing the anthem", dare.get("name").getAsString());
        // 10 is the amount picked on the amount screen.
        assertEquals(10, dare.get("amount").getAsInt());
        // The backend has the show before the app has handled its answer, so wait for the publish.
        waitFor(() -> logged("SrsPublisher", "publishing " + RestUrl.rtmpUrlPre + showId));
        // Viewer actions start only after the streamer screen's own socket is subscribed.
        waitFor(() -> subscribed(streamer));

        // A viewer joins, comments, likes and tips the goal.
        assertEquals("true", http("GET", "/show/check/" + showId, bobby, null));
        http("POST", "/show/comment/" + showId, bobby, "{\"commentText\":\"Go Alice!\"}");
        http("POST", "/show/like/" + showId, bobby, null);
        // A 10-bone tip on a dare whose goal is 10 meets it exactly, hence "Tips: 10 / 10 bones"
        // and the goal-reached dialog.
        http("POST", "/show/tip/" + showId, bobby,
                "{\"amount\":10,\"showNameId\":" + dare.get("id") + ",\"currency\":\"BONES\"}");
        // The four conditions are polled together, so the order in which the comment, join, like
        // and tip updates land does not matter.
        waitFor(() -> texts(streamer).contains("Go Alice!")
                && "1".equals(text(streamer, R.id.watcher_count))
                && "1".equals(text(streamer, R.id.like_count))
                && "Tips: 10 / 10 bones".equals(text(streamer, R.id.goal)));

        // Goal reached: the streamer starts the dare, completes it and collects.
        click(dialogWith("Goal reached!").findViewById(R.id.ok));
        waitFor(() -> streamer.findViewById(R.id.markcompleted).getVisibility() == View.VISIBLE);
        click(streamer.findViewById(R.id.markcompleted));
        click(dialogWith("Mark this dare as completed?").findViewById(R.id.ok));
        click(await(() -> dialogWith("You earned 10 bones from this show.")).findViewById(R.id.ok_btn));
        // Completion pays the 10 tipped bones; the 0.001 delta absorbs double rounding.
        assertEquals(aliceBones + 10, me(alice).getAsJsonObject("balances").get("BONES").getAsDouble(), 0.001);

        // Leaving asks first, then ends the show.
        streamer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(streamer.isFinishing());
        // Driving the lifecycle to destroy ends the show in the backend. Nulling live keeps
        // tearDown from destroying it a second time.
        live.pause().stop().destroy();
        live = null;
        waitFor(() -> liveShowOf(bobby, "aliceace") == null);
        waitFor(() -> logged("SrsPublisher", "camera 0 stopped"));
    }

    @Test
    public void suggestedDaresAreTakenOneAtATimeAndACancelledShowGivesTipsBack() throws Exception {
        String streamerName = newUser();
        String bobby = tokenOf("bobbybones", "bobby123");
        // Bones the viewer has held in escrow before suggesting dares; refunds are then checked as
        // differences.
        double bobbyEscrow = escrow(bobby);
        login(streamerName, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> subscribed(socketConnection()));
        // Home ends the user's earlier shows on resume; that lands before the new show starts.
        settle();
        // The extras give the screen its own dare and goal directly, skipping the new-dare flow.
        live = Robolectric.buildActivity(LivePlayerActivity.class, new Intent()
                .putExtra("dare", "Juggle").putExtra("amount", 20)).setup();
        LivePlayerActivity streamer = live.get();
        long showId = await(() -> liveShowOf(bobby, streamerName)).get("id").getAsLong();
        waitFor(() -> subscribed(streamer));
        // A short interruption does not end the show (leaving the screen for ~6 s does), and
        // recording goes on.
        live.pause().resume();
        assertFalse(recordPaused(streamer));
        // Time of return. The loop below idles until 7 s after it, beyond the ~6 s leave limit, to
        // show the resumed screen is not closed.
        long back = System.currentTimeMillis();

        http("POST", "/show/addName/" + showId, bobby, "{\"name\":\"Moonwalk\",\"currency\":\"BONES\",\"amount\":5}");
        http("POST", "/show/addName/" + showId, bobby, "{\"name\":\"Handstand\",\"currency\":\"BONES\",\"amount\":10}");
        // "+3" counts the own dare plus the two suggestions, and both tips of 5 and 10 are held,
        // raising escrow by 15.
        waitFor(() -> "+3".equals(text(streamer, R.id.show_name_list)));
        assertEquals(bobbyEscrow + 15, escrow(bobby), 0.001);
        click(streamer.findViewById(R.id.show_name_list));

        // Own dare still running: taking another one asks to reject it first.
        click(row(streamer, "Moonwalk"));
        click(dialogWith("Reject this dare?").findViewById(R.id.ok));
        waitFor(() -> "-".equals(text(streamer, R.id.darename)) && "+2".equals(text(streamer, R.id.show_name_list)));

        // Rejected: the suggestion leaves the list and its tip goes back.
        click(row(streamer, "Moonwalk"));
        // The second tap offers accept or reject. Rejecting removes the row and refunds its 5,
        // leaving escrow up by 10.
        click(dialogWithView(R.id.reject).findViewById(R.id.reject));
        waitFor(() -> row(streamer, "Moonwalk") == null);
        assertEquals(bobbyEscrow + 10, escrow(bobby), 0.001);

        // Accepted with a goal above the tips so far.
        click(row(streamer, "Handstand"));
        click(dialogWithView(R.id.accept).findViewById(R.id.accept));
        // The accept dialog is found by its current-tips text, and its proposed goal starts at 11,
        // one above the 10 bones tipped.
        Dialog accept = dialogWith("Current tips: 10 bones");
        assertEquals("11", ((TextView) accept.findViewById(R.id.newbone)).getText().toString());
        // tap, unlike performClick, respects clickability, so the value staying 11 shows that
        // decrease is disabled at the lowest allowed goal.
        tap(accept.findViewById(R.id.decrease_btn));
        assertEquals("11", ((TextView) accept.findViewById(R.id.newbone)).getText().toString());
        // Raises the goal to 12, which the goal text "10 / 12" then confirms.
        click(accept.findViewById(R.id.increase_btn));
        click(accept.findViewById(R.id.ok));
        waitFor(() -> "Handstand".equals(text(streamer, R.id.darename))
                && "Tips: 10 / 12 bones".equals(text(streamer, R.id.goal)));

        while (System.currentTimeMillis() < back + 7000) {
            // Idles the main looper every 50 ms of real time, so timers posted by the screen run
            // while the 7 s pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(streamer.isFinishing());

        // Leaving before any dare started cancels the show: every held tip goes back.
        live.pause().stop().destroy();
        live = null;
        waitFor(() -> liveShowOf(bobby, streamerName) == null);
        assertEquals(bobbyEscrow, escrow(bobby), 0.001);
        assertNull(liveShowOf(bobby, streamerName));
    }

    @Test
    public void aShowThatCannotBeCreatedLeavesTheScreenWithoutAShow() throws Exception {
        String streamerName = newUser();
        login(streamerName, PASSWORD);
        // The account is closed elsewhere, which ends the session the screen uses.
        http("POST", "/user/disable", tokenOf(streamerName, PASSWORD), null);
        live = Robolectric.buildActivity(LivePlayerActivity.class, new Intent()
                .putExtra("dare", "Juggle").putExtra("amount", 20)).setup();

        // The failed initiate is observed through the line the callback logs.
        waitFor(() -> logged("IndicatorCallback", "/show/initiate -> 401"));
        assertFalse(live.get().isFinishing());
    }

    @Test
    public void anUpdateWithoutTheDareListShowsNoDare() throws Exception {
        String streamerName = newUser();
        String bobby = tokenOf("bobbybones", "bobby123");
        login(streamerName, PASSWORD);
        live = Robolectric.buildActivity(LivePlayerActivity.class, new Intent()
                .putExtra("dare", "Juggle").putExtra("amount", 20)).setup();
        LivePlayerActivity streamer = live.get();
        JsonObject show = await(() -> liveShowOf(bobby, streamerName));
        waitFor(() -> logged("SrsPublisher", "publishing " + RestUrl.rtmpUrlPre + show.get("id")));
        // Dropping showNameList from the backend's own JSON sends an update with no dare list,
        // which must show "-" and a count of "+0".
        show.remove("showNameList");
        update(streamer, show);
        waitFor(() -> "-".equals(text(streamer, R.id.darename)));
        assertEquals("+0", text(streamer, R.id.show_name_list));
    }

    /** Hands the show to the screen as the home screen does with a show event. */
    private static void update(LivePlayerActivity streamer, JsonObject show) {
        // The Gson round trip turns the backend JSON into a ShowDto, which travels under the
        // "show" extra on the "liveupdatedBroadcast" action within the app process.
        LocalBroadcastManager.getInstance(streamer).sendBroadcast(new Intent("liveupdatedBroadcast")
                .putExtra("show", new Gson().fromJson(show, ShowDto.class)));
    }

    /** A finger's tap, which (unlike performClick) a view that is not clickable ignores. */
    private static void tap(View view) {
        // Down and up share one timestamp and the view's origin. The looper is then idled, because
        // a View runs its click from a post after the up event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the stand-in publisher's recording is paused. */
    private static boolean recordPaused(LivePlayerActivity streamer) throws Exception {
        // Reads the private mPublisher field, then its recordPaused flag; a renamed field makes
        // this throw NoSuchFieldException.
        Field publisher = LivePlayerActivity.class.getDeclaredField("mPublisher");
        Field paused = SrsPublisher.class.getDeclaredField("recordPaused");
        publisher.setAccessible(true);
        paused.setAccessible(true);
        return paused.getBoolean(publisher.get(streamer));
    }

    /** The row of the streamer's dare list that shows the dare, or null. */
    private static View row(LivePlayerActivity streamer, String dare) {
        RecyclerView list = streamer.findViewById(R.id.shownamelistview);
        // Only the RecyclerView's attached children are scanned, so a dare scrolled out of view
        // also gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (dare.equals(((TextView) row.findViewById(R.id.darename)).getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
