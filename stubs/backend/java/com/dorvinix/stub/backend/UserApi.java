/*
 * Stand-in for the app's own backend: the endpoints of UserRest (own profile, device token, Pusher
 * channel, birth year, ...). The sign-up avatar upload is in CredentialApi.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonObject;

import java.util.Calendar;

public final class UserApi {

    private UserApi() {
    }

    public static void register(Router router, final State state) {
        router.get("/user/me", request -> state.views.me(request.me()));

        // Push token of the device (?type=ANDROID).
        router.put("/user/device_token/{token}", request -> {
            User me = request.me();
            me.deviceToken = request.pathVar("token");
            me.deviceType = request.str("type", me.deviceType);
            return null;
        });

        // QueueNameDto: the user's own Pusher channel.
        router.get("/user/subscribe-to-pusher", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("queueName", state.userChannel(request.me().id));
            return answer;
        });

        // JSON body {birthYear}.
        router.post("/user/update/age", request -> {
            User me = request.me();
            int year = request.integer("birthYear", 0);
            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            if (year < 1900 || year > thisYear) {
                throw HttpError.badRequest("birthYear must be between 1900 and " + thisYear);
            }
            me.birthYear = year;
            me.updateDate = State.now();
            return null;
        });
    }
}
