/*
 * Stand-in for the app's own backend (which can't be had): the records the stub server keeps in
 * memory. Public fields, so seed.json maps onto them through Gson and handlers change them directly.
 * Dates are epoch milliseconds; Views turns them into the DTO JSON the app reads.
 */
package com.dorvinix.stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

    private Model() {
    }

    /** Base of every stored record. ageMinutes is read from the seed only: createDate = load time - age. */
    public static class Entity {
        public long id;
        public long createDate;
        public long updateDate;
        public long ageMinutes;
    }

    public static class User extends Entity {
        public String username;
        public String password;
        public String email;
        public String phone;
        public String fullName;
        public String avatarUrl;
        /** Bio text (UserDto.status). */
        public String status;
        /** 0 = unknown. */
        public int birthYear;
        public boolean nsfw;
        public boolean safeMode;
        /** Follow requests need the user's acceptance. */
        public boolean privateProfile;
        public boolean disabled;
        public boolean needsVerify;
        public boolean completedContract;
        public boolean createdContract;
        public long points;
        public double bones;
        public double usd;
        public double escrowBones;
        public double escrowUsd;
        public String deviceToken;
        public String deviceType;
        public String disableFeedback;
        /** One record per owned item; consumables (PEEK_POWER, TIME_EXTENDER, PREMIUM_TRIAL) are counted. */
        public List<Feature> features = new ArrayList<Feature>();
        public List<Achievement> achievements = new ArrayList<Achievement>();
        public List<SocialProfile> profiles = new ArrayList<SocialProfile>();
    }

    public static class Feature extends Entity {
        public String name;
    }

    public static class Achievement extends Entity {
        public String type;
        public String name;
        public String display;
        public int goal;
        public int progress;
        public boolean completed;
        public String color;
        public int precedence;
    }

    public static class SocialProfile extends Entity {
        /** FACEBOOK or TWITTER. */
        public String platform;
        public String username;
        public String imageUrl;
        public String sourceId;
        public String token;
        public String secret;
    }

    public static class Token extends Entity {
        public String token;
        public long userId;
    }

    /** fromId's relation to toId: FOLLOWING, PENDING (request waiting for toId) or BLOCKED. */
    public static class Relationship extends Entity {
        public long fromId;
        public long toId;
        public String status;
    }

    /** A contract ("dare"). endDate 0 = active; expiresAt is an absolute time (0 = none). */
    public static class Dare extends Entity {
        public long initiatorId;
        /** 0 or -1 for an open-ended (roulette) dare without partner yet. */
        public long partnerId;
        public long groupId;
        public String name;
        public long nameId;
        public double payment;
        public double payTotal;
        /** BONES or USD. */
        public String currency = "BONES";
        public boolean openEnded;
        /** Public (trial) verification instance. */
        public boolean publicTrial;
        public boolean partnerAccepted;
        public boolean approved = true;
        public String cancelReason;
        public long payeeId;
        public long relatedTo;
        public long shareId;
        public long endDate;
        public long expiresAt;
        /** Seed only: expiresAt = load time + hours. */
        public double expiresInHours;
        /** Seed only: endDate = load time - minutes (absent = active). */
        public Long endedMinutesAgo;
        public long version;
        public String instanceId;
        public int bgColor;
        public int fontColor;
        public Task currentTask;
        public List<Task> completedTasks = new ArrayList<Task>();
        public List<Long> documentIds = new ArrayList<Long>();
        /** Users who hid the dare from their lists (POST /contract/hide). */
        public Set<Long> hiddenBy = new LinkedHashSet<Long>();
        /** Users who used peek power on it. */
        public Set<Long> peekedBy = new LinkedHashSet<Long>();
    }

    /** A step of a dare; variables are flattened here (TaskDto.variables in JSON). */
    public static class Task {
        public String id;
        public String formKey;
        public long assignedId;
        public long createDate;
        public long endDate;
        public boolean perform;
        public boolean verify;
        public boolean trial;
        public boolean view;
        public String contestComment;
        public long documentId;
        public long verifierId;
    }

    public static class Document extends Entity {
        public long userId;
        public long contractId;
        public String name;
        /** Absolute, or "/files/<name>" on this server (Views makes it absolute). */
        public String url;
        public String previewUrl;
        public String suffix;
        public String description;
        public String externalId;
        public String previewExternalId;
        public boolean watermarked;
    }

    public static class Group extends Entity {
        public String name;
        public boolean roulette;
        public boolean trial;
        public boolean joinable;
        public List<Membership> memberships = new ArrayList<Membership>();
    }

    public static class Membership extends Entity {
        public long groupId;
        public long userId;
        public boolean muted;
        /** Time the member last marked the group read. */
        public long lastRead;
    }

    public static class Chat extends Entity {
        public long groupId;
        public long userId;
        public long contractId;
        public String message;
    }

    public static class Share extends Entity {
        public long userId;
        public long contractId;
        public long documentId;
        public String status;
        public String platform = "DOUBLE_DOG";
        public String externalId;
        public boolean hidden;
        public boolean restricted;
        public boolean globalFeed = true;
        public boolean friendFeed = true;
        public boolean facebook;
        public boolean twitter;
        public boolean instagram;
        /** In the order the likes came. */
        public List<Long> likedBy = new ArrayList<Long>();
    }

    public static class Comment extends Entity {
        public long shareId;
        public long userId;
        public String text;
        public boolean deleted;
    }

    public static class DareName extends Entity {
        public String name;
        public long parentId;
        public boolean approved = true;
        public boolean vip;
        public boolean hidden;
        /** Creator; 0 = built in. */
        public long userId;
        /** Category name for the built-in list, or null. */
        public String category;
        public Set<Long> favoritedBy = new LinkedHashSet<Long>();
    }

    public static class Category {
        public String name;
        public String iconUrl;
    }

    /** action: FOLLOW, like, comment, mention (as NotificationAdapter reads them); targetType: USER, SHARE, COMMENT, CONTRACT. */
    public static class Notification extends Entity {
        public long userId;
        public long actorId;
        public String action;
        public String targetType;
        public long targetId;
        public boolean read;
    }

    public static class Show extends Entity {
        public long ownerUserId;
        public String status;
        public String channelName;
        public int likeCount;
        public long lastKeepAlive;
        public long activeNameId;
        public Set<Long> watcherIds = new LinkedHashSet<Long>();
        /** Users who paid to join. */
        public Set<Long> paidIds = new LinkedHashSet<Long>();
        public List<ShowName> names = new ArrayList<ShowName>();
        public List<ShowComment> comments = new ArrayList<ShowComment>();
        public List<ShowTip> tips = new ArrayList<ShowTip>();
    }

    public static class ShowName extends Entity {
        public long showId;
        public long userId;
        public String name;
        public int totalTip;
        public String status;
        public boolean vip;
        public int amount;
        public String currency = "BONES";
    }

    public static class ShowComment extends Entity {
        public long showId;
        public long userId;
        public String text;
        public boolean deleted;
    }

    public static class ShowTip extends Entity {
        public long showId;
        public long userId;
        public long showNameId;
        public int amount;
        public String currency = "BONES";
    }

    /** Ledger line: every change of a balance (kind e.g. DARE_WON, TIP, DEPOSIT, WITHDRAWAL, PURCHASE, PROMO). */
    public static class Transaction extends Entity {
        public long userId;
        public String currency;
        public double amount;
        public String kind;
        public long refId;
    }

    public static class Report extends Entity {
        public long userId;
        public long shareId;
        public String reason;
    }

    public static class Withdrawal extends Entity {
        public long userId;
        public String method;
        public double amount;
        public double fee;
        public Map<String, Object> details = new LinkedHashMap<String, Object>();
    }

    public static class Feedback extends Entity {
        public long userId;
        public String text;
        public String device;
    }

    public static class PromoCode {
        public String code;
        public double value;
        public String currency = "BONES";
        public Set<Long> redeemedBy = new LinkedHashSet<Long>();
    }

    /** An uploaded (or seeded) file, served back on GET /files/{name}. base64 is the seed form of data. */
    public static class StoredFile {
        public String name;
        public String contentType;
        public String base64;
        public transient byte[] data;
    }
}
