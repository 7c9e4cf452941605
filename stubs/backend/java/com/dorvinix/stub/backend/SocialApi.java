/*
 * Stand-in for the app's own backend: the endpoints of SocialRest (src/main/java/.../restapi/SocialRest.java)
 * behind sharing a finished dare and the full-screen viewer: share, link Facebook/Twitter, hide a
 * dare, like/unlike, unshare, report, one share with its comments, and commenting with mentions.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Comment;
import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.Document;
import com.dorvinix.stub.backend.Model.Report;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.SocialProfile;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialApi {

    /** Longest caption the share screen lets through. */
    static final int MAX_CAPTION = 140;
    /** A proof may be shared for a day after it was made (the share screen counts this down). */
    static final long SHARE_WINDOW = 24 * 3600000L;
    /** Bones for each platform a share went to (the app shows "+3 x n BONES"). */
    static final int BONES_PER_SHARE = 3;

    private static final Pattern MENTION = Pattern.compile("(?:^|\\s)@([A-Za-z0-9_.]+)");

    private SocialApi() {
    }

    public static void register(Router router, final State state) {
        // Form: contractId, status (caption), facebook, twitter, instagram, globalFeed, friendFeed.
        // Answers one ShareDto per platform the proof went to, and pays the reward for each.
        router.post("/social/share", request -> {
            User me = request.me();
            Dare dare = state.requireDare(request.lng("contractId", 0));
            if (dare.initiatorId != me.id && dare.partnerId != me.id) {
                throw HttpError.forbidden("not your dare");
            }
            if (State.isActive(dare)) {
                throw HttpError.badRequest("the dare is not finished");
            }
            Document proof = state.lastDocument(dare);
            if (proof == null) {
                throw HttpError.badRequest("the dare has no proof");
            }
            if (State.now() - proof.createDate > SHARE_WINDOW) {
                throw HttpError.badRequest("the time to share this proof is over");
            }
            String caption = request.str("status", "");
            if (caption.length() > MAX_CAPTION) {
                throw HttpError.badRequest("caption longer than " + MAX_CAPTION + " characters");
            }
            Share share = new Share();
            share.userId = me.id;
            share.contractId = dare.id;
            share.documentId = proof.id;
            share.status = caption;
            share.globalFeed = request.bool("globalFeed", false);
            share.friendFeed = request.bool("friendFeed", false);
            // Only linked accounts can be posted to; Instagram can't be linked.
            share.facebook = request.bool("facebook", false) && profile(me, "FACEBOOK") != null;
            share.twitter = request.bool("twitter", false) && profile(me, "TWITTER") != null;
            JsonArray answer = new JsonArray();
            if (!share.globalFeed && !share.friendFeed && !share.facebook && !share.twitter) {
                return answer;
            }
            state.created(share);
            state.shares.put(share.id, share);
            dare.shareId = share.id;
            state.touch(dare);
            for (String platform : new String[]{"DOUBLE_DOG", "FACEBOOK", "TWITTER"}) {
                boolean posted = platform.equals("DOUBLE_DOG") ? share.globalFeed || share.friendFeed
                        : platform.equals("FACEBOOK") ? share.facebook : share.twitter;
                if (posted) {
                    JsonObject dto = state.views.share(share, me);
                    dto.addProperty("platform", platform);
                    answer.add(dto);
                }
            }
            state.credit(me, State.BONES, BONES_PER_SHARE * answer.size(), "SHARE", share.id);
            return answer;
        });

        // Form: token of the Facebook login.
        router.post("/social/facebook/add", request -> {
            User me = request.me();
            String token = request.str("token", "").trim();
            if (token.isEmpty()) {
                throw HttpError.badRequest("token is required");
            }
            for (User other : state.users.values()) {
                SocialProfile used = profile(other, "FACEBOOK");
                if (other.id != me.id && used != null && token.equals(used.token)) {
                    throw new HttpError(409, "this Facebook account is linked to another user");
                }
            }
            SocialProfile profile = link(state, me, "FACEBOOK");
            profile.token = token;
            profile.username = me.fullName;
            profile.imageUrl = me.avatarUrl;
            return state.views.socialProfile(profile);
        });

        // Form: sourceId (Twitter user id), username, token, secret.
        router.post("/social/twitter/add", request -> {
            User me = request.me();
            String sourceId = String.valueOf(request.lng("sourceId", 0));
            String token = request.str("token", "");
            String secret = request.str("secret", "");
            if ("0".equals(sourceId) || token.isEmpty() || secret.isEmpty()) {
                throw HttpError.badRequest("sourceId, token and secret are required");
            }
            for (User other : state.users.values()) {
                SocialProfile used = profile(other, "TWITTER");
                if (other.id != me.id && used != null && sourceId.equals(used.sourceId)) {
                    throw new HttpError(409, "this Twitter account is linked to another user");
                }
            }
            SocialProfile profile = link(state, me, "TWITTER");
            profile.sourceId = sourceId;
            profile.username = request.str("username");
            profile.token = token;
            profile.secret = secret;
            return state.views.socialProfile(profile);
        });

        // Takes the dare off the caller's own lists.
        router.post("/contract/hide/{contractId}", request -> {
            User me = request.me();
            Dare dare = state.requireDare(request.pathLong("contractId"));
            if (dare.initiatorId != me.id && dare.partnerId != me.id) {
                throw HttpError.forbidden("not your dare");
            }
            dare.hiddenBy.add(me.id);
            return null;
        });

        router.post("/social/unshare/{shareId}", request -> {
            User me = request.me();
            Share share = visibleShare(state, request.pathLong("shareId"));
            if (share.userId != me.id) {
                throw HttpError.forbidden("not your share");
            }
            share.hidden = true;
            share.updateDate = State.now();
            return null;
        });

        // action: like or unlike.
        router.post("/social/{action}/{shareId}", request -> {
            User me = request.me();
            String action = request.pathVar("action");
            if (!"like".equals(action) && !"unlike".equals(action)) {
                throw HttpError.notFound("action " + action);
            }
            Share share = visibleShare(state, request.pathLong("shareId"));
            if ("like".equals(action)) {
                if (!share.likedBy.contains(me.id)) {
                    share.likedBy.add(me.id);
                    if (share.userId != me.id) {
                        state.notify(share.userId, me.id, "like", "SHARE", share.id);
                    }
                }
            } else {
                share.likedBy.remove(me.id);
            }
            return null;
        });

        // JSON {reason}, one of appData.reportReasons.
        router.post("/doubledog/report/{shareId}", request -> {
            User me = request.me();
            Share share = visibleShare(state, request.pathLong("shareId"));
            String reason = request.str("reason", "");
            boolean known = false;
            if (state.appData.has("reportReasons")) {
                for (JsonElement listed : state.appData.getAsJsonArray("reportReasons")) {
                    known |= listed.getAsString().equals(reason);
                }
            }
            if (!known) {
                throw HttpError.badRequest("unknown reason: " + reason);
            }
            Report report = state.created(new Report());
            report.userId = me.id;
            report.shareId = share.id;
            report.reason = reason;
            state.reports.add(report);
            return null;
        });

        // ShareDto with its contract, comments and the users who liked it.
        router.get("/social/share/{shareId}", request -> {
            User me = request.me();
            Share share = visibleShare(state, request.pathLong("shareId"));
            JsonObject dto = state.views.share(share, me);
            JsonArray likers = new JsonArray();
            for (Long id : share.likedBy) {
                User liker = state.user(id);
                if (liker != null && !liker.disabled) {
                    likers.add(state.views.user(liker, me));
                }
            }
            dto.add("usersLiked", likers);
            return dto;
        });

        // JSON {commentText}. The owner hears of the comment; every other "@username" of a known
        // user is told of the mention.
        router.post("/social/comment/{shareId}", request -> {
            User me = request.me();
            Share share = visibleShare(state, request.pathLong("shareId"));
            String text = request.str("commentText", "").trim();
            if (text.isEmpty()) {
                throw HttpError.badRequest("commentText is required");
            }
            Comment comment = state.created(new Comment());
            comment.shareId = share.id;
            comment.userId = me.id;
            comment.text = text;
            state.comments.put(comment.id, comment);
            if (share.userId != me.id) {
                state.notify(share.userId, me.id, "comment", "COMMENT", comment.id);
            }
            Set<Long> mentioned = new LinkedHashSet<Long>();
            Matcher matcher = MENTION.matcher(text);
            while (matcher.find()) {
                User user = state.userByUsername(matcher.group(1));
                if (user != null && !user.disabled && user.id != me.id && user.id != share.userId
                        && mentioned.add(user.id)) {
                    state.notify(user.id, me.id, "mention", "COMMENT", comment.id);
                }
            }
            return null;
        });
    }

    private static Share visibleShare(State state, long id) {
        Share share = state.requireShare(id);
        if (share.hidden) {
            throw HttpError.notFound("share " + id);
        }
        return share;
    }

    private static SocialProfile profile(User user, String platform) {
        for (SocialProfile profile : user.profiles) {
            if (platform.equals(profile.platform)) {
                return profile;
            }
        }
        return null;
    }

    /** The user's profile of the platform, made when there is none (one account per platform). */
    private static SocialProfile link(State state, User user, String platform) {
        SocialProfile profile = profile(user, platform);
        if (profile == null) {
            profile = state.created(new SocialProfile());
            profile.platform = platform;
            user.profiles.add(profile);
        }
        profile.updateDate = State.now();
        return profile;
    }
}
