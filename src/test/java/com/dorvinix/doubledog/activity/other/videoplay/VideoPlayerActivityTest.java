/*
 * Robolectric tests of VideoPlayerActivity opened with a proof address in the AppConst.URL extra.
 * Each test registers with ShadowMediaPlayer how that address behaves, either as playable media or
 * as an IOException. The tests then check either that pressing the player's play button plays the
 * address or that the error text appears inside the player.
 */
package com.dorvinix.doubledog.activity.other.videoplay;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.utils.AppConst;
import com.dorvinix.doubledog.vendor.easyvideoplayer.EasyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The address only keys the shadow media entries and is the extra the activity receives.
     */
    static final String URL = "http://127.0.0.1:9/trial/proof.mp4";

    /**
     * Depth-first search that checks the view before its children and returns the first visible
     * view of the type, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static VideoPlayerActivity open() {
        // TrialActivity hands the proof's address over as "url".
        return TestSupport.launch(VideoPlayerActivity.class, new Intent().putExtra(AppConst.URL, URL));
    }

    @Test
    public void playsTheGivenAddressWhenPlayIsPressed() throws Exception {
        // A 5000 ms media entry lets the shadow player prepare the address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayerActivity activity = open();
        final EasyVideoPlayer player = activity.findViewById(R.id.player);
        // The first visible ImageButton under the player is taken as the play button.
        final ImageButton play = find(player, ImageButton.class);
        // The button is polled until it is enabled, which the player is expected to do once it has
        // prepared.
        TestSupport.waitFor(play::isEnabled);

        play.performClick();
        MediaPlayer media = ReflectionHelpers.getField(player, "mPlayer");
        assertTrue(media.isPlaying());
        assertEquals(DataSource.toDataSource(URL), shadowOf(media).getDataSource());
    }

    @Test
    public void aPlaybackErrorShowsItsMessage() throws Exception {
        // Setting this data source makes the shadow player throw an IOException with this message.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL), new IOException("Unable to reach the video"));
        VideoPlayerActivity activity = open();
        List<String> texts = new ArrayList<>();
        TestSupport.collectTexts(activity.findViewById(R.id.player), texts);
        // The collected texts double as the failure message.
        assertTrue(texts.toString(), texts.contains("Unable to reach the video"));
    }
}
