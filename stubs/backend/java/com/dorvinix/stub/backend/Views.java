/*
 * Stand-in for the app's own backend: the one place that turns State records into the JSON of the
 * app's DTOs (model/*Dto, keys from their @SerializedName). Dates go out as epoch-millisecond
 * text, DareDto/TaskDto.endDateString "0" while active, DareDto.expirationTime in seconds left.
 * Views that depend on who asks take the viewer (may be null).
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Achievement;
import com.dorvinix.stub.backend.Model.Category;
import com.dorvinix.stub.backend.Model.Chat;
import com.dorvinix.stub.backend.Model.Comment;
import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.DareName;
import com.dorvinix.stub.backend.Model.Document;
import com.dorvinix.stub.backend.Model.Entity;
import com.dorvinix.stub.backend.Model.Feature;
import com.dorvinix.stub.backend.Model.Group;
import com.dorvinix.stub.backend.Model.Membership;
import com.dorvinix.stub.backend.Model.Notification;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.Show;
import com.dorvinix.stub.backend.Model.ShowComment;
import com.dorvinix.stub.backend.Model.ShowName;
import com.dorvinix.stub.backend.Model.SocialProfile;
import com.dorvinix.stub.backend.Model.Task;
import com.dorvinix.stub.backend.Model.Token;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class Views {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;

    Views(State state) {
        this.state = state;
    }

    /** HasId + ItemDto fields. */
    private static JsonObject item(Entity entity) {
        JsonObject o = new JsonObject();
        o.addProperty("id", entity.id);
        o.addProperty("createDate", String.valueOf(entity.createDate));
        o.addProperty("updateDate", String.valueOf(entity.updateDate));
        return o;
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    // ---- users ------------------------------------------------------------------------------

    /** UserDto of someone as the viewer sees them (no funds, e-mail or phone). */
    public JsonObject user(User u, User viewer) {
        state.refreshAchievements(u);
        JsonObject o = item(u);
        put(o, "username", u.username);
        put(o, "avatarUrl", state.absoluteUrl(u.avatarUrl));
        put(o, "fullName", u.fullName);
        put(o, "status", u.status);
        o.addProperty("points", u.points);
        o.addProperty("nsfw", u.nsfw);
        o.addProperty("safeMode", u.safeMode);
        o.addProperty("followerCount", state.followers(u.id).size());
        o.addProperty("followingCount", state.following(u.id).size());
        o.addProperty("contractCount", payeeCount(u));
        o.addProperty("likeCount", likeCount(u));
        o.addProperty("rank", rankOf(u));
        JsonArray achievements = new JsonArray();
        for (Achievement a : u.achievements) {
            achievements.add(achievement(a, u));
        }
        o.add("achievements", achievements);
        JsonArray features = new JsonArray();
        for (Feature f : u.features) {
            features.add(feature(f, u));
        }
        o.add("features", features);
        JsonArray profiles = new JsonArray();
        for (SocialProfile p : u.profiles) {
            profiles.add(socialProfile(p));
        }
        o.add("profiles", profiles);
        if (viewer != null && viewer.id != u.id) {
            o.addProperty("relationshipStatus", state.relationshipStatus(viewer.id, u.id));
            o.addProperty("pending", State.PENDING.equals(state.relationshipStatus(u.id, viewer.id)));
        }
        return o;
    }

    /** UserDto of the caller: everything, with funds, counts and appData. */
    public JsonObject me(User u) {
        JsonObject o = user(u, null);
        put(o, "email", u.email);
        put(o, "phone", u.phone);
        o.addProperty("birthYear", u.birthYear);
        o.add("balances", balances(u.usd, u.bones));
        o.add("escrows", balances(u.escrowUsd, u.escrowBones));
        o.addProperty("completedContract", u.completedContract);
        o.addProperty("createdContract", u.createdContract);
        o.addProperty("importantGroupCount", state.importantGroupCount(u));
        o.addProperty("pendingFollowerCount", state.pendingFollowers(u.id).size());
        o.add("userFeatureCounts", featureCounts(u));
        o.add("appData", appData());
        return o;
    }

    public JsonArray users(List<User> users, User viewer) {
        JsonArray array = new JsonArray();
        for (User u : users) {
            array.add(user(u, viewer));
        }
        return array;
    }

    /** LiveUserDto. */
    public JsonObject liveUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        put(o, "username", u.username);
        put(o, "fullName", u.fullName);
        put(o, "avatarUrl", state.absoluteUrl(u.avatarUrl));
        return o;
    }

    /** BalanceDto. */
    public JsonObject balances(double usd, double bones) {
        JsonObject o = new JsonObject();
        o.addProperty("USD", usd);
        o.addProperty("BONES", bones);
        return o;
    }

    /** FeatureCountDTO (counts as text). */
    public JsonObject featureCounts(User u) {
        JsonObject o = new JsonObject();
        for (String name : new String[]{State.VIP_PASS, State.PEEK_POWER, State.CUSTOM_CONTRACT_NAME,
                State.PREMIUM_TRIAL, State.TIME_EXTENDER}) {
            o.addProperty(name, String.valueOf(state.featureCount(u, name)));
        }
        return o;
    }

    /** FeatureDto. */
    public JsonObject feature(Feature f, User owner) {
        JsonObject o = item(f);
        o.addProperty("userId", owner.id);
        put(o, "name", f.name);
        return o;
    }

    /** AchievementDto. */
    public JsonObject achievement(Achievement a, User owner) {
        JsonObject o = item(a);
        o.addProperty("userId", owner.id);
        put(o, "type", a.type);
        put(o, "name", a.name);
        put(o, "display", a.display);
        o.addProperty("goal", a.goal);
        o.addProperty("progress", a.progress);
        o.addProperty("completed", a.completed);
        put(o, "color", a.color);
        o.addProperty("precedence", a.precedence);
        return o;
    }

    /** SocialProfileDto (never the tokens). */
    public JsonObject socialProfile(SocialProfile p) {
        JsonObject o = item(p);
        put(o, "platform", p.platform);
        put(o, "username", p.username);
        put(o, "imageUrl", p.imageUrl);
        return o;
    }

    /** AppDataDto, as seeded. */
    public JsonObject appData() {
        return state.appData.deepCopy();
    }

    /** AuthenticationDto; token and user may be null (statuses other than AUTHENTICATED). */
    public JsonObject auth(String status, Token token, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (token != null) {
            JsonObject t = new JsonObject();
            t.addProperty("id", token.id);
            t.addProperty("token", token.token);
            t.addProperty("userId", token.userId);
            o.add("accessToken", t);
        }
        if (user != null) {
            o.add("user", me(user));
        }
        return o;
    }

    /** RankDto of u; rank is the place by dares won (then likes) among active users. */
    public JsonObject rank(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.add("user", user(u, viewer));
        o.addProperty("you", viewer != null && viewer.id == u.id);
        o.addProperty("rank", rankOf(u));
        o.addProperty("total", state.activeUsers().size());
        o.addProperty("likeCount", likeCount(u));
        int shareCount = 0;
        for (Share s : state.shares.values()) {
            if (s.userId == u.id && !s.hidden) {
                shareCount++;
            }
        }
        o.addProperty("shareCount", shareCount);
        int copies = 0;
        int initiated = 0;
        for (Dare d : state.dares.values()) {
            if (d.initiatorId == u.id) {
                initiated++;
            }
            Dare original = null;
            for (Dare other : state.dares.values()) {
                if (d.relatedTo != 0 && other.nameId == d.relatedTo && other.payeeId == u.id && other.shareId != 0) {
                    original = other;
                }
            }
            if (original != null && d.initiatorId != u.id) {
                copies++;
            }
        }
        o.addProperty("copyCount", copies);
        o.addProperty("initiatedCount", initiated);
        o.addProperty("payeeCount", payeeCount(u));
        o.addProperty("reshareCount", 0);
        return o;
    }

    private int payeeCount(User u) {
        int count = 0;
        for (Dare d : state.dares.values()) {
            if (d.payeeId == u.id && !State.isActive(d)) {
                count++;
            }
        }
        return count;
    }

    private int likeCount(User u) {
        int count = 0;
        for (Share s : state.shares.values()) {
            if (s.userId == u.id && !s.hidden) {
                count += s.likedBy.size();
            }
        }
        return count;
    }

    private int rankOf(User u) {
        int won = payeeCount(u);
        int likes = likeCount(u);
        int rank = 1;
        for (User other : state.activeUsers()) {
            int otherWon = payeeCount(other);
            if (otherWon > won || (otherWon == won && likeCount(other) > likes)) {
                rank++;
            }
        }
        return rank;
    }

    // ---- dares ------------------------------------------------------------------------------

    /** TaskDto. */
    public JsonObject task(Task t) {
        JsonObject o = new JsonObject();
        put(o, "id", t.id);
        o.addProperty("assignedId", t.assignedId);
        o.addProperty("endDateString", String.valueOf(t.endDate));
        o.addProperty("createDate", String.valueOf(t.createDate));
        JsonObject v = new JsonObject();
        v.addProperty("perform", t.perform);
        v.addProperty("verify", t.verify);
        v.addProperty("trial", t.trial);
        put(v, "contestComment", t.contestComment);
        v.addProperty("view", t.view);
        v.addProperty("documentId", t.documentId);
        o.add("variables", v);
        put(o, "formKey", t.formKey);
        return o;
    }

    /** DocumentDto. */
    public JsonObject document(Document d) {
        JsonObject o = item(d);
        put(o, "name", d.name);
        put(o, "url", state.absoluteUrl(d.url));
        put(o, "externalId", d.externalId);
        o.addProperty("previewUrl", d.previewUrl == null ? "" : state.absoluteUrl(d.previewUrl));
        put(o, "previewExternalId", d.previewExternalId);
        put(o, "description", d.description);
        put(o, "suffix", d.suffix);
        o.addProperty("watermarked", d.watermarked);
        o.addProperty("userId", d.userId);
        return o;
    }

    /**
     * DareDto with its share (ShareDto whose contract is the dare without share) and "contract" (the
     * dare again, without share), as the lists that build a player item read them.
     */
    public JsonObject dare(Dare d, User viewer) {
        JsonObject o = dareCore(d, viewer);
        JsonObject contract = dareCore(d, viewer);
        Share share = state.shareOf(d);
        if (share != null) {
            JsonObject nested = shareCore(share, viewer);
            nested.add("contract", contract);
            o.add("share", nested);
        }
        o.add("contract", contract);
        return o;
    }

    public JsonArray dares(List<Dare> dares, User viewer) {
        JsonArray array = new JsonArray();
        for (Dare d : dares) {
            array.add(dare(d, viewer));
        }
        return array;
    }

    /** DareDto without nested share or contract. */
    public JsonObject dareCore(Dare d, User viewer) {
        JsonObject o = item(d);
        o.addProperty("initiatorId", d.initiatorId);
        o.addProperty("partnerId", d.partnerId);
        o.addProperty("groupId", d.groupId);
        put(o, "instanceId", d.instanceId);
        o.addProperty("contractKey", "doubledog");
        o.addProperty("version", d.version);
        if (d.currentTask != null) {
            o.add("currentTask", task(d.currentTask));
        }
        JsonArray completed = new JsonArray();
        for (Task t : d.completedTasks) {
            completed.add(task(t));
        }
        o.add("completedTasks", completed);
        put(o, "name", d.name);
        o.addProperty("nameId", d.nameId);
        JsonArray documents = new JsonArray();
        Document last = null;
        for (Document doc : state.documentsOf(d)) {
            documents.add(document(doc));
            last = doc;
        }
        o.add("documents", documents);
        if (last != null) {
            o.add("document", document(last));
            o.addProperty("documentId", last.id);
        }
        User initiator = state.user(d.initiatorId);
        if (initiator != null) {
            o.add("initiator", user(initiator, viewer));
        }
        User partner = d.partnerId > 0 ? state.user(d.partnerId) : null;
        if (partner != null) {
            o.add("partner", user(partner, viewer));
        }
        User owner = state.user(d.payeeId > 0 ? d.payeeId : d.partnerId > 0 ? d.partnerId : d.initiatorId);
        if (owner != null) {
            o.add("user", user(owner, viewer));
        }
        o.addProperty("payment", d.payment);
        o.addProperty("payTotal", d.payTotal);
        put(o, "currency", d.currency);
        long secondsLeft = State.isActive(d) && d.expiresAt > 0 ? Math.max(0, (d.expiresAt - State.now()) / 1000) : 0;
        o.addProperty("expirationTime", secondsLeft);
        o.addProperty("openEnded", d.openEnded);
        o.addProperty("partnerAccepted", d.partnerAccepted);
        put(o, "cancelReason", d.cancelReason);
        o.addProperty("payeeId", d.payeeId);
        o.addProperty("approved", d.approved);
        o.addProperty("bgColor", d.bgColor);
        o.addProperty("fontColor", d.fontColor);
        o.addProperty("endDateString", String.valueOf(d.endDate));
        Share share = state.shareOf(d);
        if (share != null) {
            o.addProperty("likes", share.likedBy.size());
            o.addProperty("userLiked", viewer != null && share.likedBy.contains(viewer.id));
            List<Comment> comments = state.commentsOf(share.id);
            o.addProperty("commentCount", comments.size());
            o.add("comments", comments(comments));
        }
        return o;
    }

    // ---- dare names -------------------------------------------------------------------------

    /** DareNameDto. */
    public JsonObject dareName(DareName n, User viewer) {
        JsonObject o = item(n);
        put(o, "name", n.name);
        o.addProperty("parentId", n.parentId);
        o.addProperty("approved", n.approved);
        o.addProperty("vip", n.vip);
        boolean shared = false;
        for (Share s : state.shares.values()) {
            Dare d = state.dares.get(s.contractId);
            if (!s.hidden && d != null && d.nameId == n.id) {
                shared = true;
            }
        }
        o.addProperty("shared", shared);
        o.addProperty("userId", n.userId);
        User creator = n.userId > 0 ? state.user(n.userId) : null;
        if (creator != null) {
            o.add("user", user(creator, viewer));
        }
        o.addProperty("userFavorite", viewer != null && n.favoritedBy.contains(viewer.id));
        o.addProperty("hidden", n.hidden);
        o.addProperty("contractTotal", state.contractTotal(n));
        return o;
    }

    /** TrendingShareDto of a dare name: its visible shares, latest proof document, followers. */
    public JsonObject trendingName(DareName n, User viewer) {
        JsonObject o = item(n);
        put(o, "name", n.name);
        int shareCount = 0;
        Share latest = null;
        for (Share s : state.shares.values()) {
            Dare d = state.dares.get(s.contractId);
            if (!s.hidden && d != null && d.nameId == n.id) {
                shareCount++;
                if (latest == null || s.createDate >= latest.createDate) {
                    latest = s;
                }
            }
        }
        o.addProperty("shareCount", shareCount);
        o.addProperty("documentId", latest == null ? 0 : latest.documentId);
        o.addProperty("userFavourited", viewer != null && n.favoritedBy.contains(viewer.id));
        o.addProperty("watcherCount", n.favoritedBy.size());
        return o;
    }

    /** CategoryDto with the names filed under it. */
    public JsonObject category(Category c) {
        JsonObject o = new JsonObject();
        put(o, "name", c.name);
        put(o, "iconUrl", state.absoluteUrl(c.iconUrl));
        JsonArray dares = new JsonArray();
        for (DareName n : state.namesInCategory(c.name)) {
            dares.add(n.name);
        }
        o.add("dares", dares);
        return o;
    }

    // ---- shares -----------------------------------------------------------------------------

    /** ShareDto with its contract (DareDto without nested share). */
    public JsonObject share(Share s, User viewer) {
        JsonObject o = shareCore(s, viewer);
        Dare d = state.dares.get(s.contractId);
        if (d != null) {
            o.add("contract", dareCore(d, viewer));
        }
        return o;
    }

    public JsonArray shares(List<Share> shares, User viewer) {
        JsonArray array = new JsonArray();
        for (Share s : shares) {
            array.add(share(s, viewer));
        }
        return array;
    }

    /** ShareDto without the contract. */
    public JsonObject shareCore(Share s, User viewer) {
        JsonObject o = item(s);
        o.addProperty("userId", s.userId);
        put(o, "status", s.status);
        put(o, "platform", s.platform);
        put(o, "externalId", s.externalId);
        Document doc = state.documents.get(s.documentId);
        if (doc != null) {
            o.add("document", document(doc));
        }
        User owner = state.user(s.userId);
        if (owner != null) {
            o.add("user", user(owner, viewer));
        }
        o.addProperty("contractId", s.contractId);
        o.addProperty("documentId", s.documentId);
        o.addProperty("hidden", s.hidden);
        o.addProperty("likes", s.likedBy.size());
        o.addProperty("userLiked", viewer != null && s.likedBy.contains(viewer.id));
        List<Comment> comments = state.commentsOf(s.id);
        o.addProperty("commentCount", comments.size());
        o.add("comments", comments(comments));
        DareName name = state.dareNameOf(s);
        o.addProperty("userFavourited", name != null && viewer != null && name.favoritedBy.contains(viewer.id));
        o.addProperty("nameFollowCount", name == null ? 0 : name.favoritedBy.size());
        o.addProperty("restricted", s.restricted);
        o.addProperty("vip", name != null && name.vip);
        return o;
    }

    /** CommentDto. */
    public JsonObject comment(Comment c) {
        JsonObject o = item(c);
        o.addProperty("userId", c.userId);
        o.addProperty("shareId", c.shareId);
        User author = state.user(c.userId);
        if (author != null) {
            o.add("user", user(author, null));
        }
        put(o, "commentText", c.text);
        o.addProperty("deleted", c.deleted);
        return o;
    }

    public JsonArray comments(List<Comment> comments) {
        JsonArray array = new JsonArray();
        for (Comment c : comments) {
            array.add(comment(c));
        }
        return array;
    }

    // ---- groups and chat --------------------------------------------------------------------

    /** ChatDto with the author's names. */
    public JsonObject chat(Chat c) {
        JsonObject o = item(c);
        o.addProperty("groupId", c.groupId);
        o.addProperty("userId", c.userId);
        o.addProperty("contractId", c.contractId);
        put(o, "message", c.message);
        User author = state.user(c.userId);
        if (author != null) {
            put(o, "username", author.username);
            put(o, "fullName", author.fullName);
            put(o, "avatarUrl", state.absoluteUrl(author.avatarUrl));
        }
        return o;
    }

    public JsonArray chats(List<Chat> chats) {
        JsonArray array = new JsonArray();
        for (Chat c : chats) {
            array.add(chat(c));
        }
        return array;
    }

    /** GroupMembershipDto. */
    public JsonObject membership(Membership m, User viewer) {
        JsonObject o = item(m);
        o.addProperty("groupId", m.groupId);
        o.addProperty("userId", m.userId);
        User member = state.user(m.userId);
        if (member != null) {
            o.add("user", user(member, viewer));
        }
        o.addProperty("muted", m.muted);
        return o;
    }

    /**
     * GroupDto as the member sees it: memberships, the active dares, startDate = creation; the
     * lists "completedContracts" and "messages" start empty for the caller to fill.
     */
    public JsonObject group(Group g, User viewer) {
        JsonObject o = item(g);
        put(o, "name", g.name);
        JsonArray memberships = new JsonArray();
        for (Membership m : g.memberships) {
            memberships.add(membership(m, viewer));
        }
        o.add("memberships", memberships);
        JsonArray active = new JsonArray();
        for (Dare d : state.daresInGroup(g.id)) {
            if (State.isActive(d) && (viewer == null || !d.hiddenBy.contains(viewer.id))) {
                active.add(dare(d, viewer));
            }
        }
        o.add("activeContracts", active);
        o.add("completedContracts", new JsonArray());
        o.add("messages", new JsonArray());
        o.addProperty("startDate", g.createDate);
        o.addProperty("roulette", g.roulette);
        Membership own = viewer == null ? null : state.membership(g, viewer.id);
        o.addProperty("muted", own != null && own.muted);
        o.addProperty("joinable", g.joinable);
        o.addProperty("unread", viewer != null && state.unread(g, viewer.id));
        o.addProperty("trial", g.trial);
        return o;
    }

    // ---- notifications ----------------------------------------------------------------------

    /** NotificationDto; the target is built from targetType (SHARE, COMMENT, CONTRACT, USER). */
    public JsonObject notification(Notification n, User viewer) {
        JsonObject o = item(n);
        o.addProperty("userId", n.userId);
        o.addProperty("actorId", n.actorId);
        o.addProperty("targetId", n.targetId);
        put(o, "action", n.action);
        User actor = state.user(n.actorId);
        if (actor != null) {
            o.add("actor", user(actor, viewer));
        }
        JsonObject target = null;
        if ("SHARE".equals(n.targetType) && state.shares.containsKey(n.targetId)) {
            Share s = state.shares.get(n.targetId);
            target = share(s, viewer);
            target.addProperty("shareId", s.id);
            target.add("share", share(s, viewer));
        } else if ("COMMENT".equals(n.targetType) && state.comments.containsKey(n.targetId)) {
            Comment c = state.comments.get(n.targetId);
            target = comment(c);
            Share s = state.shares.get(c.shareId);
            if (s != null) {
                target.add("share", share(s, viewer));
                Document doc = state.documents.get(s.documentId);
                if (doc != null) {
                    target.add("document", document(doc));
                    target.addProperty("documentId", doc.id);
                }
                target.addProperty("contractId", s.contractId);
            }
        } else if ("CONTRACT".equals(n.targetType) && state.dares.containsKey(n.targetId)) {
            Dare d = state.dares.get(n.targetId);
            target = dareCore(d, viewer);
            target.addProperty("contractId", d.id);
            target.add("contract", dareCore(d, viewer));
        } else if ("USER".equals(n.targetType) && state.users.containsKey(n.targetId)) {
            target = user(state.users.get(n.targetId), viewer);
        }
        if (target != null) {
            o.add("target", target);
        }
        return o;
    }

    // ---- shows ------------------------------------------------------------------------------

    /** ShowDto. */
    public JsonObject show(Show s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("ownerUserId", s.ownerUserId);
        User owner = state.user(s.ownerUserId);
        if (owner != null) {
            o.add("ownerUser", liveUser(owner));
        }
        o.addProperty("watcherCount", s.watcherIds.size());
        o.addProperty("likeCount", s.likeCount);
        int comments = 0;
        for (ShowComment c : s.comments) {
            if (!c.deleted) {
                comments++;
            }
        }
        o.addProperty("commentCount", comments);
        put(o, "status", s.status);
        put(o, "channelName", s.channelName);
        JsonArray names = new JsonArray();
        for (ShowName n : s.names) {
            names.add(showName(n));
        }
        o.add("showNameList", names);
        return o;
    }

    /** ShowNameDto (showId as text). */
    public JsonObject showName(ShowName n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("showId", String.valueOf(n.showId));
        put(o, "name", n.name);
        o.addProperty("totalTip", n.totalTip);
        put(o, "status", n.status);
        o.addProperty("vip", n.vip);
        o.addProperty("amount", n.amount);
        put(o, "currency", n.currency);
        return o;
    }

    /** ShowCommentDto. */
    public JsonObject showComment(ShowComment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        put(o, "commentText", c.text);
        o.addProperty("deleted", c.deleted);
        o.addProperty("showId", c.showId);
        User author = state.user(c.userId);
        if (author != null) {
            o.add("user", liveUser(author));
        }
        return o;
    }
}
