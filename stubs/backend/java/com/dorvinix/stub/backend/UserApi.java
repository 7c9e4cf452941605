/*
 * Stand-in for the app's own backend: the endpoints of UserRest (own profile, device token, Pusher
 * channel, birth year, profile edit and avatar, other users, rank, relationships, notifications)
 * and the profile lists (own proofs, liked dares, a user's shares). The sign-up avatar upload is in
 * CredentialApi.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.Notification;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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

        // ---- profile ----------------------------------------------------------------------

        // Answers the stored picture's URL as text; POST /user/update then saves it.
        router.post("/user/avatar/upload", request -> {
            request.me();
            return CredentialApi.upload(state, request);
        });

        // Form fields fullName, username, avatarUrl, appName, status (absent = unchanged); answers
        // AUTHENTICATED, or USERNAME_IN_USE when another account has the user name.
        router.post("/user/update", request -> {
            User me = request.me();
            String username = request.str("username");
            if (username != null) {
                username = username.trim();
                if (username.isEmpty()) {
                    throw HttpError.badRequest("username is required");
                }
                User other = state.userByUsername(username);
                if (other != null && other.id != me.id) {
                    return Response.text("USERNAME_IN_USE");
                }
                me.username = username;
            }
            if (request.has("fullName")) {
                me.fullName = request.str("fullName").trim();
            }
            if (request.has("avatarUrl")) {
                me.avatarUrl = request.str("avatarUrl").trim();
            }
            if (request.has("status")) {
                me.status = request.str("status");
            }
            me.updateDate = State.now();
            return Response.text("AUTHENTICATED");
        });

        // Another user as the caller sees them; the profile screen shows their balances too.
        router.get("/user/them/{userId}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userId"));
            JsonObject view = user.id == me.id ? state.views.me(user) : state.views.user(user, me);
            view.add("balances", state.views.balances(user.usd, user.bones));
            return view;
        });

        // RankDto; the stats dialog shows total as "+N points last week".
        router.get("/user/rank/{userId}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userId"));
            JsonObject rank = state.views.rank(user, me);
            rank.addProperty("total", pointsSince(state, user, State.now() - 7 * 24 * 3600000L));
            return rank;
        });

        // The caller's proofs: finished dares the caller performed and won, with a proof document,
        // last finished first (?key=doubledog&start&count).
        router.get("/contract/list/complete", request -> {
            User me = request.me();
            List<Dare> list = new ArrayList<Dare>();
            for (Dare dare : state.dares.values()) {
                if (!State.isActive(dare) && dare.partnerId == me.id && dare.payeeId == me.id
                        && !dare.documentIds.isEmpty() && !dare.hiddenBy.contains(me.id)) {
                    list.add(dare);
                }
            }
            Collections.sort(list, new Comparator<Dare>() {
                @Override
                public int compare(Dare a, Dare b) {
                    return Long.compare(b.endDate, a.endDate);
                }
            });
            return state.views.dares(page(request, list), me);
        });

        // Dares whose share the user liked, newest share first.
        router.get("/social/likes/list/{userid}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userid"));
            List<Dare> list = new ArrayList<Dare>();
            for (Share share : State.newestFirst(state.shares.values())) {
                Dare dare = state.dares.get(share.contractId);
                if (!share.hidden && dare != null && share.likedBy.contains(user.id)) {
                    list.add(dare);
                }
            }
            return state.views.dares(page(request, list), me);
        });

        // The user's visible shares, newest first; none between users who blocked one another.
        router.get("/social/shares/list/{userId}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userId"));
            List<Share> list = new ArrayList<Share>();
            if (!state.isBlocked(me.id, user.id)) {
                for (Share share : State.newestFirst(state.shares.values())) {
                    if (share.userId == user.id && !share.hidden) {
                        list.add(share);
                    }
                }
            }
            return state.views.shares(page(request, list), me);
        });

        // ---- relationships ----------------------------------------------------------------

        router.get("/relationship/followers/{userId}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userId"));
            return state.views.users(page(request, state.followers(user.id)), me);
        });

        router.get("/relationship/following/{userId}", request -> {
            User me = request.me();
            User user = state.requireUser(request.pathLong("userId"));
            return state.views.users(page(request, state.following(user.id)), me);
        });

        // Users waiting for the caller to accept their follow request.
        router.get("/relationship/pending", request -> {
            User me = request.me();
            return state.views.users(state.pendingFollowers(me.id), me);
        });

        router.get("/relationship/blocked", request -> {
            User me = request.me();
            return state.views.users(state.blocked(me.id), me);
        });

        // add (a private account's follow request waits as PENDING), remove (unfollow or withdraw
        // the request), block, unblock, and accept / deny a request made to the caller.
        router.post("/relationship/{action}/{userId}", request -> {
            User me = request.me();
            User other = state.requireUser(request.pathLong("userId"));
            if (other.id == me.id) {
                throw HttpError.badRequest("a relationship needs another user");
            }
            String action = request.pathVar("action");
            String mine = state.relationshipStatus(me.id, other.id);
            switch (action) {
                case "add":
                    if (state.isBlocked(me.id, other.id)) {
                        throw HttpError.forbidden("blocked");
                    }
                    if (State.UNKNOWN.equals(mine)) {
                        if (other.privateProfile) {
                            state.setRelationship(me.id, other.id, State.PENDING);
                        } else {
                            follow(state, me, other);
                        }
                    }
                    break;
                case "remove":
                    if (!State.BLOCKED.equals(mine)) {
                        state.removeRelationship(me.id, other.id);
                    }
                    break;
                case "block":
                    state.setRelationship(me.id, other.id, State.BLOCKED);
                    state.removeRelationship(other.id, me.id);
                    break;
                case "unblock":
                    if (State.BLOCKED.equals(mine)) {
                        state.removeRelationship(me.id, other.id);
                    }
                    break;
                case "accept":
                    if (!State.PENDING.equals(state.relationshipStatus(other.id, me.id))) {
                        throw HttpError.notFound("follow request of " + other.id);
                    }
                    follow(state, other, me);
                    break;
                case "deny":
                    if (!State.PENDING.equals(state.relationshipStatus(other.id, me.id))) {
                        throw HttpError.notFound("follow request of " + other.id);
                    }
                    state.removeRelationship(other.id, me.id);
                    break;
                default:
                    throw HttpError.badRequest("unknown action " + action);
            }
            return null;
        });

        // ---- notifications ----------------------------------------------------------------

        // The caller's notifications, newest first (?start&count); listing marks them read.
        router.get("/notification/list", request -> {
            User me = request.me();
            List<Notification> mine = new ArrayList<Notification>();
            for (Notification notification : State.newestFirst(state.notifications)) {
                User actor = state.user(notification.actorId);
                if (notification.userId == me.id && actor != null && !actor.disabled
                        && !state.isBlocked(me.id, actor.id)) {
                    mine.add(notification);
                }
            }
            JsonArray answer = new JsonArray();
            for (Notification notification : page(request, mine)) {
                notification.read = true;
                answer.add(state.views.notification(notification, me));
            }
            return answer;
        });
    }

    /** follower now follows target; the target hears of it. */
    private static void follow(State state, User follower, User target) {
        state.setRelationship(follower.id, target.id, State.FOLLOWING);
        state.notify(target.id, follower.id, "FOLLOW", "USER", follower.id);
    }

    /** A point for each dare the user sent, won or shared since the time. */
    private static int pointsSince(State state, User user, long since) {
        int points = 0;
        for (Dare dare : state.dares.values()) {
            if (dare.initiatorId == user.id && dare.createDate >= since) {
                points++;
            }
            if (dare.payeeId == user.id && !State.isActive(dare) && dare.endDate >= since) {
                points++;
            }
        }
        for (Share share : state.shares.values()) {
            if (share.userId == user.id && !share.hidden && share.createDate >= since) {
                points++;
            }
        }
        return points;
    }

    private static <T> List<T> page(Request request, List<T> list) {
        return State.page(list, request.integer("start", 0), request.integer("count", 0));
    }
}
