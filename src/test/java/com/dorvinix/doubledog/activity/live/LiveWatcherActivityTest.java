/*
 * Robolectric tests that drive the live-watching screen and home's live strip against a running
 * backend reached through TestSupport.http, checking both what the screens show and what the
 * backend reports afterwards. Each test calls startShow first, which stores the streamer's token
 * and the show id in fields that show(), liveRow() and tearDown read. A viewer is then logged in
 * and screens are opened through controllers kept in main and watch. Network answers and Pusher
 * events arrive off the main thread, so most checks poll with waitFor or await, and tearDown
 * closes leftover screens and cancels the show.
 */
package com.dorvinix.doubledog.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.MainActivity;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.home.HomeFragment;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.ShowDto;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.login;
import static com.dorvinix.doubledog.TestSupport.tokenOf;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveWatcherActivityTest {

    /**
     * Password of every account newUser creates; tests pass it again to login and tokenOf for
     * those accounts.
     */
    static final String PASSWORD = "secret12";

    /**
     * Home screen controller, or null; tearDown hands it with watch to close, which skips nulls
     * and screens already destroyed.
     */
    private ActivityController<?> main;
    private ActivityController<LiveWatcherActivity> watch;
    /**
     * Streamer token set by startShow; while it is null, tearDown skips the cancel call.
     */
    private String streamer;
    /**
     * Id of the show startShow created; show() and liveRow match on it to pick this test's show
     * out of the backend's list.
     */
    private long showId;

    @Before
    public void setUp() {
        // Runs before each test so receivers registered by screens of earlier tests cannot pick up
        // this test's show events.
        dropLeftOverReceivers();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed and the session ended first; the cancel call below carries the
        // streamer's own token, so it does not depend on that session.
        close(watch, main);
        if (streamer != null) {
            // Ends the show on the backend even when the test failed partway, so its stream does
            // not stay live into the next test.
            http("POST", "/show/cancel/" + showId, streamer, null);
        }
    }

    @Test
    public void watchingAShowFromHomePlaysItAndTakesCommentsLikesTipsAndSuggestions() throws Exception {
        // The first dare asks 50 bones, which becomes the goal the label later shows as "Tips: 10
        // / 50 bones".
        startShow("Dance", 50);
        String alice = tokenOf("aliceace", "alice123");
        // Read before any tip so the check after the tip can compare with it: one tip of 10 must
        // raise the escrow by exactly 10.
        double aliceEscrow = escrow(alice);
        // login sets the app session the screens use; tokenOf above only fetched a token for
        // direct backend calls.
        login("aliceace", "alice123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Tapping the tile makes home start the watcher; next() waits for that intent and builds
        // the activity from it, as the system would.
        click(liveRow());
        watch = next(main.get(), LiveWatcherActivity.class);
        LiveWatcherActivity watcher = watch.get();

        SimpleExoPlayer player = ((SimpleExoPlayerView) watcher.findViewById(R.id.player)).getPlayer();
        // Both must hold: the player reaching STATE_READY shows the stream plays, and a subscribed
        // channel means later comment, like and tip events can reach the screen.
        waitFor(() -> player.getPlaybackState() == SimpleExoPlayer.STATE_READY && subscribed(watcher));
        assertTrue(player.getPlayWhenReady());
        // A count of 1 shows the backend registered this viewer when the screen opened.
        assertEquals(1, show().get("watcherCount").getAsInt());
        // A pause without a stop keeps the one player.
        watch.pause().resume();
        assertSame(player, ((SimpleExoPlayerView) watcher.findViewById(R.id.player)).getPlayer());

        ((EditText) watcher.findViewById(R.id.comment_edit)).setText("Nice moves");
        click(watcher.findViewById(R.id.send_comment));
        click(watcher.findViewById(R.id.btn_like));
        click(watcher.findViewById(R.id.btn_tip));
        // The tip dialog is found by its text; its 10 button sends a 10-bone tip.
        click(dialogWith("Give a tip").findViewById(R.id.tip_10));
        // The comment, like and tip are answered separately, so all four are polled together; the
        // emptied edit field shows the comment was sent and the field cleared.
        waitFor(() -> commentRow(watcher, "Nice moves") != null
                && "".equals(text(watcher, R.id.comment_edit))
                && "1".equals(text(watcher, R.id.like_count))
                && "Tips: 10 / 50 bones".equals(text(watcher, R.id.goal)));
        // The escrow is a double, hence the small tolerance.
        assertEquals(aliceEscrow + 10, escrow(alice), 0.001);

        // A suggestion is written in NewDareActivity, tipped there, and sent on its result.
        click(watcher.findViewById(R.id.suggest_show));
        // Robolectric records the intent but does not start the activity, so the test builds
        // NewDareActivity itself from that same intent.
        Intent request = shadowOf(watcher).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("is_suggest", false));
        NewDareActivity suggest = Robolectric.buildActivity(NewDareActivity.class, request).setup().get();
        click(suggest.findViewById(R.id.write_my_own_btn));
        ((EditText) suggest.findViewById(R.id.dare_text)).setText("Backflip");
        click(suggest.findViewById(R.id.done_btn));
        click(dialogWith("Suggest a dare").findViewById(R.id.tip_5));
        // NewDareActivity sets its result itself; receiveResult then hands that result intent back
        // to the watcher, as the system would on return.
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).getResultCode());
        shadowOf(watcher).receiveResult(request, Activity.RESULT_OK, shadowOf(suggest).getResultIntent());
        // The label reads "+2" once the suggestion is added; in showNameList the show's first dare
        // is at index 0 and the suggestion at index 1.
        waitFor(() -> "+2".equals(text(watcher, R.id.show_name_list)));
        JsonObject suggested = show().getAsJsonArray("showNameList").get(1).getAsJsonObject();
        assertEquals("Backflip", suggested.get("name").getAsString());
        // The 5 is the tip picked in the suggest dialog.
        assertEquals(5, suggested.get("totalTip").getAsInt());

        // Leaving tells the backend.
        watch.pause().stop().destroy();
        // Cleared because the screen is already destroyed; close() would also skip it by
        // isDestroyed.
        watch = null;
        // The count falls back to 0 once destroying the screen has told the backend the viewer
        // left.
        waitFor(() -> show().get("watcherCount").getAsInt() == 0);
    }

    @Test
    public void aRunningDareTakesATipToJoin() throws Exception {
        // A 5-bone dare, so one 5-bone tip from another account brings its totalTip to 5 before
        // activation.
        startShow("Plank", 5);
        String bobby = tokenOf("bobbybones", "bobby123");
        // The show's only dare so far, the one startShow created, is at index 0.
        long dareId = show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("id").getAsLong();
        http("POST", "/show/tip/" + showId, bobby, "{\"amount\":5,\"showNameId\":" + dareId + ",\"currency\":\"BONES\"}");
        // Once the streamer activates the dare, tapping the tile on home brings up the join-tip
        // dialog instead of opening the watcher.
        http("POST", "/show/activateName/" + showId, streamer, "{\"showNameId\":" + dareId + "}");

        // Home's funds check: 0 bones plus the onboarding 10 are too few for a 25-bone join tip.
        login(newUser(), PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(liveRow());
        // await polls because the dialog does not appear at once on the click.
        click(await(() -> dialogWith("Tip to join this live show.")).findViewById(R.id.ok));
        Dialog tips = dialogWith("Tip to join");
        click(tips.findViewById(R.id.tip_25));
        // With too few bones home starts PurchaseActivity instead of tipping; totalTip staying at
        // 5 shows no tip was sent.
        Intent purchase = await(() -> shadowOf(main.get()).getNextStartedActivity());
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(5, show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("totalTip").getAsInt());
        // The tip dialog is dismissed and home closed, which also logs out, so the next login
        // starts from a fresh home.
        tips.dismiss();
        close(null, main);

        login("aliceace", "alice123");
        main = Robolectric.buildActivity(MainActivity.class).setup();

        click(liveRow());
        click(await(() -> dialogWith("Tip to join this live show.")).findViewById(R.id.ok));
        // This account can pay, so the 5-bone tip goes through: totalTip goes from 5 to 10 and
        // home starts the watcher.
        click(dialogWith("Tip to join").findViewById(R.id.tip_5));
        Intent started = await(() -> shadowOf(main.get()).getNextStartedActivity());
        assertEquals(LiveWatcherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("totalTip").getAsInt());
        // The backend's check answers the plain text "true" once this viewer has paid to join.
        assertEquals("true", http("GET", "/show/check/" + showId, tokenOf("aliceace", "alice123"), null));
    }

    @Test
    public void leavingHomeBeforeTheCheckOrTheJoinTipAnswersIsSafe() throws Exception {
        startShow("Squat", 5);
        long dareId = show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("id").getAsLong();
        http("POST", "/show/tip/" + showId, tokenOf("bobbybones", "bobby123"), "{\"amount\":5,\"showNameId\":" + dareId + ",\"currency\":\"BONES\"}");
        http("POST", "/show/activateName/" + showId, streamer, "{\"showNameId\":" + dareId + "}");
        login("aliceace", "alice123");

        // The check answers "tip to join" once home is gone.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // performClick without idling leaves home's check on the show unanswered when home is
        // destroyed just below.
        liveRow().performClick();
        main.pause().stop().destroy();
        // settle lets the pending answer arrive while no home screen exists.
        TestSupport.settle();

        // The join tip answers once home is gone.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        click(liveRow());
        click(await(() -> dialogWith("Tip to join this live show.")).findViewById(R.id.ok));
        // Again no idling, so the tip request is still unanswered when home is destroyed.
        dialogWith("Tip to join").findViewById(R.id.tip_5).performClick();
        main.pause().stop().destroy();
        TestSupport.settle();
        // The tip still reached the backend: 5 from the other account plus this 5 gives 10.
        assertEquals(10, show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("totalTip").getAsInt());
    }

    @Test
    public void tooFewBonesOpenPurchaseAndTheEndOfTheShowIsShown() throws Exception {
        startShow("Sing", 30);
        login(newUser(), PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The watcher is built straight from a ShowDto parsed from the backend's show JSON,
        // without going through home.
        watch = Robolectric.buildActivity(LiveWatcherActivity.class, new Intent()
                .putExtra("show", new Gson().fromJson(show(), ShowDto.class))).setup();
        LiveWatcherActivity watcher = watch.get();
        // The count of 1 shows the backend registered this viewer before the tip is tried.
        waitFor(() -> subscribed(watcher) && show().get("watcherCount").getAsInt() == 1);

        // 0 bones plus the 10 of the onboarding dare are too few for 25.
        click(watcher.findViewById(R.id.btn_tip));
        click(dialogWith("Give a tip").findViewById(R.id.tip_25));
        // Not enough bones, so the watcher starts PurchaseActivity instead of sending the tip.
        Intent purchase = shadowOf(watcher).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // No tip was sent: the first dare's totalTip is still 0.
        assertEquals(0, show().getAsJsonArray("showNameList").get(0).getAsJsonObject().get("totalTip").getAsInt());

        // The streamer's cancel must reach the open watcher as the end dialog, whose ok button
        // finishes the screen.
        http("POST", "/show/cancel/" + showId, streamer, null);
        click(await(() -> dialogWith("This live show has ended.")).findViewById(R.id.ok_btn));
        assertTrue(watcher.isFinishing());
    }

    @Test
    public void aWatchCheckThatFailsOpensNothing() throws Exception {
        startShow("Sing", 30);
        String viewer = newUser();
        login(viewer, PASSWORD);
        // The account is closed elsewhere, which ends the session the screen uses.
        http("POST", "/user/disable", tokenOf(viewer, PASSWORD), null);
        watch = Robolectric.buildActivity(LiveWatcherActivity.class, new Intent()
                .putExtra("show", new Gson().fromJson(show(), ShowDto.class))).setup();

        // The screen logs each answer under the IndicatorCallback tag; the test waits for the line
        // saying its watch check got 401.
        waitFor(() -> logged("IndicatorCallback", "/show/check/" + showId + " -> 401"));
        // After the failed check the watcher is not finishing.
        assertFalse(watch.get().isFinishing());
    }

    @Test
    public void aShowWithoutItsDareListAndACommentWithoutItsAuthorAreShown() throws Exception {
        startShow("Sing", 30);
        String bobby = tokenOf("bobbybones", "bobby123");
        login(newUser(), PASSWORD);
        JsonObject shown = show();
        // The dare list is dropped from the JSON before it becomes a ShowDto, so the screen starts
        // with no dares.
        shown.remove("showNameList");
        watch = Robolectric.buildActivity(LiveWatcherActivity.class, new Intent()
                .putExtra("show", new Gson().fromJson(shown, ShowDto.class))).create();
        LiveWatcherActivity watcher = watch.get();
        // Read before resume: from then on an update of the show, which has the list, may come in.
        assertEquals("-", text(watcher, R.id.darename));
        // The rest of the lifecycle that setup() would run, done by hand after the read above.
        watch.start().postCreate(null).resume().visible().topActivityResumed(true);
        waitFor(() -> subscribed(watcher));

        // A comment posted through the backend reaches the screen over the show's channel.
        http("POST", "/show/comment/" + showId, bobby, "{\"commentText\":\"Go!\"}");
        waitFor(() -> texts(watcher).contains("Go!"));
        // A comment that comes without its author, handed on as the show's channel does.
        JsonObject comment = new JsonObject();
        comment.addProperty("showId", showId);
        comment.addProperty("commentText", "Who am I?");
        JsonObject event = new JsonObject();
        event.addProperty("eventType", "ADD");
        event.addProperty("entityType", "SHOW_COMMENT");
        event.add("entity", comment);
        // The event goes to the local broadcast action the screen listens on, wrapped in an
        // EventDto built from the JSON.
        LocalBroadcastManager.getInstance(watcher).sendBroadcast(new Intent("livesocketBroadcast")
                .putExtra("event", new Gson().fromJson(event, EventDto.class)));
        waitFor(() -> commentRow(watcher, "Who am I?") != null);
        // The next comment rebinds the rows, the first one's row to the comment without author.
        http("POST", "/show/comment/" + showId, bobby, "{\"commentText\":\"Again!\"}");
        waitFor(() -> commentRow(watcher, "Again!") != null);
        // The row now shows the comment without author, and its username label is empty rather
        // than keeping a name from the row's earlier binding.
        assertEquals("", text(commentRow(watcher, "Who am I?"), R.id.username));
    }

    /** The row of the comment list that shows the comment, or null. */
    private static View commentRow(LiveWatcherActivity watcher, String comment) {
        // Only rows the list has laid out are searched, so a comment outside the bound rows gives
        // null.
        RecyclerView list = watcher.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (comment.equals(text(list.getChildAt(i), R.id.comment))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A fresh streamer goes live through the backend. */
    private void startShow(String dare, int amount) throws Exception {
        // Each show has a fresh streamer, whose token is kept for show(), the tests' backend calls
        // and tearDown.
        streamer = tokenOf(newUser(), PASSWORD);
        // The backend answers the new show's id as plain text; a non-numeric answer makes
        // parseLong throw.
        showId = Long.parseLong(http("POST", "/show/initiate", streamer,
                "{\"name\":\"" + dare + "\",\"amount\":" + amount + ",\"currency\":\"BONES\"}"));
    }

    /** The show as GET /show/list gives it. */
    private JsonObject show() throws Exception {
        // Lists shows with the streamer's token and matches on showId; null once the show is no
        // longer listed.
        for (JsonElement show : new JsonParser().parse(http("GET", "/show/list", streamer, null)).getAsJsonArray()) {
            if (show.getAsJsonObject().get("id").getAsLong() == showId) {
                return show.getAsJsonObject();
            }
        }
        return null;
    }

    /** The show's tile in home's live strip, once the list has it. */
    @SuppressWarnings("unchecked")
    private View liveRow() throws Exception {
        // Reads home's private liveDtos list through the static homeFragment by reflection.
        Field field = HomeFragment.class.getDeclaredField("liveDtos");
        field.setAccessible(true);
        // await keeps polling while this returns null, so it gives the show's position once home's
        // list holds it.
        int position = await(() -> {
            List<ShowDto> shows = (List<ShowDto>) field.get(HomeFragment.homeFragment);
            for (int i = 0; i < shows.size(); i++) {
                if (shows.get(i).mId == showId) {
                    return i;
                }
            }
            return null;
        });
        RecyclerView strip = main.get().findViewById(R.id.livelistview);
        // Scrolling and idling make the list bind a holder at that position; otherwise
        // findViewHolderForAdapterPosition may give null and the assertNotNull fails.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    // ---- helpers shared with LivePlayerActivityTest ---------------------------------------------

    /** Signs up a fresh user (no bones, no dares yet) with PASSWORD; answers the user name. */
    static String newUser() throws Exception {
        // nanoTime keeps names different across calls and runs, so signup never meets an existing
        // name.
        String name = "live" + System.nanoTime();
        http("POST", "/signup", null, "{\"username\":\"" + name + "\",\"password\":\"" + PASSWORD
                + "\",\"fullName\":\"Live Tester\"}");
        return name;
    }

    static JsonObject me(String token) throws Exception {
        return new JsonParser().parse(http("GET", "/user/me", token, null)).getAsJsonObject();
    }

    static double escrow(String token) throws Exception {
        // The user's BONES escrow as /user/me reports it.
        return me(token).getAsJsonObject("escrows").get("BONES").getAsDouble();
    }

    /** The live show of the user as another user's GET /show/list gives it, or null. */
    static JsonObject liveShowOf(String token, String owner) throws Exception {
        // Lists as the given token's user and returns the first show whose owner has the given
        // user name.
        JsonArray shows = new JsonParser().parse(http("GET", "/show/list", token, null)).getAsJsonArray();
        for (JsonElement show : shows) {
            JsonObject user = show.getAsJsonObject().getAsJsonObject("ownerUser");
            if (owner.equals(user.get("username").getAsString())) {
                return show.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a log line of the tag holds the text. */
    static boolean logged(String tag, String text) {
        // Matches any part of a logged message of the tag, not the whole message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void click(View view) {
        // performClick answers false when no click listener is set, so the assertion fails on a
        // view that does nothing; idling then runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The newest showing dialog that shows the text, or null. */
    static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back; a dialog no longer showing adds no texts and so
        // never matches, and the text must equal a whole view's text.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            List<String> texts = new ArrayList<>();
            if (dialog.isShowing()) {
                TestSupport.collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            if (texts.contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The newest showing dialog that has a view with the id, or null. */
    static Dialog dialogWithView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Waits for the value to be there and answers it. */
    static <T> T await(Callable<T> value) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            T v = value.call();
            // found.add always answers true, so the condition holds only once a non-null value was
            // stored; found.get(0) is the first such value.
            return v != null && found.add(v);
        });
        return found.get(0);
    }

    /** Builds the activity the given one started (waiting for it), as the system would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the usual create, start and resume steps on an activity built from that
        // intent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Object socketConnection() throws Exception {
        // Reads the application's static socketConnection field by reflection; get(null) works
        // because the field is static.
        Field field = DoubleDogApplication.class.getDeclaredField("socketConnection");
        field.setAccessible(true);
        return field.get(null);
    }

    /** True once the holder's Pusher connection (field pusher) has joined its channel (mChannelName). */
    static boolean subscribed(Object holder) throws Exception {
        // getDeclaredField looks only at the holder's own class, so the fields must be declared
        // there, or NoSuchFieldException is thrown.
        Field pusherField = holder.getClass().getDeclaredField("pusher");
        Field nameField = holder.getClass().getDeclaredField("mChannelName");
        pusherField.setAccessible(true);
        nameField.setAccessible(true);
        Pusher pusher = (Pusher) pusherField.get(holder);
        String name = (String) nameField.get(holder);
        // A missing connection or a null or empty channel name counts as not subscribed.
        Channel channel = pusher == null || name == null || name.isEmpty() ? null : pusher.getChannel(name);
        return channel != null && channel.isSubscribed();
    }

    /**
     * Screens that earlier test classes left open stay registered with the one LocalBroadcastManager
     * and would hand show events on to this test's screens; a fresh manager leaves them out.
     */
    static void dropLeftOverReceivers() {
        // Clearing the static instance makes the next getInstance create a new manager with no
        // receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Ends the screens a test left open and the session, so no connection outlives the test. */
    static void close(ActivityController<?> screen, ActivityController<?> home) {
        // The watcher is closed before home; nulls and screens already destroyed are skipped.
        for (ActivityController<?> controller : new ActivityController<?>[] {screen, home}) {
            if (controller != null && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Logging out ends the session shared by all screens, so the next test logs in from
        // scratch.
        DoubleDogApplication.handleLogout();
    }
}
