/*
 * Tests the user list screen in its follower, following, pending and blocked modes, chosen by a
 * type extra with an optional user id. Each test creates accounts over HTTP, sets up relationships
 * between them at the backend, logs the app in, launches the screen and taps a row's relate,
 * approve or confirm button. Rows are obtained by creating and binding a view holder straight from
 * the adapter, not from laid-out children. Each effect is checked by polling the backend's
 * following or blocked lists.
 */
package com.dorvinix.doubledog.activity.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UsersListActivityTest {

    /** Signs up a fresh user over HTTP; answers {token, id, username}. */
    private static String[] freshUser() throws IOException {
        // Base-36 nanoTime keeps the name short and new on each run.
        String name = "ul" + Long.toString(System.nanoTime(), 36);
        JsonObject auth = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"pw123456\",\"fullName\":\"Ul\"}")).getAsJsonObject();
        // Token, user id and name in that order; the tests index them as 0, 1 and 2.
        return new String[]{auth.getAsJsonObject("accessToken").get("token").getAsString(),
                auth.getAsJsonObject("user").get("id").getAsString(), name};
    }

    private static UsersListActivity open(String type, String userId) {
        Intent intent = new Intent().putExtra(AppConst.TYPE, type);
        if (userId != null) {
            // The signup response's string id is parsed to a long for the extra; the pending and
            // blocked tests pass null and send no id.
            intent.putExtra(AppConst.USER_ID, Long.parseLong(userId));
        }
        return TestSupport.launch(UsersListActivity.class, intent);
    }

    /** Waits for the list to hold exactly the user, then answers that row as the adapter binds it. */
    private static RecyclerView.ViewHolder onlyRow(UsersListActivity activity, String username) throws Exception {
        RecyclerView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A holder built and bound by hand yields the row at position 0 whether or not the
        // RecyclerView has laid it out; view type 0 is assumed for the row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(username, ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString());
        return holder;
    }

    private static String following(String[] user) throws IOException {
        // Whom the user follows, read with that user's own token, first 50; tests check it by
        // username substring.
        return http("GET", "/relationship/following/" + user[1] + "?start=0&count=50", user[0], null);
    }

    @Test
    public void followerAndFollowingRowsFollowAndUnfollow() throws Exception {
        String[] me = freshUser();
        String[] fan = freshUser();
        String[] idol = freshUser();
        http("POST", "/relationship/add/" + me[1], fan[0], null);
        http("POST", "/relationship/add/" + idol[1], me[0], null);
        TestSupport.login(me[2], "pw123456");

        UsersListActivity followers = open(AppConst.TYPE_FOLLOWER, me[1]);
        assertEquals(followers.getString(R.string.followers), ((TextView) followers.findViewById(R.id.title)).getText().toString());
        onlyRow(followers, fan[2]).itemView.findViewById(R.id.relate).performClick();
        waitFor(() -> following(me).contains(fan[2]));

        // The idol's followers are a list of another user: only me.
        onlyRow(open(AppConst.TYPE_FOLLOWER, idol[1]), me[2]);

        UsersListActivity followed = open(AppConst.TYPE_FOLLOWING, me[1]);
        RecyclerView list = followed.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // One holder is rebound for each position until it shows the idol, leaving it bound to the
        // idol's row for the tap.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        for (int i = 0; i < 2; i++) {
            list.getAdapter().bindViewHolder(row, i);
            if (idol[2].equals(((TextView) row.itemView.findViewById(R.id.content)).getText().toString())) {
                break;
            }
        }
        row.itemView.findViewById(R.id.relate).performClick();
        // Unfollowing asks for confirmation, and OK sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> !following(me).contains(idol[2]));
    }

    /** Another user's following list stars only whom I follow, so a tap on a stranger follows. */
    @Test
    public void anotherUsersFollowingRowFollows() throws Exception {
        String[] me = freshUser();
        String[] friend = freshUser();
        String[] stranger = freshUser();
        http("POST", "/relationship/add/" + stranger[1], friend[0], null);
        TestSupport.login(me[2], "pw123456");

        onlyRow(open(AppConst.TYPE_FOLLOWING, friend[1]), stranger[2]).itemView.findViewById(R.id.relate).performClick();
        waitFor(() -> following(me).contains(stranger[2]));
    }

    /** A follow request shows approve and reject without the star; approving follows. */
    @Test
    public void pendingRowApproves() throws Exception {
        String[] fan = freshUser();
        http("POST", "/relationship/add/4", fan[0], null);
        TestSupport.login("carolcool", "carol123");

        RecyclerView list = open(AppConst.TYPE_PENDING, null).findViewById(R.id.listview);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // The pending list may hold other requests, so each position is bound in turn until the
        // fan's row is found; the holder stays bound to that row.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.getAdapter().bindViewHolder(row, i);
                if (fan[2].equals(((TextView) row.itemView.findViewById(R.id.content)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.GONE, row.itemView.findViewById(R.id.relate).getVisibility());
        row.itemView.findViewById(R.id.approve).performClick();
        // Approving makes the fan a follower, read from the fan's own following list.
        waitFor(() -> following(fan).contains("carolcool"));
    }

    @Test
    public void blockedRowUnblocks() throws Exception {
        String[] me = freshUser();
        String[] pest = freshUser();
        // The block is set before login, so the blocked list holds just this one row.
        http("POST", "/relationship/block/" + pest[1], me[0], null);
        TestSupport.login(me[2], "pw123456");

        UsersListActivity blocked = open(AppConst.TYPE_BLOCKED, null);
        RecyclerView.ViewHolder row = onlyRow(blocked, pest[2]);
        RecyclerView list = blocked.findViewById(R.id.listview);
        // The blocked row hides its content view, though onlyRow still read the name from it.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.content).getVisibility());
        row.itemView.findViewById(R.id.relate).performClick();
        // The row leaves the list once unblocked; the backend's blocked list is then checked as
        // well.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(http("GET", "/relationship/blocked", me[0], null).contains(pest[2]));
    }
}
