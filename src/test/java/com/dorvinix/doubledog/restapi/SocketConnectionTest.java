package com.dorvinix.doubledog.restapi;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.R;
import com.dorvinix.doubledog.TestSupport;
import com.dorvinix.doubledog.activity.navigation.dare.chat.GroupActivity;
import com.dorvinix.doubledog.activity.navigation.dare.dare.ShareActivity;
import com.dorvinix.doubledog.model.DareChatItem;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.dorvinix.doubledog.TestSupport.http;
import static com.dorvinix.doubledog.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dare events as SocketConnection hands them on (seed group 600: erinember 60 and frankfox 61).
 * The backend raises dare events from the contract endpoints; here the event text goes straight
 * into the connection's handler, as the Pusher client would deliver it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {

    private ActivityController<GroupActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DoubleDogApplication.handleLogout();
    }

    private static void deliver(String eventType, String dare) throws Exception {
        String event = "{'eventType':'" + eventType + "','groupId':600,'entityType':'CONTRACT','entityId':700001,"
                + "'actorId':61,'entity':" + dare + "}";
        Method handler = SocketConnection.class.getDeclaredMethod("sendEventData", String.class);
        handler.setAccessible(true);
        handler.invoke(new SocketConnection((DoubleDogApplication) RuntimeEnvironment.getApplication()),
                event.replace('\'', '"'));
    }

    private static List<String> timeline(GroupActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.chat_list_view)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((DareChatItem) adapter.getItem(i)).mMessage);
        }
        return texts;
    }

    private static String activeDares(GroupActivity activity) {
        return ((Button) activity.findViewById(R.id.active_dares_btn)).getText().toString();
    }

    @Test
    public void dareEventsUpdateTheOpenGroupAndADareWonOffersToShare() throws Exception {
        TestSupport.login("erinember", "erin123");
        GroupDto group = new Gson().fromJson(http("GET", "/group/600", DoubleDogApplication.authToken, null), GroupDto.class);
        controller = Robolectric.buildActivity(GroupActivity.class, new Intent().putExtra(AppConst.GROUP, group)).setup();
        GroupActivity activity = controller.get();
        waitFor(() -> timeline(activity).contains("Round five done"));
        assertEquals("ACTIVE DARES (1)", activeDares(activity));

        long now = System.currentTimeMillis();
        String people = "'id':700001,'groupId':600,'name':'Moonwalk','initiatorId':61,'partnerId':60,"
                + "'initiator':{'id':61,'fullName':'Frank Fox'},'partner':{'id':60,'fullName':'Erin Ember'},"
                + "'payment':5,'currency':'BONES','createDate':'" + now + "','updateDate':'" + now + "'";
        deliver("ADD", "{" + people + ",'endDateString':'0','currentTask':{'formKey':'partnerView','assignedId':60}}");
        waitFor(() -> "ACTIVE DARES (2)".equals(activeDares(activity)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Erin did the double dare, Frank confirmed: she won 20 bones with her own proof.
        deliver("UPDATE", "{" + people + ",'endDateString':'" + (now + 5) + "','partnerAccepted':true,"
                + "'payeeId':60,'payTotal':20,'documents':[{'id':9,'userId':60}],'completedTasks':["
                + "{'formKey':'partnerView','assignedId':60,'endDateString':'" + (now + 1) + "','variables':{'view':true}},"
                + "{'formKey':'partnerTask','assignedId':60,'endDateString':'" + (now + 2) + "','variables':{'perform':true,'documentId':9}},"
                + "{'formKey':'initiatorVerify','assignedId':61,'endDateString':'" + (now + 3) + "','variables':{'verify':true}}]}");
        waitFor(() -> timeline(activity).contains("Frank paid you 20 BONES"));
        assertEquals("ACTIVE DARES (1)", activeDares(activity));

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("You won!", share.getStringExtra(AppConst.TITLE));
        assertEquals(700001L, ((DareDto) share.getSerializableExtra(AppConst.DARE)).mId);
        assertTrue((share.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
