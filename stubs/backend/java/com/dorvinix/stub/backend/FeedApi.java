/*
 * Stand-in for the app's own backend: the endpoints behind the main screen's feeds, search and
 * leaderboards (home shares, curated and trending videos, user search, newbies, bankers, onboarding).
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.DareName;
import com.dorvinix.stub.backend.Model.Group;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedApi {

    private static final long DAY = 24 * 3600000L;
    /** Users younger than this are newbies. */
    private static final long NEWBIE_AGE = 7 * DAY;
    private static final int LIST_SIZE = 25;

    private FeedApi() {
    }

    public static void register(Router router, final State state) {
        // Home feed: shares of the users the caller follows (following=true), else every share
        // posted to the global feed; newest first.
        router.get("/social/shares/list", request -> {
            User me = request.me();
            boolean following = request.bool("following", true);
            List<Share> list = new ArrayList<Share>();
            for (Share share : State.newestFirst(state.shares.values())) {
                if (!visible(state, share, me)) {
                    continue;
                }
                if (following ? share.friendFeed && State.FOLLOWING.equals(state.relationshipStatus(me.id, share.userId))
                        : share.globalFeed && !share.restricted) {
                    list.add(share);
                }
            }
            return state.views.shares(page(request, list), me);
        });

        // Search tab grids: public shares of VIP (vip=true) or other dares, most liked first.
        router.get("/social/shares/curated-videos", request -> {
            User me = request.me();
            boolean vip = request.bool("vip", false);
            List<Share> list = new ArrayList<Share>();
            for (Share share : State.newestFirst(state.shares.values())) {
                if (visible(state, share, me) && share.globalFeed && !share.restricted && state.isVip(share) == vip) {
                    list.add(share);
                }
            }
            Collections.sort(list, new Comparator<Share>() {
                @Override
                public int compare(Share a, Share b) {
                    return Integer.compare(b.likedBy.size(), a.likedBy.size());
                }
            });
            return state.views.shares(page(request, list), me);
        });

        // Trending dares: dare names with public shares (only VIP or only other names when vip is
        // given), most shared first, then most followed, then latest share.
        router.get("/social/shares/trending-videos", request -> {
            final User me = request.me();
            final Map<DareName, Integer> shareCounts = new LinkedHashMap<DareName, Integer>();
            final Map<DareName, Long> latest = new LinkedHashMap<DareName, Long>();
            for (Share share : state.shares.values()) {
                DareName name = state.dareNameOf(share);
                if (name == null || name.hidden || !visible(state, share, me) || !share.globalFeed || share.restricted) {
                    continue;
                }
                if (request.has("vip") && name.vip != request.bool("vip", false)) {
                    continue;
                }
                Integer count = shareCounts.get(name);
                shareCounts.put(name, count == null ? 1 : count + 1);
                Long date = latest.get(name);
                latest.put(name, date == null ? share.createDate : Math.max(date, share.createDate));
            }
            List<DareName> names = new ArrayList<DareName>(shareCounts.keySet());
            Collections.sort(names, new Comparator<DareName>() {
                @Override
                public int compare(DareName a, DareName b) {
                    int byShares = Integer.compare(shareCounts.get(b), shareCounts.get(a));
                    if (byShares != 0) {
                        return byShares;
                    }
                    int byFollowers = Integer.compare(b.favoritedBy.size(), a.favoritedBy.size());
                    return byFollowers != 0 ? byFollowers : Long.compare(latest.get(b), latest.get(a));
                }
            });
            JsonArray array = new JsonArray();
            for (DareName name : page(request, names)) {
                array.add(state.views.trendingName(name, me));
            }
            return array;
        });

        // DareNameDto of the name text (case-insensitive).
        router.get("/name/by-name/{dare}", request -> {
            User me = request.me();
            DareName name = state.dareNameByText(request.pathVar("dare"));
            if (name == null || name.hidden) {
                throw HttpError.notFound("name " + request.pathVar("dare"));
            }
            return state.views.dareName(name, me);
        });

        // Stars: users by likes on the shares they posted in the last `days` days (likeCount is
        // that number); nsfw=false leaves out nsfw users.
        router.get("/social/users/most_likes", request -> {
            User me = request.me();
            long since = State.now() - request.lng("days", 5) * DAY;
            boolean nsfw = request.bool("nsfw", false);
            final Map<User, Integer> likes = new LinkedHashMap<User, Integer>();
            for (Share share : state.shares.values()) {
                User owner = state.user(share.userId);
                if (owner == null || share.hidden || share.createDate < since || share.likedBy.isEmpty()
                        || !listable(state, owner, me) || (owner.nsfw && !nsfw)) {
                    continue;
                }
                Integer count = likes.get(owner);
                likes.put(owner, (count == null ? 0 : count) + share.likedBy.size());
            }
            List<User> users = new ArrayList<User>(likes.keySet());
            Collections.sort(users, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return Integer.compare(likes.get(b), likes.get(a));
                }
            });
            JsonArray array = new JsonArray();
            for (User user : page(request, users)) {
                JsonObject o = state.views.user(user, me);
                o.addProperty("likeCount", likes.get(user));
                array.add(o);
            }
            return array;
        });

        // Bankers: users by what they won in the currency over the last `days` days (finished dares
        // they were paid for); contractCount is the number of those dares.
        router.get("/contract/users/most_currency", request -> {
            User me = request.me();
            long since = State.now() - request.lng("days", 7) * DAY;
            boolean usd = State.isUsd(request.str("currency", State.BONES));
            final Map<User, Double> won = new LinkedHashMap<User, Double>();
            final Map<User, Integer> dares = new LinkedHashMap<User, Integer>();
            for (Dare dare : state.dares.values()) {
                User payee = state.user(dare.payeeId);
                if (payee == null || State.isActive(dare) || dare.endDate < since
                        || State.isUsd(dare.currency) != usd || !listable(state, payee, me)) {
                    continue;
                }
                Double total = won.get(payee);
                won.put(payee, (total == null ? 0 : total) + (dare.payTotal > 0 ? dare.payTotal : dare.payment));
                Integer count = dares.get(payee);
                dares.put(payee, (count == null ? 0 : count) + 1);
            }
            List<User> users = new ArrayList<User>(won.keySet());
            Collections.sort(users, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return Double.compare(won.get(b), won.get(a));
                }
            });
            JsonArray array = new JsonArray();
            for (User user : page(request, users)) {
                JsonObject o = state.views.user(user, me);
                o.addProperty("contractCount", dares.get(user));
                array.add(o);
            }
            return array;
        });

        // Newbies: users who joined in the last week, newest first (no bots).
        router.get("/user/new_users", request -> {
            User me = request.me();
            long since = State.now() - NEWBIE_AGE;
            List<User> users = new ArrayList<User>();
            for (User user : State.newestFirst(state.activeUsers())) {
                if (user.createDate >= since && !isBot(state, user) && listable(state, user, me)) {
                    users.add(user);
                }
            }
            return state.views.users(State.page(users, 0, LIST_SIZE), me);
        });

        // JSON body {search}: other users whose user name or full name holds the text.
        router.post("/user/search", request -> {
            User me = request.me();
            String text = request.str("search", "").trim().toLowerCase();
            List<User> users = new ArrayList<User>();
            if (!text.isEmpty()) {
                for (User user : state.activeUsers()) {
                    if (user.id != me.id && listable(state, user, me) && !isBot(state, user)
                            && (contains(user.username, text) || contains(user.fullName, text))) {
                        users.add(user);
                    }
                }
            }
            return state.views.users(State.page(users, 0, LIST_SIZE), me);
        });

        // Onboarding, first step: the onboarding bot dares the new user (stake paid by the bot,
        // onboardingTaskValue bones); answers the GroupDto of the two. A dare still open is reused.
        router.post("/doubledog/initiate", request -> {
            User me = request.me();
            User bot = state.requireUser(appDataLong(state, "onboardingBotId", 1));
            Group group = state.groupFor(bot.id, me.id);
            for (Dare dare : state.daresInGroup(group.id)) {
                if (dare.initiatorId == bot.id && State.isActive(dare)) {
                    return state.views.group(group, me);
                }
            }
            Dare dare = newDare(state, bot, me.id, firstNames(state, 1).get(0), appDataLong(state, "onboardingTaskValue", 10));
            dare.groupId = group.id;
            state.newTask(dare, "partnerView", me.id);
            state.escrow(bot, State.BONES, dare.payment);
            state.touch(dare);
            state.publishToUser(me.id, state.event(State.EVENT_ADD, State.ENTITY_DARE, dare.id,
                    state.views.dare(dare, me), group.id, bot.id, null));
            return state.views.group(group, me);
        });

        // Onboarding, second step: sends the user's first initialContractCount dares to the dare
        // roulette (open-ended), each for onboardingTaskValue bones that the house gives and holds
        // in escrow for them.
        router.post("/doubledog/send_initial", request -> {
            User me = request.me();
            if (me.createdContract) {
                throw HttpError.badRequest("initial dares already sent");
            }
            long value = appDataLong(state, "onboardingTaskValue", 10);
            for (String name : firstNames(state, (int) appDataLong(state, "initialContractCount", 3))) {
                Dare dare = newDare(state, me, -1, name, value);
                dare.openEnded = true;
                state.credit(me, State.BONES, value, "ONBOARDING", dare.id);
                state.escrow(me, State.BONES, value);
            }
            me.createdContract = true;
            me.updateDate = State.now();
            return null;
        });
    }

    /** Not hidden, owner active and not blocked by/for the viewer; nsfw owners left out in safe mode. */
    private static boolean visible(State state, Share share, User viewer) {
        User owner = state.user(share.userId);
        return !share.hidden && owner != null && listable(state, owner, viewer);
    }

    private static boolean listable(State state, User user, User viewer) {
        return !user.disabled && !state.isBlocked(viewer.id, user.id) && !(viewer.safeMode && user.nsfw && user.id != viewer.id);
    }

    private static boolean isBot(State state, User user) {
        JsonElement bots = state.appData.get("botIds");
        if (bots != null && bots.isJsonArray()) {
            for (JsonElement id : bots.getAsJsonArray()) {
                if (id.getAsLong() == user.id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    private static long appDataLong(State state, String key, long def) {
        JsonElement value = state.appData.get(key);
        return value == null || value.isJsonNull() ? def : value.getAsLong();
    }

    private static <T> List<T> page(Request request, List<T> list) {
        return State.page(list, request.integer("start", 0), request.integer("count", LIST_SIZE));
    }

    /** The first built-in, approved, non-VIP dare names. */
    private static List<String> firstNames(State state, int count) {
        List<String> names = new ArrayList<String>();
        for (DareName name : state.dareNames.values()) {
            if (names.size() < count && name.category != null && name.approved && !name.vip && !name.hidden) {
                names.add(name.name);
            }
        }
        return names;
    }

    private static Dare newDare(State state, User initiator, long partnerId, String name, long payment) {
        Dare dare = state.created(new Dare());
        dare.initiatorId = initiator.id;
        dare.partnerId = partnerId;
        dare.name = name;
        dare.nameId = state.dareNameFor(name, initiator.id).id;
        dare.payment = payment;
        dare.currency = State.BONES;
        dare.instanceId = "doubledog:" + dare.id;
        dare.expiresAt = dare.createDate + DAY;
        state.dares.put(dare.id, dare);
        return dare;
    }
}
