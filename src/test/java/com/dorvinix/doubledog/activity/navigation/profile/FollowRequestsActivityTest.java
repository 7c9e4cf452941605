/*
 * Robolectric tests for the follow-requests screen that act on its list rows and then check the
 * result on the backend over HTTP. Two fresh users each ask to follow the private account with id
 * 4. That account logs in and opens the screen, and the test waits until both askers' rows appear.
 * Accepting one request, denying the other and then following the accepted asker back are each
 * confirmed against the relationship endpoints, with waitFor polling because the screen's calls
 * finish asynchronously.
 */
package com.dorvinix.doubledog.activity.navigation.profile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.tokenOf;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FollowRequestsActivityTest {

    /** A fresh user who asks to follow the private carolcool; answers {token, username}. */
    private static String[] askCarol() throws IOException {
        // The base-36 nanoTime suffix gives each call a distinct username, so repeated runs
        // against the same backend do not collide on signup.
        String name = "fr" + Long.toString(System.nanoTime(), 36);
        JsonObject auth = new JsonParser().parse(http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"pw123456\",\"fullName\":\"Fr\"}")).getAsJsonObject();
        String token = auth.getAsJsonObject("accessToken").get("token").getAsString();
        // Id 4 is private, so this add leaves a pending request rather than a follow, and that
        // request is what the screen lists.
        http("POST", "/relationship/add/4", token, null);
        return new String[]{token, name};
    }

    /** The row of the user, as the list's adapter makes it. */
    private static View row(ListView list, String username) {
        // Builds each row afresh through the adapter instead of reading the ListView's children,
        // so the list never has to be laid out; null means no row carries the username yet, which
        // the waitFor callers treat as not loaded.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (username.equals(((TextView) row.findViewById(R.id.username)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** What the asker (token) is to carolcool on the backend. */
    private static String statusToCarol(String token) throws IOException {
        // The asker's own view of id 4; the test expects FOLLOWING after an accept and UNKNOWN
        // after a deny.
        return new JsonParser().parse(http("GET", "/user/them/4", token, null)).getAsJsonObject()
                .get("relationshipStatus").getAsString();
    }

    @Test
    public void acceptDenyAndFollowBackChangeTheBackend() throws Exception {
        String[] accepted = askCarol();
        String[] denied = askCarol();
        TestSupport.login("carolcool", "carol123");
        FollowRequestsActivity activity = TestSupport.launch(FollowRequestsActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.pending_listview);
        // Both rows must be present before either is clicked, since the list loads asynchronously.
        waitFor(() -> row(list, accepted[1]) != null && row(list, denied[1]) != null);

        View acceptedRow = row(list, accepted[1]);
        acceptedRow.findViewById(R.id.pending_check).performClick();
        waitFor(() -> "FOLLOWING".equals(statusToCarol(accepted[0])));

        View deniedRow = row(list, denied[1]);
        deniedRow.findViewById(R.id.pending_close).performClick();
        // The result view must be visible right after the deny click, with no wait for the
        // backend.
        assertEquals(View.VISIBLE, deniedRow.findViewById(R.id.pending_result).getVisibility());
        waitFor(() -> "UNKNOWN".equals(statusToCarol(denied[0])));
        // After the deny, the asker is also gone from id 4's pending list.
        assertFalse(http("GET", "/relationship/pending", tokenOf("carolcool", "carol123"), null).contains(denied[1]));

        // Follow back from the accepted row.
        TextView result = acceptedRow.findViewById(R.id.pending_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The accepted row's result view now offers a follow-back, labelled with follow_string.
        assertEquals(activity.getString(R.string.follow_string), result.getText().toString());
        result.performClick();
        String following = activity.getString(R.string.following_string);
        // The label turning to following_string and the asker showing up among the first 500
        // accounts id 4 follows confirm that the follow-back reached the backend.
        waitFor(() -> following.equals(result.getText().toString()));
        waitFor(() -> http("GET", "/relationship/following/4?start=0&count=500", tokenOf("carolcool", "carol123"), null).contains(accepted[1]));
    }
}
