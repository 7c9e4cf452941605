/*
 * Covers the public trial that follows a contested proof. DareActivityTest's helpers bring a dare
 * over HTTP to the publicVerify step, and then a fresh third user judges it. The first test judges
 * through TrialActivity and checks the payout; the second judges over HTTP and follows the
 * resulting double dare to its triple payment.
 */
package com.dorvinix.doubledog.activity.navigation.dare.dare;

import android.content.Intent;
import android.widget.TextView;

import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.Player;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.utils.AppConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.complete;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.fetch;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.player;
import static com.dorvinix.doubledog.activity.navigation.dare.dare.DareActivityTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TrialActivityTest {

    @Test
    public void aJudgeAcceptsTheContestedProof() throws Exception {
        Player initiator = player("Jo");
        Player partner = DareActivityTest.fundedPlayer("Jay");
        long id = DareActivityTest.proven(initiator, partner, 2);
        // The initiator contests with a comment and the partner asks for trial, which reaches
        // publicVerify without the UI.
        complete(initiator.token, id, "{\"verify\":false,\"contestComment\":\"Only nineteen\"}");
        complete(partner.token, id, "{\"perform\":false,\"trial\":true}");
        Player judge = player("Judge");
        String publicVerify = "/contract/complete/" + id + "/" + fetch(judge.token, id).mCurrentTask.mId;
        // The initiator is refused as judge even when naming themselves as verifier.
        refused(403, "POST", publicVerify, initiator.token, "{\"verify\":false,\"verifierId\":" + initiator.id + "}");

        TestSupport.login(judge.username, DareActivityTest.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrialActivity.class);
        intent.putExtra(AppConst.DARE, fetch(judge.token, id));
        TrialActivity trial = TestSupport.launch(TrialActivity.class, intent);
        // Once loaded, the screen shows the contest comment wrapped in quotes.
        TestSupport.waitFor(() -> "\"Only nineteen\"".equals(((TextView) trial.findViewById(R.id.comment)).getText().toString()));
        // The right button accepts the proof.
        trial.findViewById(R.id.right_btn).performClick();
        TestSupport.waitFor(trial::isFinishing);

        DareDto judged = fetch(judge.token, id);
        assertFalse(judged.isActive());
        assertEquals(partner.id, judged.mPayeeId);
        // An accepted proof pays the partner the original 2; the last completed task records the
        // judge as its assignee.
        assertEquals(2, (int) judged.mPayTotal);
        assertEquals(judge.id, judged.mCompletedTasks.get(judged.mCompletedTasks.size() - 1).mAssignedId);
    }

    @Test
    public void aRejectedPartnerProofBecomesADoubleDareAndTheLoserPaysTriple() throws Exception {
        Player initiator = player("Kim");
        Player partner = DareActivityTest.fundedPlayer("Kit");
        long id = DareActivityTest.proven(initiator, partner, 2);
        complete(initiator.token, id, "{\"verify\":false,\"contestComment\":\"Fake\"}");
        complete(partner.token, id, "{\"perform\":false,\"trial\":true}");
        Player judge = player("Jud");
        // Rejecting the proof turns the dare around: the initiator now has to do the task.
        DareDto doubled = complete(judge.token, id, "{\"verify\":false,\"verifierId\":" + judge.id + "}");
        assertEquals("initiatorTask", doubled.mCurrentTask.mFormKey);
        assertEquals(initiator.id, doubled.mCurrentTask.mAssignedId);

        DareDto chickened = complete(initiator.token, id, "{\"perform\":false}");
        assertEquals(partner.id, chickened.mPayeeId);
        // If the initiator then declines, the partner gets 6, three times the payment of 2.
        assertEquals(6, (int) chickened.mPayTotal);
    }
}
