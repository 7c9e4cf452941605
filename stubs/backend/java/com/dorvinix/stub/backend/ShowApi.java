/*
 * Stand-in for the app's own backend: the endpoints of ShowRest (src/main/java/.../restapi/ShowRest.java).
 *
 * A streamer has at most one LIVE show. Its first dare is the streamer's own (ACCEPTED, with the goal
 * amount); viewers suggest more (PENDING, their tip held), and the streamer accepts one at a time
 * (ACCEPTED, with a goal above the tips so far), rejects, activates it once the tips reach the goal
 * (ACTIVE) and completes it (COMPLETED). Tips on a dare are held in the tipper's escrow and move from
 * viewer to streamer when the dare is completed, or when a show with an activated dare is closed; a
 * rejected dare or a cancelled show gives them back. A tip with no dare goes to the streamer at once.
 * While a dare is ACTIVE, only the viewers who tipped it may watch (GET /show/check).
 *
 * A show goes out as an EventDto (entityType SHOW): ADD when it starts, on every user's own channel
 * (home screens list it, and the streamer's screen learns its channel from it); UPDATE after each
 * change, on the show's channel, where the streamer and the watchers listen; and when it ends, also
 * on the own channel of everyone else, without its owner, which the app reads as closed. Each
 * screen gets each event once, on one connection, so no older state overtakes a newer one.
 * Comments go out as SHOW_COMMENT ADD on the show's channel.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Show;
import com.dorvinix.stub.backend.Model.ShowComment;
import com.dorvinix.stub.backend.Model.ShowName;
import com.dorvinix.stub.backend.Model.ShowTip;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ShowApi {

    /** ShowDto.status values. */
    static final String LIVE = "LIVE";
    static final String CLOSED = "CLOSED";
    static final String CANCELLED = "CANCELLED";
    /** ShowNameDto.status of a suggestion the streamer has not answered; the others are AppConst.SHOW_*. */
    static final String PENDING = "PENDING";
    static final String ACCEPTED = "ACCEPTED";
    static final String ACTIVE = "ACTIVE";
    static final String COMPLETED = "COMPLETED";
    static final String REJECTED = "REJECTED";
    /** A show whose streamer sent no keep-alive (every 60 s) for this long has ended. */
    static final long KEEP_ALIVE_LIMIT = 3 * 60000L;

    private ShowApi() {
    }

    public static void register(Router router, final State state) {
        // {name, amount, currency} -> the new show's id. A show the streamer still had is cancelled.
        router.post("/show/initiate", request -> {
            User me = request.me();
            String name = request.str("name");
            int amount = request.integer("amount", 0);
            if (State.isBlank(name)) {
                throw HttpError.badRequest("name is required");
            }
            if (amount <= 0) {
                throw HttpError.badRequest("amount must be above 0");
            }
            for (Show old : liveShowsOf(state, me.id)) {
                end(state, old, false);
            }
            Show show = state.created(new Show());
            show.ownerUserId = me.id;
            show.status = LIVE;
            show.channelName = state.showChannel(show.id);
            show.lastKeepAlive = show.createDate;
            ShowName own = state.created(new ShowName());
            own.showId = show.id;
            own.userId = me.id;
            own.name = name.trim();
            own.amount = amount;
            own.currency = currency(request);
            own.status = ACCEPTED;
            show.names.add(own);
            state.shows.put(show.id, show);
            publish(state, show, State.EVENT_ADD, me.id);
            return show.id;
        });

        router.get("/show/keep-alive-streamer", request -> {
            List<Show> mine = liveShowsOf(state, request.me().id);
            if (mine.isEmpty()) {
                throw HttpError.notFound("live show");
            }
            for (Show show : mine) {
                show.lastKeepAlive = State.now();
            }
            return null;
        });

        // Live shows, newest first; shows whose streamer stopped sending keep-alives end here.
        router.get("/show/list", request -> {
            request.me();
            JsonArray list = new JsonArray();
            for (Show show : State.newestFirst(state.shows.values())) {
                if (!LIVE.equals(show.status)) {
                    continue;
                }
                if (State.now() - show.lastKeepAlive > KEEP_ALIVE_LIMIT) {
                    end(state, show, false);
                    continue;
                }
                list.add(state.views.show(show));
            }
            return list;
        });

        // May the caller watch? Yes unless a dare is running that the caller did not tip; a viewer
        // who may is counted as watching.
        router.get("/show/check/{showId}", request -> {
            User me = request.me();
            Show show = state.shows.get(request.pathLong("showId"));
            if (show == null || !LIVE.equals(show.status)) {
                return false;
            }
            if (show.ownerUserId == me.id) {
                return true;
            }
            ShowName running = null;
            for (ShowName name : show.names) {
                if (ACTIVE.equals(name.status)) {
                    running = name;
                }
            }
            boolean allowed = running == null || tipped(show, running, me.id);
            if (allowed && show.watcherIds.add(me.id)) {
                publish(state, show, State.EVENT_UPDATE, me.id);
            }
            return allowed;
        });

        // {amount, showNameId?, currency}
        router.post("/show/tip/{showId}", request -> {
            User me = request.me();
            Show show = requireLive(state, request);
            if (show.ownerUserId == me.id) {
                throw HttpError.forbidden("streamers do not tip their own show");
            }
            int amount = request.integer("amount", 0);
            String currency = currency(request);
            if (amount <= 0) {
                throw HttpError.badRequest("amount must be above 0");
            }
            if (state.available(me, currency) < amount) {
                throw HttpError.badRequest("not enough " + currency);
            }
            if (request.has("showNameId")) {
                ShowName name = requireName(show, request);
                if (!ACCEPTED.equals(name.status) && !ACTIVE.equals(name.status)) {
                    throw HttpError.badRequest("dare " + name.id + " is not the current one");
                }
                hold(state, show, name, me, amount, currency);
            } else {
                state.credit(me, currency, -amount, "SHOW_TIP", show.id);
                state.credit(state.requireUser(show.ownerUserId), currency, amount, "SHOW_TIP", show.id);
            }
            publish(state, show, State.EVENT_UPDATE, me.id);
            return null;
        });

        // {commentText}
        router.post("/show/comment/{showId}", request -> {
            User me = request.me();
            Show show = requireLive(state, request);
            String text = request.str("commentText");
            if (State.isBlank(text)) {
                throw HttpError.badRequest("commentText is required");
            }
            ShowComment comment = state.created(new ShowComment());
            comment.showId = show.id;
            comment.userId = me.id;
            comment.text = text.trim();
            show.comments.add(comment);
            state.publish(show.channelName, state.event(State.EVENT_ADD, State.ENTITY_SHOW_COMMENT, comment.id,
                    state.views.showComment(comment), 0, me.id, null));
            return null;
        });

        router.post("/show/like/{showId}", request -> {
            User me = request.me();
            Show show = requireLive(state, request);
            show.likeCount++;
            publish(state, show, State.EVENT_UPDATE, me.id);
            return null;
        });

        // {name, currency, amount}: a viewer suggests a dare and tips amount on it.
        router.post("/show/addName/{showId}", request -> {
            User me = request.me();
            Show show = requireLive(state, request);
            if (show.ownerUserId == me.id) {
                throw HttpError.forbidden("streamers do not suggest dares to themselves");
            }
            String text = request.str("name");
            int amount = request.integer("amount", 0);
            String currency = currency(request);
            if (State.isBlank(text)) {
                throw HttpError.badRequest("name is required");
            }
            if (amount < 0) {
                throw HttpError.badRequest("amount must not be negative");
            }
            if (state.available(me, currency) < amount) {
                throw HttpError.badRequest("not enough " + currency);
            }
            ShowName name = state.created(new ShowName());
            name.showId = show.id;
            name.userId = me.id;
            name.name = text.trim();
            name.currency = currency;
            name.status = PENDING;
            show.names.add(name);
            if (amount > 0) {
                hold(state, show, name, me, amount, currency);
            }
            publish(state, show, State.EVENT_UPDATE, me.id);
            return null;
        });

        // {showNameId, currency, amount}: amount is the goal, above the tips so far.
        router.post("/show/acceptName/{showId}", request -> {
            Show show = requireOwnLive(state, request);
            ShowName name = requireName(show, request);
            if (!PENDING.equals(name.status)) {
                throw HttpError.badRequest("dare " + name.id + " is " + name.status);
            }
            ShowName current = current(show);
            if (current != null) {
                throw new HttpError(409, "dare " + current.id + " is still running");
            }
            int goal = request.integer("amount", 0);
            if (goal <= name.totalTip) {
                throw HttpError.badRequest("the goal must be above the " + name.totalTip + " tipped");
            }
            name.amount = goal;
            name.status = ACCEPTED;
            publish(state, show, State.EVENT_UPDATE, show.ownerUserId);
            return null;
        });

        router.post("/show/rejectName/{showId}", request -> {
            Show show = requireOwnLive(state, request);
            ShowName name = requireName(show, request);
            if (!isOpen(name)) {
                throw HttpError.badRequest("dare " + name.id + " is " + name.status);
            }
            release(state, show, name);
            name.status = REJECTED;
            if (show.activeNameId == name.id) {
                show.activeNameId = 0;
            }
            publish(state, show, State.EVENT_UPDATE, show.ownerUserId);
            return null;
        });

        // The goal is reached: the streamer starts the dare.
        router.post("/show/activateName/{showId}", request -> {
            Show show = requireOwnLive(state, request);
            ShowName name = requireName(show, request);
            if (!ACCEPTED.equals(name.status) || name.totalTip < name.amount) {
                throw HttpError.badRequest("dare " + name.id + " has not reached its goal");
            }
            name.status = ACTIVE;
            show.activeNameId = name.id;
            publish(state, show, State.EVENT_UPDATE, show.ownerUserId);
            return null;
        });

        // The streamer did the dare: its tips go to the streamer. Answers "true".
        router.post("/show/completeName/{showId}", request -> {
            Show show = requireOwnLive(state, request);
            ShowName name = requireName(show, request);
            boolean reached = ACCEPTED.equals(name.status) && name.totalTip >= name.amount;
            if (!ACTIVE.equals(name.status) && !reached) {
                throw HttpError.badRequest("dare " + name.id + " can't be completed");
            }
            payOut(state, show, name);
            name.status = COMPLETED;
            if (show.activeNameId == name.id) {
                show.activeNameId = 0;
            }
            publish(state, show, State.EVENT_UPDATE, show.ownerUserId);
            return "true";
        });

        router.post("/show/leave/{showId}", request -> {
            User me = request.me();
            Show show = state.requireShow(request.pathLong("showId"));
            if (show.watcherIds.remove(me.id) && LIVE.equals(show.status)) {
                publish(state, show, State.EVENT_UPDATE, me.id);
            }
            return null;
        });

        // Ending a show: close pays out the dare that ran, cancel gives every tip back.
        router.post("/show/close/{showId}", request -> endOwn(state, request, true));
        router.post("/show/cancel/{showId}", request -> endOwn(state, request, false));
        router.post("/show/close", request -> {
            for (Show show : liveShowsOf(state, request.me().id)) {
                end(state, show, true);
            }
            return null;
        });
        router.post("/show/cancel", request -> {
            for (Show show : liveShowsOf(state, request.me().id)) {
                end(state, show, false);
            }
            return null;
        });
    }

    private static String currency(Request request) {
        return State.isUsd(request.str("currency")) ? State.USD : State.BONES;
    }

    private static List<Show> liveShowsOf(State state, long ownerId) {
        List<Show> list = new ArrayList<Show>();
        for (Show show : state.shows.values()) {
            if (show.ownerUserId == ownerId && LIVE.equals(show.status)) {
                list.add(show);
            }
        }
        return list;
    }

    private static Show requireLive(State state, Request request) {
        Show show = state.requireShow(request.pathLong("showId"));
        if (!LIVE.equals(show.status)) {
            throw HttpError.badRequest("show " + show.id + " has ended");
        }
        return show;
    }

    private static Show requireOwnLive(State state, Request request) {
        User me = request.me();
        Show show = requireLive(state, request);
        if (show.ownerUserId != me.id) {
            throw HttpError.forbidden("not your show");
        }
        return show;
    }

    private static Object endOwn(State state, Request request, boolean close) {
        User me = request.me();
        Show show = state.requireShow(request.pathLong("showId"));
        if (show.ownerUserId != me.id) {
            throw HttpError.forbidden("not your show");
        }
        if (LIVE.equals(show.status)) {
            end(state, show, close);
        }
        return null;
    }

    private static ShowName requireName(Show show, Request request) {
        long id = request.lng("showNameId", 0);
        for (ShowName name : show.names) {
            if (name.id == id) {
                return name;
            }
        }
        throw HttpError.notFound("dare " + id + " of show " + show.id);
    }

    /** The streamer's current dare (ACCEPTED or ACTIVE), or null. */
    private static ShowName current(Show show) {
        for (ShowName name : show.names) {
            if (ACCEPTED.equals(name.status) || ACTIVE.equals(name.status)) {
                return name;
            }
        }
        return null;
    }

    private static boolean isOpen(ShowName name) {
        return !COMPLETED.equals(name.status) && !REJECTED.equals(name.status);
    }

    private static boolean tipped(Show show, ShowName name, long userId) {
        for (ShowTip tip : show.tips) {
            if (tip.showNameId == name.id && tip.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private static void hold(State state, Show show, ShowName name, User tipper, int amount, String currency) {
        state.escrow(tipper, currency, amount);
        ShowTip tip = state.created(new ShowTip());
        tip.showId = show.id;
        tip.userId = tipper.id;
        tip.showNameId = name.id;
        tip.amount = amount;
        tip.currency = currency;
        show.tips.add(tip);
        name.totalTip += amount;
    }

    /** Gives the held tips of the dare back to their tippers. */
    private static void release(State state, Show show, ShowName name) {
        for (ShowTip tip : show.tips) {
            User tipper = state.user(tip.userId);
            if (tip.showNameId == name.id && tipper != null) {
                state.escrow(tipper, tip.currency, -tip.amount);
            }
        }
    }

    /** Moves the held tips of the dare from their tippers to the streamer. */
    private static void payOut(State state, Show show, ShowName name) {
        User owner = state.user(show.ownerUserId);
        for (ShowTip tip : show.tips) {
            User tipper = state.user(tip.userId);
            if (tip.showNameId != name.id || tipper == null || owner == null) {
                continue;
            }
            state.escrow(tipper, tip.currency, -tip.amount);
            state.credit(tipper, tip.currency, -tip.amount, "SHOW_TIP", show.id);
            state.credit(owner, tip.currency, tip.amount, "SHOW_TIP", show.id);
        }
    }

    /** Settles every open dare (close pays out the active one) and tells everyone the show ended. */
    private static void end(State state, Show show, boolean close) {
        for (ShowName name : show.names) {
            if (!isOpen(name)) {
                continue;
            }
            if (close && ACTIVE.equals(name.status)) {
                payOut(state, show, name);
                name.status = COMPLETED;
            } else {
                release(state, show, name);
                name.status = REJECTED;
            }
        }
        show.activeNameId = 0;
        show.status = close ? CLOSED : CANCELLED;
        publish(state, show, State.EVENT_UPDATE, show.ownerUserId);
    }

    /** The show as an EventDto: see the top of this file for who gets which. */
    private static void publish(State state, Show show, String eventType, long actorId) {
        show.updateDate = State.now();
        boolean live = LIVE.equals(show.status);
        JsonObject entity = state.views.show(show);
        if (!live) {
            entity.remove("ownerUser");
        }
        JsonObject event = state.event(eventType, State.ENTITY_SHOW, show.id, entity, 0, actorId, null);
        boolean added = State.EVENT_ADD.equals(eventType);
        if (!added) {
            state.publish(show.channelName, event);
        }
        if (added || !live) {
            for (User user : state.activeUsers()) {
                if (added || (user.id != show.ownerUserId && !show.watcherIds.contains(user.id))) {
                    state.publishToUser(user.id, event);
                }
            }
        }
    }
}
