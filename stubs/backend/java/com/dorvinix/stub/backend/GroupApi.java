/*
 * Stand-in for the app's own backend: the endpoints of GroupRest (src/main/java/.../restapi/GroupRest.java)
 * except GET /group/list (DareApi). A group's timeline is its dares and chat: GET /group/{id} gives
 * the newest page of finished dares with the chat since the oldest of them, and the app pages back
 * with GET /group/contracts/{id}/complete and GET /group/chat/{id}?endDate=.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Chat;
import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.Group;
import com.dorvinix.stub.backend.Model.Membership;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class GroupApi {

    private GroupApi() {
    }

    public static void register(Router router, final State state) {
        // GroupDto; query start/count page the finished dares (newest first).
        router.get("/group/{groupId}", request -> {
            User me = request.me();
            DareApi.expireDue(state);
            Group group = state.requireGroup(request.pathLong("groupId"));
            if (state.membership(group, me.id) == null && !group.joinable) {
                throw HttpError.forbidden("not a member of group " + group.id);
            }
            int count = request.integer("count", 5);
            List<Dare> completed = State.page(completedDares(state, group, me), request.integer("start", 0), count);
            // A full page may have older dares behind it: the chat then starts at the oldest
            // dare shown, like the app's next GET /group/chat/{id}?endDate=.
            long chatSince = count > 0 && completed.size() == count
                    ? completed.get(completed.size() - 1).createDate : 0;
            JsonObject answer = state.views.group(group, me);
            answer.add("completedContracts", state.views.dares(completed, me));
            answer.add("messages", state.views.chats(chatsSince(state, group.id, chatSince)));
            return answer;
        });

        // List<DareDto>: the group's finished dares, newest first.
        router.get("/group/contracts/{groupId}/complete", request -> {
            User me = request.me();
            Group group = memberGroup(state, request, me);
            return state.views.dares(State.page(completedDares(state, group, me),
                    request.integer("start", 0), request.integer("count", 5)), me);
        });

        // List<ChatDto>: the chat from endDate (epoch ms, 0 = all) on, oldest first.
        router.get("/group/chat/{groupId}", request -> {
            Group group = memberGroup(state, request, request.me());
            return state.views.chats(chatsSince(state, group.id, request.lng("endDate", 0)));
        });

        // JSON body {message, contractId?}; answers the ChatDto and tells the other members live.
        router.post("/group/chat/{groupId}", request -> {
            User me = request.me();
            Group group = memberGroup(state, request, me);
            String message = request.str("message", "").trim();
            if (message.isEmpty()) {
                throw HttpError.badRequest("message is empty");
            }
            Chat chat = state.addChat(group.id, me.id, request.lng("contractId", 0), message);
            JsonObject entity = state.views.chat(chat);
            // The author is left out: GroupActivity.sendChat draws its own message at once.
            for (Membership membership : group.memberships) {
                if (membership.userId != me.id) {
                    state.publishToUser(membership.userId, state.event(State.EVENT_ADD, State.ENTITY_CHAT,
                            chat.id, entity, group.id, me.id, null));
                }
            }
            return entity;
        });

        router.post("/group/mark_read/{groupId}", request -> {
            User me = request.me();
            state.membership(memberGroup(state, request, me), me.id).lastRead = State.now();
            return null;
        });

        router.post("/group/mute/{groupId}", request -> {
            User me = request.me();
            state.membership(memberGroup(state, request, me), me.id).muted = true;
            return null;
        });

        router.post("/group/unmute/{groupId}", request -> {
            User me = request.me();
            state.membership(memberGroup(state, request, me), me.id).muted = false;
            return null;
        });

        // Refused while the user plays an active dare of the group.
        router.post("/group/leave/{groupId}", request -> {
            User me = request.me();
            Group group = memberGroup(state, request, me);
            for (Dare dare : state.daresInGroup(group.id)) {
                if (State.isActive(dare) && (dare.initiatorId == me.id || dare.partnerId == me.id)) {
                    throw HttpError.badRequest("Cannot leave group with an active dare");
                }
            }
            group.memberships.remove(state.membership(group, me.id));
            state.touchGroup(group.id);
            return null;
        });
    }

    private static Group memberGroup(State state, Request request, User me) {
        Group group = state.requireGroup(request.pathLong("groupId"));
        if (state.membership(group, me.id) == null) {
            throw HttpError.forbidden("not a member of group " + group.id);
        }
        return group;
    }

    private static List<Dare> completedDares(State state, Group group, User me) {
        List<Dare> list = new ArrayList<Dare>();
        for (Dare dare : state.daresInGroup(group.id)) {
            if (!State.isActive(dare) && !dare.hiddenBy.contains(me.id)) {
                list.add(dare);
            }
        }
        return list;
    }

    private static List<Chat> chatsSince(State state, long groupId, long since) {
        List<Chat> list = new ArrayList<Chat>();
        for (Chat chat : state.chatsOf(groupId)) {
            if (chat.createDate >= since) {
                list.add(chat);
            }
        }
        return list;
    }
}
