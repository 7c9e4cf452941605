/*
 * Tests the comments screen end to end through the video player and a live backend. Two fresh
 * accounts are signed up, and the commenter opens the seeded share's comments from the player. The
 * commenter types a partial mention, picks the suggested user and sends the comment. The test then
 * checks the comment in the list, in the backend's copy of the share and in the mentioned user's
 * notifications. shownComments reads the visible rows and is reused as the polling condition.
 */
package com.dorvinix.doubledog.activity.other.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.play;
import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.share;
import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.shareOnBackend;
import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.signUp;
import static com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentsViewActivityTest {

    @Before
    public void clicksTakeEffect() {
        // Before each test it runs the same setup as the player tests, because this test reaches
        // the comments through the player screen and uses that class's helpers.
        new FullScreenPlayerActivityTest().clicksTakeEffect();
    }

    /** Seed share of bobbybones ("Do 20 pushups") with aliceace's comment "Nice form!". */
    static final long PUSHUPS_SHARE = 50;

    /**
     * Forces a layout of 1080 by 4000 pixels so the RecyclerView creates and binds rows, then
     * reads each bound row as "username: comment". Rows that would fall beyond that height are not
     * created and so are not returned.
     */
    static List<String> shownComments(CommentsViewActivity comments) {
        RecyclerView list = comments.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.username)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.comment)).getText());
        }
        return texts;
    }

    @Test
    public void theCommentsAreListedAndANewOneMentionsAUser() throws Exception {
        // The friend's token is kept to read its notifications later; only the commenter logs into
        // the app.
        String friend = unique("friend");
        String friendToken = signUp(friend);
        String name = unique("commenter");
        String token = signUp(name);
        TestSupport.login(name, "secret1");
        FullScreenPlayerActivity player = play(share(PUSHUPS_SHARE));
        player.findViewById(R.id.comment_icon).performClick();
        final CommentsViewActivity comments = (CommentsViewActivity) TestSupport.follow(player);
        TestSupport.waitFor(() -> shownComments(comments).contains("aliceace: Nice form!"));

        // "@" and letters suggest the users the backend finds; the picked one is inserted.
        EditText edit = comments.findViewById(R.id.comment_edit);
        // Typing "@" plus all but the last two characters of the friend's name leaves a prefix for
        // the backend user search to match.
        edit.append("Hot! @" + friend.substring(0, friend.length() - 2));
        ListView suggested = comments.findViewById(R.id.mention_list);
        TestSupport.waitFor(() -> suggested.getVisibility() == View.VISIBLE && suggested.getCount() > 0);
        // pick ends as the last position whose item equals "@" plus the friend's name, or stays -1
        // if no suggestion matches.
        int pick = -1;
        for (int i = 0; i < suggested.getCount(); i++) {
            pick = ("@" + friend).equals(suggested.getItemAtPosition(i)) ? i : pick;
        }
        suggested.performItemClick(null, pick, pick);
        // Choosing a suggestion hides the list. It must also leave a space after the name, since
        // appending "look" is expected to give "Hot! @name look".
        assertEquals(View.GONE, suggested.getVisibility());
        edit.append("look");
        comments.findViewById(R.id.send_comment).performClick();
        final String expected = name + ": Hot! @" + friend + " look";
        TestSupport.waitFor(() -> shownComments(comments).contains(expected));
        // The field emptying is taken as the sign that the send went through.
        TestSupport.waitFor(() -> edit.getText().length() == 0);

        boolean stored = false;
        // stored becomes true if any comment the backend returns for the share carries exactly the
        // sent text.
        for (JsonElement comment : shareOnBackend(PUSHUPS_SHARE, token).getAsJsonArray("comments")) {
            stored |= ("Hot! @" + friend + " look").equals(comment.getAsJsonObject().get("commentText").getAsString());
        }
        assertTrue(stored);

        // The mentioned user hears of it.
        JsonElement mention = new JsonParser().parse(TestSupport.http("GET", "/notification/list?start=0&count=15", friendToken, null))
                .getAsJsonArray().get(0);
        assertEquals("mention", mention.getAsJsonObject().get("action").getAsString());
        assertEquals(name, mention.getAsJsonObject().getAsJsonObject("actor").get("username").getAsString());
    }
}
