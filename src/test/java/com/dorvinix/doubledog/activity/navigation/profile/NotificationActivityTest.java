/*
 * Robolectric tests for the notification screen. Each test logs in through the shared test
 * helpers, launches the activity and polls the list adapter until the asynchronous loads land.
 * Paging is driven by calling the list's scroll listener directly, with a first visible row, a
 * visible count and a total that bring the end into view; in these tests a page holds 25 rows. The
 * tests check follow-back from a row, the previews that open the full-screen player, the
 * pending-requests header that opens the follow-requests screen, and that a load superseded by a
 * newer one leaves no progress dialog and no error toast.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** Signs up a fresh user over HTTP; answers {token, id, username}. */
    private static String[] freshUser() throws IOException {
        // The base-36 nanoTime suffix keeps each signed-up username distinct across calls and
        // runs.
        String name = "nt" + Long.toString(System.nanoTime(), 36);
        JsonObject auth = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"pw123456\",\"fullName\":\"Nt\"}")).getAsJsonObject();
        // Index 0 is the access token, 1 the user id as text and 2 the username; callers read the
        // array by these positions.
        return new String[]{auth.getAsJsonObject("accessToken").get("token").getAsString(),
                auth.getAsJsonObject("user").get("id").getAsString(), name};
    }

    private static ListView list(NotificationActivity activity) {
        return activity.findViewById(R.id.notification_listview);
    }

    private static View row(NotificationActivity activity, int position) {
        ListView list = list(activity);
        // Builds a new row view for the position through the adapter, so the ListView need not be
        // laid out; each call returns a separate view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls to the end of the list until a scroll brings no new page. */
    private static void loadAllPages(NotificationActivity activity) throws Exception {
        ListView list = list(activity);
        // count starts at -1 so the loop runs at least once, and it stops when a scroll plus
        // settle leaves the adapter count unchanged. For example, 25 rows scroll from index 20 and
        // bring 26, then 26 rows scroll from 21, and if the count stays 26 the loop ends.
        for (int count = -1; count != list.getAdapter().getCount(); ) {
            count = list.getAdapter().getCount();
            // Reports the last five rows as visible, clamped at 0 for lists shorter than five,
            // with the total equal to count, so the end of the list is in view.
            shadowOf(list).getOnScrollListener().onScroll(list, Math.max(0, count - 5), 5, count);
            TestSupport.settle();
        }
    }

    private static boolean indicatorShown() {
        // A ProgressDialog counts only while isShowing is true, so one that was shown and then
        // dismissed does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void followNotificationsPageAndFollowBackChangesTheBackend() throws Exception {
        String[] me = freshUser();
        String[] fan = freshUser();
        // 26 follows of the fan (each unfollow and follow again) raise 26 notifications: two pages.
        for (int i = 0; i < 26; i++) {
            // Each add followed by a remove leaves no relationship, so the next add is a new
            // follow and raises another notification.
            http("POST", "/relationship/add/" + me[1], fan[0], null);
            http("POST", "/relationship/remove/" + me[1], fan[0], null);
        }
        TestSupport.login(me[2], "pw123456");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, new Intent()).setup();
        NotificationActivity activity = controller.get();
        ListAdapter adapter = list(activity).getAdapter();
        // The first page holds 25 of the 26 notifications.
        waitFor(() -> adapter.getCount() == 25);

        // First visible 20 plus 5 visible out of 25 reaches the last row, which asks for the
        // second page holding the one remaining notification.
        shadowOf(list(activity)).getOnScrollListener().onScroll(list(activity), 20, 5, 25);
        waitFor(() -> adapter.getCount() == 26);

        // An empty page ends paging; the reload on resume starts it again.
        shadowOf(list(activity)).getOnScrollListener().onScroll(list(activity), 21, 5, 26);
        // Lets the request for the empty third page finish before the pause and resume.
        TestSupport.settle();
        // The reload on resume puts back only the first page, so the count drops to 25 before the
        // second page is asked for again.
        controller.pause().resume();
        waitFor(() -> adapter.getCount() == 25);
        shadowOf(list(activity)).getOnScrollListener().onScroll(list(activity), 20, 5, 25);
        waitFor(() -> adapter.getCount() == 26);

        // Every row comes from the fan's follows and the fresh user follows nobody, so row 0's
        // button reads Follow.
        TextView follow = row(activity, 0).findViewById(R.id.followbtn);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "Unfollow".equals(follow.getText().toString()));
        // The fan now appears in the user's following list, so the click reached the backend.
        assertTrue(http("GET", "/relationship/following/" + me[1] + "?start=0&count=50", me[0], null).contains(fan[2]));
    }

    @Test
    public void aLoadCancelledByANewerOneLeavesNoIndicatorAndNoError() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        // The lifecycle is stepped by hand instead of with setup(), so the first load is still
        // running when the second pause and resume start a newer one.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, new Intent())
                .create().start().postCreate(null).resume();
        // Resumed again before the first load answers, which the new load cancels.
        NotificationActivity activity = controller.pause().resume().visible().get();
        // At least two rows and no progress dialog showing mean the newer load finished and the
        // cancelled one left no indicator behind; the toast check then rules out the cancellation
        // being reported as a failure.
        waitFor(() -> list(activity).getAdapter().getCount() >= 2 && !indicatorShown());
        assertFalse(ShadowToast.showedToast("Failed to load notification"));
    }

    @Test
    public void likeAndCommentRowsShowTheirProofAndOpenThePlayer() throws Exception {
        TestSupport.login("bobbybones", "bobby123");
        NotificationActivity activity = TestSupport.launch(NotificationActivity.class, new Intent());
        waitFor(() -> list(activity).getAdapter().getCount() >= 2);
        // Every page is loaded because the like and comment rows may lie beyond the first page.
        loadAllPages(activity);

        int liked = -1;
        int commented = -1;
        // Scans every row's description, which starts with the actor's username and the localized
        // action text; the comment row also carries the comment text. liked and commented stay -1
        // when no row matches, and the assert below fails on that.
        for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
            String text = ((TextView) row(activity, i).findViewById(R.id.description)).getText().toString();
            if (text.startsWith("aliceace " + activity.getString(R.string.notification_description_like))) {
                liked = i;
            } else if (text.startsWith("aliceace " + activity.getString(R.string.notification_description_comment) + " Nice form!")) {
                commented = i;
            }
        }
        assertTrue(liked >= 0 && commented >= 0);
        View preview = row(activity, liked).findViewById(R.id.share_image);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, row(activity, commented).findViewById(R.id.share_image).getVisibility());
        // A click on the like row's preview must start the full-screen player.
        preview.performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePendingRequestRowLeadsToFollowRequests() throws Exception {
        String[] asker = freshUser();
        http("POST", "/relationship/add/4", asker[0], null);
        TestSupport.login("carolcool", "carol123");
        NotificationActivity activity = TestSupport.launch(NotificationActivity.class, new Intent());
        waitFor(() -> list(activity).getAdapter().getCount() >= 1);

        // The expected badge comes from the size of the backend's pending list: the number itself
        // up to 9 and 9+ above it, so 12 pending reads 9+.
        int pending = new JsonParser().parse(http("GET", "/relationship/pending", TestSupport.tokenOf("carolcool", "carol123"), null))
                .getAsJsonArray().size();
        // Adapter position 0 is the pending-requests header row.
        View header = row(activity, 0);
        assertEquals(pending > 9 ? "9+" : String.valueOf(pending), ((TextView) header.findViewById(R.id.pending_count)).getText().toString());
        // performItemClick goes through the list's item click listener, and for the header that
        // listener must start the follow-requests screen.
        list(activity).performItemClick(header, 0, 0);
        assertEquals(FollowRequestsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
