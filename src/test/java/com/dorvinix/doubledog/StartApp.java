/*
 * Launches the splash screen and follows each activity it starts, in turn, until none is left. It
 * then lays out the final screen at 1080 by 1920 pixels, draws it into a bitmap saved as a PNG,
 * and prints the screen's class name and visible texts.
 */
package com.dorvinix.doubledog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvinix.doubledog.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The start command: launches the app from its launcher, saves the screen and prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.launch(SplashActivity.class, new Intent());
        // A condition that is already true idles the main looper once, so posted work runs before
        // the next start request is checked.
        TestSupport.waitFor(() -> true);
        while (shadowOf(activity).peekNextStartedActivity() != null) {
            activity = TestSupport.follow(activity);
            TestSupport.waitFor(() -> true);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand with exact sizes because drawing needs a
        // size, and the bitmap matches those dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        // Gathers only visible text views with non-empty text, depth-first, so the printed order
        // follows the view tree.
        TestSupport.collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + png.getAbsolutePath() + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
