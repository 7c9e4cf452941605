/*
 * Opens DareDetailActivity on a seeded dare name as a fresh user and waits until the header and
 * both share tabs are filled. It then toggles follow twice, checking the icon and the server's
 * userFavorite flag each time. The helpers read each tab's list size, the resource an ImageView
 * was built from, and the name's record from the server.
 */
package com.dorvinix.doubledog.activity.navigation.dare.daredetail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.json;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DareDetailActivityTest {

    @Test
    public void showsTheNameItsSharesAndFollowsIt() throws Exception {
        Player fan = DareActivityTest.player("Fan");
        TestSupport.login(fan.username, DareActivityTest.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DareDetailActivity.class);
        // 16 is the id of the seeded name "Do 20 pushups", as the header check below confirms.
        intent.putExtra(AppConst.DARE_NAME_ID, 16L);
        final DareDetailActivity page = TestSupport.launch(DareDetailActivity.class, intent);

        // The seeded proof of "Do 20 pushups" is in both tabs, most popular and most recent.
        DareActivityTest.layout(page.getWindow().getDecorView());
        // Both tabs must exist with views and neither may be empty. Before the child fragments are
        // created, the list has fewer than two entries.
        TestSupport.waitFor(() -> "Do 20 pushups".equals(((TextView) page.findViewById(R.id.name)).getText().toString())
                && shareCounts(page).size() == 2 && !shareCounts(page).contains(0));

        // third_image is the follow toggle. Each click flips the state on the server, and the icon
        // follows.
        final ImageView follow = page.findViewById(R.id.third_image);
        follow.performClick();
        TestSupport.waitFor(() -> shows(follow, R.drawable.high_cap_following));
        assertTrue(following(fan));
        follow.performClick();
        TestSupport.waitFor(() -> shows(follow, R.drawable.high_cap_follow));
        assertFalse(following(fan));
    }

    /**
     * Adds one count per DareDetailChildFragment whose view exists. Fragments without a view yet
     * are skipped, not counted as zero.
     */
    private static List<Integer> shareCounts(DareDetailActivity page) {
        List<Integer> counts = new ArrayList<>();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DareDetailChildFragment && fragment.getView() != null) {
                counts.add(((RecyclerView) fragment.getView().findViewById(R.id.listview)).getAdapter().getItemCount());
            }
        }
        return counts;
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares against the resource id Robolectric recorded when the drawable was created.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    private static boolean following(Player fan) throws Exception {
        // Reads the server's userFavorite flag for name 16 as the fan, independently of the icon.
        return json(TestSupport.http("GET", "/name/16", fan.token, null)).get("userFavorite").getAsBoolean();
    }
}
