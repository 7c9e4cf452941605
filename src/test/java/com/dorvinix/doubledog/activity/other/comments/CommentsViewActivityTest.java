package com.dorvinix.doubledog.activity.other.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivity;
import com.dorvinix.doubledog.activity.other.videoplay.FullScreenPlayerActivityTest;
import com.google.gson.JsonElement;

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
        new FullScreenPlayerActivityTest().clicksTakeEffect();
    }

    /** Seed share of bobbybones ("Do 20 pushups") with aliceace's comment "Nice form!". */
    static final long PUSHUPS_SHARE = 50;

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
        String friend = unique("friend");
        signUp(friend);
        String name = unique("commenter");
        String token = signUp(name);
        TestSupport.login(name, "secret1");
        FullScreenPlayerActivity player = play(share(PUSHUPS_SHARE));
        player.findViewById(R.id.comment_icon).performClick();
        final CommentsViewActivity comments = (CommentsViewActivity) TestSupport.follow(player);
        TestSupport.waitFor(() -> shownComments(comments).contains("aliceace: Nice form!"));

        EditText edit = comments.findViewById(R.id.comment_edit);
        edit.setText("Hot! @" + friend + " look");
        comments.findViewById(R.id.send_comment).performClick();
        final String expected = name + ": Hot! @" + friend + " look";
        TestSupport.waitFor(() -> shownComments(comments).contains(expected));
        assertEquals("", edit.getText().toString());

        boolean stored = false;
        for (JsonElement comment : shareOnBackend(PUSHUPS_SHARE, token).getAsJsonArray("comments")) {
            stored |= ("Hot! @" + friend + " look").equals(comment.getAsJsonObject().get("commentText").getAsString());
        }
        assertTrue(stored);
    }
}
