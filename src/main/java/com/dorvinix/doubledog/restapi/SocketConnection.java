/*
 * Keeps one Pusher realtime connection for the app and turns its events into local broadcasts.
 * openLiveConnection tears down any earlier connection, then either subscribes right away with a
 * known channel name or first asks the server for it through ShowRest.getPusherChannel and
 * subscribes when the reply arrives. Teardown clears the stored name whenever a Pusher client
 * exists, so after the first connection every reconnect fetches the name again. ADD and UPDATE
 * events are parsed into EventDto, their entity converted to a concrete type, and sent on one of
 * two broadcast actions; a finished dare the current user can share also opens ShareActivity.
 */
package com.dorvinix.doubledog.restapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvinix.doubledog.DoubleDogApplication;
import com.dorvinix.doubledog.activity.navigation.dare.dare.ShareActivity;
import com.dorvinix.doubledog.model.ChatDto;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.EventDto;
import com.dorvinix.doubledog.model.QueueNameDto;
import com.dorvinix.doubledog.utils.AppConst;
import com.google.gson.Gson;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.SubscriptionEventListener;

import retrofit2.Call;
import retrofit2.Response;

public class SocketConnection {
    private static String TAG = SocketConnection.class.getSimpleName();

    private DoubleDogApplication application;
    /**
     * Empty means no channel is known; it is set only by a lookup reply with a body and reset
     * whenever an existing client is disconnected.
     */
    private String mChannelName = "";
    private Pusher pusher;
    /**
     * The most recent channel-name request, kept so that disconnectPusher can cancel it.
     */
    private Call<QueueNameDto> channelCall;
    /**
     * One Gson instance serves every event payload and every entity conversion.
     */
    private Gson gson;

    public SocketConnection(DoubleDogApplication application) {
        this.application = application;
        gson = new Gson();
    }

    public void openLiveConnection() {
        // Disconnecting first drops the previous client and cancels a pending lookup; since it
        // also clears the name when a client existed, reconnects normally take the lookup branch.
        disconnectPusher();
        if (TextUtils.isEmpty(mChannelName)) {
            getPusherChannelName();
        } else {
            bindChannel();
        }
    }

    public void disconnect() { disconnectPusher(); }

    private void getPusherChannelName() {
        channelCall = RetrofitSingleton.SHOW_REST.getPusherChannel("Json");
        // Binding happens inside the async reply, so openLiveConnection returns before any
        // subscription exists; a reply without a body leaves the name empty and binds nothing.
        channelCall.enqueue(new IndicatorCallback<QueueNameDto>(null, false) {
                    @Override
                    public void onResponse(Call<QueueNameDto> call, Response<QueueNameDto> response) {
                        super.onResponse(call, response);
                        QueueNameDto dto = response.body();
                        if (dto != null) {
                            mChannelName = dto.name;
                            bindChannel();
                        }
                    }

                    @Override
                    public void onFailure(Call<QueueNameDto> call, Throwable t) {
                        // Failures, including a cancellation by disconnectPusher, only reach the
                        // base callback, so no retry happens and the name stays empty.
                        super.onFailure(call, t);
                    }
                });
    }

    private void bindChannel() {
        // The same guard covers the direct call from openLiveConnection and the call from the
        // lookup reply.
        if (TextUtils.isEmpty(mChannelName)) {
            return;
        }

        Log.e(TAG, "channel name = " + mChannelName);

        PusherOptions options = new PusherOptions();
        options.setCluster("us2");
        // With a custom host set, the client connects there on the given WebSocket port without
        // TLS; otherwise the cluster setting picks the endpoint.
        if (RestUrl.PUSHER_HOST != null) options.setHost(RestUrl.PUSHER_HOST).setWsPort(RestUrl.PUSHER_PORT).setEncrypted(false);
        pusher = new Pusher("PUSHER_APP_KEY", options);

        Channel channel = pusher.subscribe(mChannelName);
        // ADD and UPDATE take the same path, and the event name itself is not passed on to
        // sendEventData.
        channel.bind("ADD", new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, String data) {
                sendEventData(data);
            }
        });

        channel.bind("UPDATE", new SubscriptionEventListener() {
            @Override
            public void onEvent(String channelName, String eventName, String data) {
                sendEventData(data);
            }
        });

        pusher.connect();
    }

    private void disconnectPusher() {
        // A channel name still on its way would bind a connection nobody disconnects.
        if (channelCall != null) {
            channelCall.cancel();
        }
        if (pusher != null) {
            pusher.disconnect();
            mChannelName = "";
        }
    }

    private void sendEventData(String data) {
        Log.e(TAG, "Event Message 1111= " + data);
        EventDto dto = gson.fromJson(data, EventDto.class);
        Intent intent;
        if (AppConst.EVENT_CHAT.equals(dto.mEntityType)) {
            // Writing the entity back to JSON and reading it again turns whatever Gson built for
            // mEntity into the class that mEntityType names.
            dto.mEntity = gson.fromJson(gson.toJson(dto.mEntity), ChatDto.class);
            intent = new Intent("socketBroadcast");

        } else if (AppConst.EVENT_DARE.equals(dto.mEntityType)) {
            DareDto dare = gson.fromJson(gson.toJson(dto.mEntity), DareDto.class);
            dto.mEntity = dare;
            // The share popup opens only for a dare that is no longer active and that isShareable
            // accepts for the current user's id; it is shown in addition to the broadcast, not in
            // place of it.
            if (!dare.isActive() && dare.isShareable(
                    DoubleDogApplication.getCurrentUser().mId )) {
                // Popup share
                Intent shareIntent = new Intent();
                shareIntent.setClass(application.getApplicationContext(), ShareActivity.class);
                shareIntent.setAction(ShareActivity.class.getName());
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an activity; EXCLUDE_FROM_RECENTS keeps the popup out of the recents
                // list.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                shareIntent.putExtra("dare", dare);
                shareIntent.putExtra("title", "You won!");
                application.getApplicationContext().startActivity(shareIntent);
            }
            intent = new Intent("socketBroadcast");
        } else {
            // Every other entity type, including a null one, goes out on a separate action, so
            // receivers of chat and dare events never see it.
            intent = new Intent("livesocketBroadcast");
        }
        intent.putExtra("event", dto);
        // LocalBroadcastManager delivers only to receivers registered in this app process for the
        // matching action.
        LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(intent);
    }
}
