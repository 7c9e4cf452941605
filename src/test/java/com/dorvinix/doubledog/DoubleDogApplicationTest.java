/*
 * Checks that when a user reload is started for one log-in and a second user logs in before its
 * answer is handled, the current user ends up as the second one.
 */
package com.dorvinix.doubledog;

import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DoubleDogApplicationTest {

    @Test
    public void aUserReloadAnsweredAfterAnotherLogInIsDropped() throws Exception {
        DareActivityTest.Player first = DareActivityTest.player("Una");
        DareActivityTest.Player second = DareActivityTest.player("Vic");
        TestSupport.login(first.username, DareActivityTest.PASSWORD);
        DoubleDogApplication.loadUser();
        // Answers are handled on the main looper, so the first user's comes after this log-in.
        TestSupport.login(second.username, DareActivityTest.PASSWORD);

        // Waits until every HTTP call has finished and its answer has run on the main looper, so
        // the first reload has had its chance to replace the user.
        TestSupport.settle();
        assertEquals(second.id, DoubleDogApplication.getCurrentUser().mId);
    }
}
