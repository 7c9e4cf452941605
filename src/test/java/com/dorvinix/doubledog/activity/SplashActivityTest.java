/*
 * Checks that the launcher screen, started with no stored session, leads to the welcome screen,
 * and that the welcome screen's view tree holds at least some text.
 */
package com.dorvinix.doubledog.activity;

import android.app.Activity;
import android.content.Intent;

import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.credential.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutSessionTheLauncherShowsTheWelcomeScreen() throws Exception {
        Activity splash = TestSupport.launch(SplashActivity.class, new Intent());
        Activity next = TestSupport.follow(splash);

        assertEquals(WelcomeActivity.class, next.getClass());
        List<String> texts = new ArrayList<>();
        // collectTexts fills the list from the whole decor view hierarchy, so an empty list would
        // mean the welcome layout came up with no text at all.
        TestSupport.collectTexts(next.getWindow().getDecorView(), texts);
        assertFalse(texts.isEmpty());
    }
}
