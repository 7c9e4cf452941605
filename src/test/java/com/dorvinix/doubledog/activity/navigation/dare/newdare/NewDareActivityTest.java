/*
 * Robolectric tests that walk NewDareActivity's form against the backend. Each form row (friend,
 * dare, amount, send) opens a step on screen, which done_btn or back closes again. The click and
 * pick helpers idle the main looper after every tap, so a newly opened step's views can be found
 * by the next lookup. start builds the activity through an ActivityController, so a test can
 * recreate it as on rotation. Several tests also check that the server itself refuses what the
 * screen blocks: 402 for too large an amount, 403 for a self-written dare without the upgrade.
 */
package com.dorvinix.doubledog.activity.navigation.dare.newdare;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.activity.other.shop.PurchaseActivity;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.count;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.refused;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewDareActivityTest {

    @Test
    public void createsADareForAFriendWithTheFundsHeld() throws Exception {
        Player me = DareActivityTest.player("Mo");
        Player friend = DareActivityTest.player("Bea");
        DareActivityTest.dare(friend, me.id, 1);
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        // The dares tab's "new dare" button starts with the roulette picked.
        UserDto roulette = new UserDto();
        roulette.mFullName = "Dare Roulette";
        roulette.mId = -1L;
        // Launched with the roulette user, id -1, preselected, as when started from the dares tab.
        NewDareActivity activity = launch(roulette);

        click(activity, R.id.select_friend_lt);
        RecyclerView friends = activity.findViewById(R.id.friend_list);
        // The friend list loads asynchronously, so the row is polled for.
        TestSupport.waitFor(() -> rowWith(friends, "Bea Test") != null);
        // Tapping a friend's photo opens their profile and does not select them.
        rowWith(friends, "Bea Test").findViewById(R.id.photo).performClick();
        assertEquals(OtherProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Searching the friend lists the match alone.
        ((EditText) activity.findViewById(R.id.search_query)).setText(friend.username);
        // settle lets the search request go out. The wait then requires exactly one row, so an
        // unfiltered list that happens to contain Bea does not pass.
        TestSupport.settle();
        TestSupport.waitFor(() -> friends.getAdapter().getItemCount() == 1 && rowWith(friends, "Bea Test") != null);
        rowWith(friends, "Bea Test").performClick();
        idle();
        // Choosing the friend closes the step and puts their name on the form.
        assertEquals("Bea Test", text(activity, R.id.friend_name));

        click(activity, R.id.select_dare_lt);
        // A dare is picked in two levels: first a category in the grid, then a dare in that
        // category's list.
        pick(activity, R.id.gridview, "Fitness");
        pick(activity, R.id.darelist, "Do 20 pushups");
        click(activity, R.id.done_btn);
        assertEquals("Do 20 pushups", text(activity, R.id.dare_description));

        click(activity, R.id.select_amount_lt);
        click(activity, R.id.amount_2);
        click(activity, R.id.done_btn);
        // The amount row shows the chosen value followed by the currency, here "2 BONES".
        assertEquals("2 BONES", text(activity, R.id.amount));

        // send_btn opens the confirmation step, and confirm_btn on it sends.
        click(activity, R.id.send_btn);
        // Offline, confirming only says so; back online, confirming sends the dare.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so connectivity can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network makes the app treat the device as offline.
        network.setActiveNetworkInfo(null);
        click(activity, R.id.confirm_btn);
        android.app.AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.nointernet), shadowOf(offline).getMessage().toString());
        offline.dismiss();
        network.setActiveNetworkInfo(online);
        click(activity, R.id.confirm_btn);
        // Once the dare is sent, the activity finishes and shows a toast.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("Dare sent!"));

        // The dare is in the group of the two, three times the payment is held, and the first-dare
        // code paid its bonus.
        JsonObject dare = null;
        for (JsonElement group : new com.google.gson.JsonParser().parse(
                TestSupport.http("GET", "/group/list", me.token, null)).getAsJsonArray()) {
            for (JsonElement active : group.getAsJsonObject().getAsJsonArray("activeContracts")) {
                if (active.getAsJsonObject().get("initiatorId").getAsLong() == me.id) {
                    dare = active.getAsJsonObject();
                }
            }
        }
        assertEquals(friend.id, dare.get("partnerId").getAsLong());
        assertEquals("Do 20 pushups", dare.get("name").getAsString());
        assertEquals(2, dare.get("payment").getAsInt());
        // The balance is polled, because the first-dare bonus may land after the activity has
        // already finished.
        TestSupport.waitFor(() -> count(me.token, "balances", "BONES") == 10);
        // Three times the payment of 2 is held: 3 × 2 = 6.
        assertEquals(6, count(me.token, "escrows", "BONES"));
    }

    @Test
    public void anAmountOverAThirdOfTheFundsLeadsToBuyingBones() throws Exception {
        Player me = DareActivityTest.player("Max");
        Player friend = DareActivityTest.player("Fay");
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        NewDareActivity activity = launch(null);

        // No bones yet: the first dare may use the onboarding value (10), so 3 at most.
        click(activity, R.id.select_amount_lt);
        // The limit is filled in after the balance is loaded, so its text is polled for.
        TestSupport.waitFor(() -> "Max dare: 3".equals(text(activity, R.id.max)));
        // 5 is above the limit of 3, so done leads to the shop and not back to the form.
        click(activity, R.id.amount_5);
        click(activity, R.id.done_btn);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The server check brackets the limit: a payment of 4 is refused with 402 and a payment of
        // 3 is accepted.
        refused(402, "POST", "/contract/initiate?groupId=0&relatedTo=0", me.token, body(me, friend, "Do 20 pushups", 4));
        TestSupport.http("POST", "/contract/initiate?groupId=0&relatedTo=0", me.token, body(me, friend, "Do 20 pushups", 3));
    }

    @Test
    public void aDareComesFromSearchOrIsWrittenByWhoMayWriteTheirOwn() throws Exception {
        // Without the custom dare upgrade, writing one's own leads to the shop; searching works.
        Player me = DareActivityTest.player("Wil");
        // Without the upgrade, the server refuses a dare whose text is not in the catalogue with
        // 403.
        refused(403, "POST", "/contract/initiate?groupId=0&relatedTo=0", me.token,
                body(me, DareActivityTest.player("Val"), "Juggle three eggs", 1));
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        NewDareActivity activity = launch(null);
        click(activity, R.id.select_dare_lt);
        // Without the upgrade, write_my_own_btn shows an upgrade dialog and does not open the text
        // field.
        click(activity, R.id.write_my_own_btn);
        AlertDialog shop = DareActivityTest.latestDialog();
        assertEquals("Use BONES to get this upgrade!", ((TextView) shop.findViewById(android.R.id.message)).getText().toString());
        shop.dismiss();

        // Focus and a layout pass make the type fragments create their lists before the search
        // list is looked up.
        activity.findViewById(R.id.search_query).requestFocus();
        DareActivityTest.layout(activity.getWindow().getDecorView());
        RecyclerView all = searchList(activity, AppConst.TYPE_ALL);
        ((EditText) activity.findViewById(R.id.search_query)).setText("lemon");
        // The query must both show the match and drop other dares, so an unfiltered list does not
        // pass.
        TestSupport.waitFor(() -> rowWith(all, "Eat a whole lemon") != null && rowWith(all, "Do 20 pushups") == null);
        rowWith(all, "Eat a whole lemon").performClick();
        idle();
        click(activity, R.id.done_btn);
        assertEquals("Eat a whole lemon", text(activity, R.id.dare_description));

        // Alice has the upgrade.
        TestSupport.login("aliceace", "alice123");
        NewDareActivity own = launch(null);
        click(own, R.id.select_dare_lt);
        click(own, R.id.write_my_own_btn);
        ((EditText) own.findViewById(R.id.dare_text)).setText("Juggle three eggs");
        click(own, R.id.done_btn);
        assertEquals("Juggle three eggs", text(own, R.id.dare_description));
    }

    @Test
    public void backFromEachStepReturnsToTheForm() throws Exception {
        Player me = DareActivityTest.player("Ned");
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        UserDto friend = new UserDto();
        friend.mFullName = "Ona Test";
        friend.mId = DareActivityTest.player("Ona").id;
        // Opened on a friend, as from a profile.
        NewDareActivity forFriend = launch(friend);
        // Opens the amount step. The back key must close it and leave the form showing.
        click(forFriend, R.id.select_amount_lt);
        back(forFriend);
        assertForm(forFriend);

        // Opened on a dare, as from a shared video: picking it closes its one screen.
        ActivityController<NewDareActivity> controller = start(null, "Do 20 pushups");
        click(controller.get(), R.id.select_dare_lt);
        click(controller.get(), R.id.done_btn);
        click(controller.get(), R.id.select_amount_lt);
        back(controller.get());
        assertForm(controller.get());

        // Rotated on the amount screen, it starts over on the form.
        click(controller.get(), R.id.select_amount_lt);
        // recreate rebuilds the activity as a configuration change would. The step that was open
        // is not restored.
        controller.recreate();
        idle();
        assertForm(controller.get());
    }

    @Test
    public void aHeldStepStopsWhenTheTouchIsCancelled() throws Exception {
        TestSupport.login(DareActivityTest.player("Ada").username, DareActivityTest.PASSWORD);
        NewDareActivity activity = launch(null);
        click(activity, R.id.select_amount_lt);
        click(activity, R.id.amount_20);
        // Runs the same check for plus and minus. A press and hold steps the amount repeatedly, so
        // a cancelled touch must stop it.
        for (int id : new int[] {R.id.plus_btn, R.id.minus_btn}) {
            View button = activity.findViewById(id);
            // The arguments are down time, event time, action, x, y and meta state, all zero apart
            // from the action.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // A second of looper time would let a still-running repeat change the amount away from
            // 20.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("20 BONES", text(activity, R.id.amount_text));
        }
    }

    @Test
    public void emptyingTheSearchBringsBackEveryFriend() throws Exception {
        Player me = DareActivityTest.player("Pia");
        // Each call to player creates a new user, so the 51 adds give 51 friends, one more than a
        // page of 50.
        for (int i = 0; i < 51; i++) {
            TestSupport.http("POST", "/relationship/add/" + DareActivityTest.player("Fan").id, me.token, null);
        }
        TestSupport.login(me.username, DareActivityTest.PASSWORD);
        NewDareActivity activity = launch(null);
        click(activity, R.id.select_friend_lt);
        RecyclerView friends = activity.findViewById(R.id.friend_list);
        // The first page holds 50 of the 51 friends.
        TestSupport.waitFor(() -> friends.getAdapter().getItemCount() == 50);

        // Emptied while its search is still pending: the first page comes back, and scrolling
        // brings the next.
        EditText query = activity.findViewById(R.id.search_query);
        // Clearing the query right after typing leaves the "qzqz" search pending while the list is
        // reset.
        query.setText("qzqz");
        query.setText("");
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        DareActivityTest.layout(friends);
        // Scrolling far past the end triggers loading of the next page, which adds the last
        // friend: 50 + 1 = 51.
        friends.scrollBy(0, 100000);
        TestSupport.waitFor(() -> friends.getAdapter().getItemCount() == 51);
    }

    /**
     * Launches with no preset dare and returns only the activity.
     */
    private static NewDareActivity launch(UserDto friend) {
        return start(friend, null).get();
    }

    private static ActivityController<NewDareActivity> start(UserDto friend, String dare) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDareActivity.class);
        // Extras are added only when given, so a null friend or dare leaves the form empty for
        // that row.
        if (friend != null) {
            intent.putExtra(AppConst.USER, friend);
        }
        if (dare != null) {
            intent.putExtra(AppConst.DARE, dare);
        }
        // Enables clicks before the activity is built, so that the taps below take effect.
        TestSupport.enableClicks();
        // setup drives the activity through create, start and resume. The idle then runs the work
        // queued by those steps.
        ActivityController<NewDareActivity> controller = Robolectric.buildActivity(NewDareActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The back key closes the step on screen. */
    private static void back(NewDareActivity activity) {
        // The key is sent straight to onKeyDown. The activity must not finish, which shows that
        // back closed a step and not the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.isFinishing());
    }

    /** The form shows, with no step over or under it. */
    private static void assertForm(NewDareActivity activity) {
        assertTrue(activity.findViewById(R.id.send_btn).isShown());
        // done_btn exists only inside a step, so its absence shows that no step is left in the
        // view tree.
        assertTrue(activity.findViewById(R.id.done_btn) == null);
    }

    /** Taps the view of the step on screen and lets the next step come up. */
    private static void click(NewDareActivity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the view's resource name when the view is missing or hidden, that is, when
        // the expected step is not on screen.
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null && view.isShown());
        view.performClick();
        idle();
    }

    private static void pick(NewDareActivity activity, int listId, String text) throws Exception {
        RecyclerView list = activity.findViewById(listId);
        // Polls until the row is bound, then taps it and idles so the choice takes effect.
        TestSupport.waitFor(() -> rowWith(list, text) != null);
        rowWith(list, text).performClick();
        idle();
    }

    private static RecyclerView searchList(NewDareActivity activity, String type) throws Exception {
        // The dare step's type tabs are child fragments of the fragment tagged
        // "SelectDareTypeFragment". The one whose TYPE argument matches and whose view exists is
        // polled for.
        Fragment types = activity.getSupportFragmentManager().findFragmentByTag("SelectDareTypeFragment");
        // A one-element array, because the lambda cannot assign a local variable.
        RecyclerView[] found = new RecyclerView[1];
        TestSupport.waitFor(() -> {
            for (Fragment child : types.getChildFragmentManager().getFragments()) {
                if (type.equals(child.getArguments().getString(AppConst.TYPE)) && child.getView() != null) {
                    found[0] = child.getView().findViewById(R.id.listview);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(NewDareActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String body(Player me, Player friend, String dare, int payment) {
        // Builds the contract JSON by hand for the initiate endpoint. The payment is in BONES.
        return "{\"initiatorId\":" + me.id + ",\"partnerId\":" + friend.id + ",\"dare\":\"" + dare
                + "\",\"payment\":" + payment + ",\"currency\":\"BONES\"}";
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
