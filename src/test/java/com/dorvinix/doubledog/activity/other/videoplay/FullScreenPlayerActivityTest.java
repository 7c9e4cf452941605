/*
 * Robolectric tests of FullScreenPlayerActivity, the screen that opens when a share in a feed grid
 * is tapped. The static helpers sign up backend users and read shares, either raw over HTTP with a
 * token or through the app's Retrofit client as the logged-in user. play hosts a one-item
 * SharePreviewListAdapter grid, taps its preview and returns the activity it started. latestList,
 * items and choose drive the AlertDialog menus the more button opens. The tests cover liking and
 * unliking, clone, report and block for a viewer, unsharing by the owner, and looping video
 * playback across pause and resume.
 */
package com.dorvinix.doubledog.activity.other.videoplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.newdare.NewDareActivity;
import com.dorvinix.doubledog.activity.navigation.home.SharePreviewListAdapter;
import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.restapi.RetrofitSingleton;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerActivityTest {

    /** Seed share of bobbybones: "Do 20 pushups" (name 16), a photo proof. */
    static final long PUSHUPS_SHARE = 50;
    /** Seed dare of bobbybones (payee), finished and not shared in the seed. */
    static final long PLANK_DARE = 26;

    /**
     * ButterKnife ignores clicks until the main looper has run after the last one; that flag is
     * static, so a test that ended right after a click would leave it off for the next test.
     */
    @Before
    public void clicksTakeEffect() {
        // The static field "enabled" is reset to true through reflection.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Signs up a new user on the backend; answers its token. */
    public static String signUp(String name) throws Exception {
        // The signup body carries the username and the fixed password "secret1", which the tests
        // later pass to TestSupport.login.
        JsonObject body = new JsonObject();
        body.addProperty("username", name);
        body.addProperty("password", "secret1");
        String auth = TestSupport.http("POST", "/signup", null, body.toString());
        // The token is read from the signup answer at accessToken.token.
        return new JsonParser().parse(auth).getAsJsonObject()
                .getAsJsonObject("accessToken").get("token").getAsString();
    }

    public static String unique(String prefix) {
        // Appends up to nine digits of System.nanoTime(), e.g. "liker123456789", so each run signs
        // up a new username.
        return prefix + System.nanoTime() % 1000000000L;
    }

    public static JsonObject shareOnBackend(long id, String token) throws Exception {
        // Reads the share raw as the token's user, independent of who is logged in to the app.
        return new JsonParser().parse(TestSupport.http("GET", "/social/share/" + id, token, null)).getAsJsonObject();
    }

    /** The share as the logged-in app user reads it. */
    public static ShareDto share(long id) throws Exception {
        // Goes through the app's Retrofit client, so the share is read as the user
        // TestSupport.login last logged in.
        return RetrofitSingleton.SOCIAL_REST.getShare(id).execute().body();
    }

    /** Shows the share in a feed grid and taps it, as the home and search screens do. */
    public static FullScreenPlayerActivity play(ShareDto share) throws Exception {
        // An empty host activity stands in for the home and search screens; the tap on it starts
        // the player.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new LinearLayoutManager(host));
        grid.setAdapter(new SharePreviewListAdapter(new ArrayList<>(Collections.singletonList(share)), host.getWindowManager()));
        host.setContentView(grid);
        // RecyclerView only creates child views during layout, so the grid is measured and laid
        // out before child 0 is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.preview).performClick();
        return (FullScreenPlayerActivity) TestSupport.follow(host);
    }

    static AlertDialog latestList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is an AlertDialog that is still showing.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    static List<String> items(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are the adapter's entries as strings, in menu order.
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    static void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        int position = items(dialog).indexOf(item);
        // A missing item fails with the item as the message.
        assertTrue(item, position >= 0);
        // Clicks a freshly built row view, passing the position as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static int likesOnBackend(String token) throws Exception {
        // Likes are always read for the seed share PUSHUPS_SHARE.
        return shareOnBackend(PUSHUPS_SHARE, token).get("likes").getAsInt();
    }

    @Test
    public void likeAndUnlikeChangeTheCountOnScreenAndInTheBackend() throws Exception {
        String name = unique("liker");
        String token = signUp(name);
        TestSupport.login(name, "secret1");
        // The count is read before the app shows the share, so the screen can be compared with it.
        int before = likesOnBackend(token);
        final FullScreenPlayerActivity player = play(share(PUSHUPS_SHARE));
        final TextView count = player.findViewById(R.id.like_count);
        assertEquals(String.valueOf(before), count.getText().toString());
        // A photo proof shows the static image view.
        assertEquals(View.VISIBLE, player.findViewById(R.id.static_imgview).getVisibility());
        // The caption is "@" plus the owner, a blank line, then the dare text.
        assertEquals("@bobbybones\n\nDo 20 pushups", ((TextView) player.findViewById(R.id.txt_Dare)).getText().toString());

        player.findViewById(R.id.like_button).performClick();
        // The on-screen count changes at the tap, before the backend call completes, so the
        // backend is polled separately below.
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        TestSupport.waitFor(() -> likesOnBackend(token) == before + 1);
        assertTrue(shareOnBackend(PUSHUPS_SHARE, token).get("userLiked").getAsBoolean());

        // The second tap waits until the latest dialog from the first like has closed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        player.findViewById(R.id.like_button).performClick();
        assertEquals(String.valueOf(before), count.getText().toString());
        TestSupport.waitFor(() -> likesOnBackend(token) == before);
        assertFalse(shareOnBackend(PUSHUPS_SHARE, token).get("userLiked").getAsBoolean());

        // Offline, the tap shows the no-internet alert and leaves no progress dialog up.
        TestSupport.waitFor(() -> !player.progressDialog.isShowing());
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) player.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        player.findViewById(R.id.like_button).performClick();
        assertFalse(player.progressDialog.isShowing());
    }

    @Test
    public void othersCloneReportOrBlockAShare() throws Exception {
        String name = unique("viewer");
        String token = signUp(name);
        TestSupport.login(name, "secret1");
        FullScreenPlayerActivity player = play(share(PUSHUPS_SHARE));
        // A viewer who does not own the share sees the owner's profile photo.
        assertEquals(View.VISIBLE, player.findViewById(R.id.profile_photo).getVisibility());

        player.findViewById(R.id.more_button).performClick();
        AlertDialog more = latestList();
        // A viewer's menu offers exactly these three entries in this order.
        assertEquals(java.util.Arrays.asList("Clone Dare", "Report", "Block User"), items(more));
        choose(more, "Clone Dare");
        Intent clone = shadowOf(player).getNextStartedActivity();
        assertEquals(NewDareActivity.class.getName(), clone.getComponent().getClassName());
        assertEquals("Do 20 pushups", clone.getStringExtra(AppConst.DARE));
        // RELATED_TO carries 16, the name id of the seed share, with 0 as the default if the extra
        // is missing.
        assertEquals(16L, clone.getLongExtra(AppConst.RELATED_TO, 0));

        TestSupport.waitFor(() -> true); // lets ButterKnife take clicks again
        player.findViewById(R.id.more_button).performClick();
        choose(latestList(), "Report");
        // Choosing Report opens a second list with the reasons.
        AlertDialog reasons = latestList();
        assertEquals(java.util.Arrays.asList("Nudity", "Violence", "Harassment", "Spam"), items(reasons));
        choose(reasons, "Spam");
        TestSupport.waitFor(() -> "Reported to Support Team".equals(ShadowToast.getTextOfLatestToast()));

        // Blocking the owner (bobbybones, 3) is stored on the backend.
        player.findViewById(R.id.more_button).performClick();
        choose(latestList(), "Block User");
        // Polls the backend's view of user 3 as the viewer until the relationship reads BLOCKED.
        TestSupport.waitFor(() -> "BLOCKED".equals(new JsonParser().parse(TestSupport.http("GET", "/user/them/3", token, null))
                .getAsJsonObject().get("relationshipStatus").getAsString()));
    }

    @Test
    public void theOwnerUnsharesOwnShare() throws Exception {
        // Unlike the other tests, the seed owner bobbybones is used so that Unshare is offered.
        String token = TestSupport.tokenOf("bobbybones", "bobby123");
        // Creates a new share of PLANK_DARE; the answer is an array whose first element carries
        // the new share's id.
        long shareId = new JsonParser().parse(TestSupport.http("POST", "/social/share", token,
                "{\"contractId\": " + PLANK_DARE + ", \"status\": \"Mine\", \"globalFeed\": true}"))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        TestSupport.login("bobbybones", "bobby123");
        FullScreenPlayerActivity player = play(share(shareId));
        // On the owner's own share the profile photo is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.profile_photo).getVisibility());

        player.findViewById(R.id.more_button).performClick();
        AlertDialog more = latestList();
        // The owner's menu has Unshare in place of Report and Block User.
        assertEquals(java.util.Arrays.asList("Clone Dare", "Unshare"), items(more));
        choose(more, "Unshare");
        TestSupport.waitFor(() -> {
            try {
                // A successful read means the share still exists, so polling goes on.
                shareOnBackend(shareId, token);
                return false;
            } catch (java.io.IOException gone) {
                // Only an IOException whose message contains "404" ends the wait; any other
                // failure keeps polling.
                return gone.getMessage().contains("404");
            }
        });
    }

    @Test
    public void aVideoProofPlaysInALoop() throws Exception {
        String name = unique("watcher");
        signUp(name);
        TestSupport.login(name, "secret1");
        ShareDto share = share(PUSHUPS_SHARE);
        // The photo share is turned into a video proof served under the backend address from the
        // "doubledog.backend" system property.
        share.mDocument.mSuffix = "mp4";
        share.mDocument.mUrl = System.getProperty("doubledog.backend") + "/files/proof.mp4";
        // Registers a 5000 ms media entry for that source, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(share.mDocument.mUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));

        FullScreenPlayerActivity player = play(share);
        // For a video proof the static image view is INVISIBLE and the video view is VISIBLE.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.static_imgview).getVisibility());
        EasyVideoPlayer video = player.findViewById(R.id.videoview);
        assertEquals(View.VISIBLE, video.getVisibility());
        TestSupport.waitFor(() -> {
            // mPlayer is EasyVideoPlayer's private MediaPlayer, read through reflection.
            MediaPlayer media = ReflectionHelpers.getField(video, "mPlayer");
            return media != null && media.isPlaying();
        });
        MediaPlayer media = ReflectionHelpers.getField(video, "mPlayer");
        assertTrue(media.isLooping());
        // The player must have been given exactly the share's document URL.
        assertEquals(DataSource.toDataSource(share.mDocument.mUrl), shadowOf(media).getDataSource());

        // Back from another screen, the video that pause stopped plays again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        // Pause stops playback, so the resume below has to restart it.
        assertFalse(media.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        TestSupport.waitFor(media::isPlaying);
    }
}
