/*
 * Robolectric tests that open GroupActivity on a group, either fetched from the stub backend or
 * built from JSON. They read its chat ListView back as DareChatItem rows to check the merged
 * timeline of dares and messages. Backend state is set and checked directly with TestSupport.http
 * under each member's token. The reflective subscribed() check, also used by DareFragmentTest,
 * tells when live messages can arrive. The controller field holds the activity under test, and
 * tearDown destroys it and logs out, so each test starts signed out. Loads, sends and mute changes
 * finish asynchronously, so many checks poll with waitFor.
 */
package com.dorvinix.doubledog.activity.navigation.dare.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.profile.otherprofile.OtherProfileActivity;
import com.dorvinix.doubledog.model.DareChatItem;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.UserDto;
import com.dorvinix.doubledog.restapi.SocketConnection;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chat against the stub backend. Seed group 600 holds erinember (60) and frankfox (61) with
 * seven expired dares, one active dare (617) and chat; 601 ("Road trip") holds both and no dares.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    /**
     * Set by open(GroupDto). Tests that destroy the activity early either set it to null or
     * replace it by opening another group, so tearDown never destroys the same activity twice.
     */
    private ActivityController<GroupActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs even when no activity was opened, clearing the login the test made.
        DoubleDogApplication.handleLogout();
    }

    /** The group as the dares tab hands it over (GET /group/list gives no chat or finished dares). */
    private static GroupDto listed(long groupId) throws IOException {
        // Needs a login first, because the request carries DoubleDogApplication.authToken.
        // Emptying the two arrays leaves the activity to fetch chat and finished dares itself.
        JsonObject json = new JsonParser().parse(http("GET", "/group/" + groupId, DoubleDogApplication.authToken, null))
                .getAsJsonObject();
        json.add("messages", new JsonArray());
        json.add("completedContracts", new JsonArray());
        return new Gson().fromJson(json, GroupDto.class);
    }

    /**
     * The login must come before listed, which reads the token it sets.
     */
    private GroupActivity open(String user, String password, long groupId) throws Exception {
        TestSupport.login(user, password);
        return open(listed(groupId));
    }

    private GroupActivity open(GroupDto group) {
        Intent intent = new Intent().putExtra(AppConst.GROUP, group);
        // setup takes the activity through create, start and resume, so its loading begins here.
        controller = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Reads items from the adapter rather than from rendered views, so rows scrolled off screen
     * count as well.
     */
    private static List<DareChatItem> items(GroupActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.chat_list_view)).getAdapter();
        List<DareChatItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((DareChatItem) adapter.getItem(i));
        }
        return items;
    }

    /**
     * Dare rows carry their generated sentence in mMessage too, as the expected list at the end of
     * the file shows, so one list of strings covers the whole timeline.
     */
    private static List<String> timeline(GroupActivity activity) {
        List<String> texts = new ArrayList<>();
        for (DareChatItem item : items(activity)) {
            texts.add(item.mMessage);
        }
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Matches on mDareId across all rows; any one row of that dare is enough.
     */
    private static boolean hasDare(GroupActivity activity, long dareId) {
        for (DareChatItem item : items(activity)) {
            if (item.mDareId == dareId) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject group(String token, long groupId) throws IOException {
        return new JsonParser().parse(http("GET", "/group/" + groupId, token, null)).getAsJsonObject();
    }

    /** ButterKnife's click listeners take one click until the main looper runs again. */
    private static void click(GroupActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Also runs whatever the click posted to the main thread before returning, so callers can
        // assert on its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the options dialog from second_image and returns its first two labels. The dialog
     * stays open so the caller can click an item.
     */
    private static String[] options(GroupActivity activity) {
        click(activity, R.id.second_image);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Assumes at least two items; fewer would throw ArrayIndexOutOfBoundsException.
        return new String[]{items[0].toString(), items[1].toString()};
    }

    /** The app's SocketConnection has subscribed to the user's channel. */
    public static boolean subscribed() throws Exception {
        // Private static socketConnection, then the instance fields pusher and mChannelName, are
        // read by reflection. The result is false when no pusher exists yet or the named channel
        // is not subscribed. A renamed field throws NoSuchFieldException instead.
        Field field = DoubleDogApplication.class.getDeclaredField("socketConnection");
        field.setAccessible(true);
        Object connection = field.get(null);
        field = SocketConnection.class.getDeclaredField("pusher");
        field.setAccessible(true);
        Pusher pusher = (Pusher) field.get(connection);
        field = SocketConnection.class.getDeclaredField("mChannelName");
        field.setAccessible(true);
        Channel channel = pusher == null ? null : pusher.getChannel((String) field.get(connection));
        return channel != null && channel.isSubscribed();
    }

    @Test
    public void opensTheGroupWithItsDaresAndChatInOneTimelineAndMarksItRead() throws Exception {
        String frank = TestSupport.tokenOf("frankfox", "frank123");
        // Posting as the other member first makes the group unread for this user, which is checked
        // on the backend before opening.
        http("POST", "/group/chat/600", frank, "{\"message\":\"Are you there?\"}");
        String erin = TestSupport.tokenOf("erinember", "erin123");
        assertTrue(group(erin, 600).get("unread").getAsBoolean());

        GroupActivity activity = open("erinember", "erin123", 600);
        // Waits until a seeded message shows, so the timeline has loaded before the checks.
        waitFor(() -> timeline(activity).contains("Round five done"));

        List<String> timeline = timeline(activity);
        assertTrue(timeline.contains("Are you there?"));
        assertTrue(timeline.contains("Dare between you & Frank has expired"));
        // The newest five finished dares and the chat since the oldest of them; older ones wait.
        assertTrue(hasDare(activity, 612) && hasDare(activity, 617));
        assertFalse(hasDare(activity, 611) || timeline.contains("Warm-up talk"));
        assertEquals("Frank Fox", text(activity.findViewById(R.id.title)));
        assertEquals("ACTIVE DARES (1)", text(activity.findViewById(R.id.active_dares_btn)));
        ListView active = activity.findViewById(R.id.active_dares);
        // getView with no convertView builds the first active-dare row directly, with no layout
        // pass of the list.
        View row = active.getAdapter().getView(0, null, active);
        assertEquals("Sing backwards", text(row.findViewById(R.id.group_description)));
        assertEquals("Frank received dare", text(row.findViewById(R.id.group_name)));
        // Opening must clear the unread flag on the backend; that happens asynchronously, hence
        // the poll.
        waitFor(() -> !group(erin, 600).get("unread").getAsBoolean());
    }

    @Test
    public void aSentMessageIsStoredAndTheOtherMembersMessageArrivesLive() throws Exception {
        String frank = TestSupport.tokenOf("frankfox", "frank123");
        GroupActivity activity = open("erinember", "erin123", 600);
        // Subscription must be in place before the other member posts, or the live message could
        // be missed.
        waitFor(() -> timeline(activity).contains("Round five done") && subscribed());

        // nanoTime makes the text unique, so messages left in the shared seed group by earlier
        // runs can't satisfy the checks.
        String mine = "Erin says hi " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.chat_et)).setText(mine);
        click(activity, R.id.enter_chat);
        assertTrue(timeline(activity).contains(mine));
        // Polls the backend under the other member's token until the sent text is stored.
        waitFor(() -> http("GET", "/group/chat/600?endDate=0", frank, null).contains(mine));

        String his = "Frank answers " + System.nanoTime();
        http("POST", "/group/chat/600", frank, "{\"message\":\"" + his + "\"}");
        waitFor(() -> timeline(activity).contains(his));
        // After the other message arrived live, the user's own text still appears exactly once.
        assertEquals(1, timeline(activity).stream().filter(mine::equals).count());
    }

    @Test
    public void pullingLoadsOlderDaresAndTheirChat() throws Exception {
        GroupActivity activity = open("frankfox", "frank123", 600);
        waitFor(() -> timeline(activity).contains("Round five done"));
        assertFalse(timeline(activity).contains("Warm-up talk"));

        // The first older page brings two more dares along with the chat around them.
        assertTrue(activity.loadMore());
        waitFor(() -> timeline(activity).contains("Warm-up talk"));
        assertTrue(hasDare(activity, 611) && hasDare(activity, 610));

        // Past the oldest dare the page is empty, and the spinner stops all the same.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        // The spinner is switched on by hand, so the check shows that handling the empty page
        // turns it off.
        swipe.setRefreshing(true);
        assertTrue(activity.loadMore());
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void aMessageTheServerRefusesIsToldAsNotSent() throws Exception {
        TestSupport.login("erinember", "erin123");
        GroupActivity activity = open(new Gson().fromJson("{'id':999002,'memberships':[],'activeContracts':[],"
                + "'completedContracts':[],'messages':[]}".replace('\'', '"'), GroupDto.class));
        ((EditText) activity.findViewById(R.id.chat_et)).setText("Anyone here?");
        click(activity, R.id.enter_chat);
        // The toast follows the failed request, so it is polled rather than read at once.
        waitFor(() -> "Failed to send message".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingWithTheActiveDaresOpenStopsTheirCountdown() throws Exception {
        GroupActivity activity = open("frankfox", "frank123", 600);
        // Opening the active dares panel must create the countdown timer read below.
        click(activity, R.id.active_dares_btn);
        Field field = GroupActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        // The private timer field is read by reflection; renaming it breaks this test.
        Timer countdown = (Timer) field.get(activity);
        assertTrue(countdown != null);

        controller.pause().stop().destroy();
        controller = null;
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled. Reaching
            // fail therefore means destroying the activity left the countdown running, and cancel
            // stops it before the test fails.
            countdown.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            countdown.cancel();
            fail("the countdown still runs");
        } catch (IllegalStateException cancelled) {
            // Timer already cancelled.
        }
    }

    @Test
    public void optionsMuteAndUnmuteTheGroup() throws Exception {
        GroupActivity activity = open("frankfox", "frank123", 600);
        // The group as loaded on resume comes first, so it can't undo the mute.
        TestSupport.settle();
        // Token of the user that open logged in, used to read the muted flag on the backend.
        String token = DoubleDogApplication.authToken;
        assertFalse(group(token, 600).get("muted").getAsBoolean());

        assertEquals("Mute Group", options(activity)[1]);
        // Item 1 toggles muting; its label shows the current state.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> group(token, 600).get("muted").getAsBoolean());
        // Reopens the options until the label flips, because the activity learns the new state
        // asynchronously. Each look dismisses its dialog so they don't pile up.
        waitFor(() -> {
            String label = options(activity)[1];
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            return "Unmute Group".equals(label);
        });
        // Opened again only so that item 1 can be clicked to unmute.
        options(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> !group(token, 600).get("muted").getAsBoolean());
    }

    @Test
    public void leavingIsRefusedDuringAnActiveDareAndOtherwiseLeavesTheGroup() throws Exception {
        String frank = TestSupport.tokenOf("frankfox", "frank123");
        GroupActivity activity = open("erinember", "erin123", 600);
        assertEquals("Leave Group", options(activity)[0]);
        // The activity itself refuses, with a toast, while the group has an active dare.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Cannot leave group with an active dare", ShadowToast.getTextOfLatestToast());
        // The backend refuses too: TestSupport.http raises an IOException whose message holds
        // status 400.
        try {
            http("POST", "/group/leave/600", frank, null);
            throw new AssertionError("left a group with an active dare");
        } catch (IOException refused) {
            assertTrue(refused.getMessage().contains("400"));
        }

        // Destroyed by hand before open replaces controller, because tearDown only reaches the
        // last activity opened.
        controller.pause().stop().destroy();
        GroupActivity roadTrip = open(listed(601));
        options(roadTrip);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Leaving asks for confirmation in a custom dialog; its ok button goes on to leave and
        // finish the activity.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        waitFor(roadTrip::isFinishing);
        // With both members seeded in group 601, one membership is left after the user leaves.
        assertEquals(1, group(frank, 601).getAsJsonArray("memberships").size());
    }

    @Test
    public void tappingAMemberStartsANewDareWithThemAndTheirAvatarOpensTheirProfile() throws Exception {
        String hello = "Frank waves " + System.nanoTime();
        http("POST", "/group/chat/600", TestSupport.tokenOf("frankfox", "frank123"), "{\"message\":\"" + hello + "\"}");
        GroupActivity activity = open("erinember", "erin123", 600);
        waitFor(() -> timeline(activity).contains(hello));

        // The avatar beside Frank's message opens his profile (as the backend sends it).
        ListView chat = activity.findViewById(R.id.chat_list_view);
        // The timeline is in adapter order, so its index is the row's adapter position and getView
        // builds exactly that row.
        int row = timeline(activity).indexOf(hello);
        chat.getAdapter().getView(row, null, chat).findViewById(R.id.others_profile_img).performClick();
        Intent[] profile = new Intent[1];
        waitFor(() -> (profile[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OtherProfileActivity.class.getName(), profile[0].getComponent().getClassName());
        // 61 is the other member's id in the seed.
        assertEquals(61L, ((UserDto) profile[0].getSerializableExtra(AppConst.USER)).mId);

        click(activity, R.id.members_header);
        ListView members = activity.findViewById(R.id.dare_members);
        // One row for a two-member group: the member list leaves out the user.
        assertEquals(1, members.getAdapter().getCount());
        // A null view at position 0 is enough to fire the list's item click handler.
        members.performItemClick(null, 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(600L, next.getLongExtra(AppConst.GROUP_ID, 0));
        assertEquals(61L, ((UserDto) next.getSerializableExtra(AppConst.USER)).mId);
    }

    // ---- the timeline's task-to-row rules, on a group the backend doesn't know (so it stays) ----

    private static final String ALICE = "{'id':2,'fullName':'Alice Ace'}";
    /**
     * The users built into dares and memberships; dare() writes the user with id 2 for id 2 and
     * this one for any other id.
     */
    private static final String BOB = "{'id':3,'fullName':'Bobby Bones'}";

    /**
     * Builds one completed task as single-quoted JSON; end goes in as a string, like the dates in
     * dare().
     */
    private static String task(String formKey, long assignee, long end, String variables) {
        return "{'formKey':'" + formKey + "','assignedId':" + assignee + ",'endDateString':'" + end
                + "','variables':{" + variables + "}}";
    }

    /**
     * created fills both createDate and updateDate. more is spliced in raw between commas, so it
     * must be one or more JSON fields with no leading or trailing comma.
     */
    private static String dare(long id, long initiator, long partner, long created, long ended, String more,
                               String... tasks) {
        return "{'id':" + id + ",'initiatorId':" + initiator + ",'partnerId':" + partner
                + ",'initiator':" + (initiator == 2 ? ALICE : BOB) + ",'partner':" + (partner == 2 ? ALICE : BOB)
                + ",'createDate':'" + created
                + "','updateDate':'" + created + "','endDateString':'" + ended + "'," + more
                + ",'completedTasks':[" + String.join(",", tasks) + "]}";
    }

    @Test
    public void timelineTurnsTasksIntoRows() throws Exception {
        // Logged in as the user with id 2, so the rows read from that user's side as "You".
        TestSupport.login("aliceace", "alice123");
        // Dare 1 is declined at its only task (view false), which gives the ignored row.
        String ignored = dare(1, 2, 3, 1000, 2000, "'name':'Run'",
                task("partnerView", 3, 1500, "'view':false"));
        // Dare 2 runs through every step up to trial and payment. The message at 8000 lands after
        // its last task (7000) and before its end (9000), which is where the payment row falls, so
        // rows interleave by time across dares and chat.
        String trial = dare(2, 3, 2, 3000, 9000, "'name':'Sing','partnerAccepted':true,'payeeId':3,'payTotal':40,'currency':'USD'",
                task("partnerView", 2, 3500, "'view':true"),
                task("partnerTask", 2, 4000, "'perform':true"),
                task("initiatorVerify", 3, 5000, "'verify':false,'contestComment':'Nope'"),
                task("partnerContest", 2, 6000, "'trial':true"),
                task("publicVerify", 1, 7000, "'verify':false"));
        // With a cancelReason, a declined view shows as a cancellation at the end, not as an
        // ignored dare.
        String canceled = dare(3, 2, 3, 10000, 11000, "'name':'Hop','cancelReason':'Canceled'",
                task("partnerView", 3, 10500, "'view':false"));
        // Dare 4 sits in activeContracts yet still joins the timeline; its rows come last because
        // its times, from 12000 on, are the latest.
        String doubled = dare(4, 2, 3, 12000, 0, "'name':'Eat','partnerAccepted':true",
                task("partnerView", 3, 12500, "'view':true"),
                task("partnerTask", 3, 13000, "'perform':false"),
                task("publicVerify", 0, 14000, "'verify':false"));
        String json = "{'id':999001,'memberships':[{'userId':2,'updateDate':'1200','user':" + ALICE + "},"
                + "{'userId':3,'updateDate':'0','user':" + BOB + "}],'activeContracts':[" + doubled + "],"
                + "'completedContracts':[" + ignored + "," + trial + "," + canceled + "],"
                + "'messages':[{'userId':3,'fullName':'Bobby Bones','message':'Pay up','createDate':'8000'}]}";

        // The replace turns the single-quoted fixture into standard JSON before Gson reads it.
        GroupActivity activity = open(new Gson().fromJson(json.replace('\'', '"'), GroupDto.class));

        assertEquals(Arrays.asList(
                // the opening line at 1000 is older than Alice's clear time (1200)
                "Bobby ignored a dare from you",
                "YOU GOT A NEW DARE!",
                "You accepted a dare from Bobby to \"Sing\"",
                "You did Bobby's dare",
                "Bobby contested your proof saying \"Nope\"",
                "You sent a dare to trial",
                "Proof rejected in trial (auto)",
                "You double dared Bobby (auto)",
                "Pay up",
                "You paid Bobby $40",
                "You dared Bobby",
                "Dare between you & Bobby was canceled",
                "You dared Bobby",
                "Bobby accepted a dare from you to \"Eat\"",
                "Bobby double dared you",
                "Proof rejected in trial"), timeline(activity));
    }
}
