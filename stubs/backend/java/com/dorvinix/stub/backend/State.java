/*
 * Stand-in for the app's own backend: the whole server state, in memory, started from seed.json.
 * Area handlers (CredentialApi, UserApi, DareApi, ...) read and change these collections and use
 * the helpers below; Views turns records into the DTO JSON. All handler calls hold this object's
 * lock (see Router), so nothing here synchronizes on its own.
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
import com.dorvinix.stub.backend.Model.Feedback;
import com.dorvinix.stub.backend.Model.Group;
import com.dorvinix.stub.backend.Model.Membership;
import com.dorvinix.stub.backend.Model.Notification;
import com.dorvinix.stub.backend.Model.PromoCode;
import com.dorvinix.stub.backend.Model.Relationship;
import com.dorvinix.stub.backend.Model.Report;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.Show;
import com.dorvinix.stub.backend.Model.StoredFile;
import com.dorvinix.stub.backend.Model.Task;
import com.dorvinix.stub.backend.Model.Token;
import com.dorvinix.stub.backend.Model.Transaction;
import com.dorvinix.stub.backend.Model.User;
import com.dorvinix.stub.backend.Model.Withdrawal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

    // Values the app compares against.
    public static final String BONES = "BONES";
    public static final String USD = "USD";
    public static final String FOLLOWING = "FOLLOWING";
    public static final String PENDING = "PENDING";
    public static final String BLOCKED = "BLOCKED";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String VIP_PASS = "VIP_PASS";
    public static final String PEEK_POWER = "PEEK_POWER";
    public static final String CUSTOM_CONTRACT_NAME = "CUSTOM_CONTRACT_NAME";
    public static final String PREMIUM_TRIAL = "PREMIUM_TRIAL";
    public static final String TIME_EXTENDER = "TIME_EXTENDER";
    /** Pusher event names the app binds (EventDto.eventType is the same word). */
    public static final String EVENT_ADD = "ADD";
    public static final String EVENT_UPDATE = "UPDATE";
    /** EventDto.entityType values; CHAT and CONTRACT must equal AppConst.EVENT_CHAT / EVENT_DARE. */
    public static final String ENTITY_CHAT = "CHAT";
    public static final String ENTITY_DARE = "CONTRACT";
    public static final String ENTITY_SHOW = "SHOW";
    public static final String ENTITY_SHOW_COMMENT = "SHOW_COMMENT";

    public final Views views = new Views(this);
    /** Set by BackendServer; null when the state is used without a server. */
    public Pusher pusher;
    /** "http://127.0.0.1:PORT", set by BackendServer. */
    public String baseUrl = "";

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    public final List<Relationship> relationships = new ArrayList<Relationship>();
    public final Map<Long, Dare> dares = new LinkedHashMap<Long, Dare>();
    public final Map<Long, Document> documents = new LinkedHashMap<Long, Document>();
    public final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    public final List<Chat> chats = new ArrayList<Chat>();
    public final Map<Long, Share> shares = new LinkedHashMap<Long, Share>();
    public final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
    public final Map<Long, DareName> dareNames = new LinkedHashMap<Long, DareName>();
    public final List<Category> categories = new ArrayList<Category>();
    public final List<Notification> notifications = new ArrayList<Notification>();
    public final Map<Long, Show> shows = new LinkedHashMap<Long, Show>();
    public final List<Transaction> ledger = new ArrayList<Transaction>();
    public final List<Report> reports = new ArrayList<Report>();
    public final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();
    public final Map<String, PromoCode> promoCodes = new LinkedHashMap<String, PromoCode>();
    public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    /** Mail the server would have sent: "to|subject". */
    public final List<String> outbox = new ArrayList<String>();
    /** UserDto.appData as given by the seed (AppDataDto JSON). */
    public JsonObject appData = new JsonObject();
    /** Deposit amounts in dollars (GET /doubledog/products/stripe). */
    public List<Integer> stripeProducts = new ArrayList<Integer>();
    /** Google product id -> price in dollars. */
    public Map<String, Double> googleProducts = new LinkedHashMap<String, Double>();
    /** Google product id -> bones it buys (GET /doubledog/products/google). */
    public Map<String, Integer> googleProductBones = new LinkedHashMap<String, Integer>();
    /** LEVEL achievements every new user starts with. */
    public List<Achievement> levelTemplate = new ArrayList<Achievement>();

    private long nextId = 1000;

    // ---- seed -------------------------------------------------------------------------------

    public void load(JsonObject seed) {
        long now = now();
        addAll(users, this.<User>list(seed, "users", new TypeToken<List<User>>() { }.getType()), now);
        relationships.addAll(this.<Relationship>list(seed, "relationships", new TypeToken<List<Relationship>>() { }.getType()));
        addAll(dareNames, this.<DareName>list(seed, "dareNames", new TypeToken<List<DareName>>() { }.getType()), now);
        categories.addAll(this.<Category>list(seed, "categories", new TypeToken<List<Category>>() { }.getType()));
        addAll(documents, this.<Document>list(seed, "documents", new TypeToken<List<Document>>() { }.getType()), now);
        addAll(dares, this.<Dare>list(seed, "dares", new TypeToken<List<Dare>>() { }.getType()), now);
        addAll(groups, this.<Group>list(seed, "groups", new TypeToken<List<Group>>() { }.getType()), now);
        chats.addAll(this.<Chat>list(seed, "chats", new TypeToken<List<Chat>>() { }.getType()));
        addAll(shares, this.<Share>list(seed, "shares", new TypeToken<List<Share>>() { }.getType()), now);
        addAll(comments, this.<Comment>list(seed, "comments", new TypeToken<List<Comment>>() { }.getType()), now);
        notifications.addAll(this.<Notification>list(seed, "notifications", new TypeToken<List<Notification>>() { }.getType()));
        addAll(shows, this.<Show>list(seed, "shows", new TypeToken<List<Show>>() { }.getType()), now);
        levelTemplate.addAll(this.<Achievement>list(seed, "levelTemplate", new TypeToken<List<Achievement>>() { }.getType()));
        for (PromoCode code : this.<PromoCode>list(seed, "promoCodes", new TypeToken<List<PromoCode>>() { }.getType())) {
            promoCodes.put(code.code, code);
        }
        for (StoredFile file : this.<StoredFile>list(seed, "files", new TypeToken<List<StoredFile>>() { }.getType())) {
            file.data = Base64.getDecoder().decode(file.base64);
            file.base64 = null;
            files.put(file.name, file);
        }
        if (seed.has("appData")) {
            appData = seed.getAsJsonObject("appData");
        }
        JsonObject products = seed.has("products") ? seed.getAsJsonObject("products") : new JsonObject();
        if (products.has("stripe")) {
            stripeProducts = Views.GSON.fromJson(products.get("stripe"), new TypeToken<List<Integer>>() { }.getType());
        }
        if (products.has("google")) {
            googleProducts = Views.GSON.fromJson(products.get("google"), new TypeToken<LinkedHashMap<String, Double>>() { }.getType());
        }
        if (products.has("googleBones")) {
            googleProductBones = Views.GSON.fromJson(products.get("googleBones"), new TypeToken<LinkedHashMap<String, Integer>>() { }.getType());
        }

        // Fill what the seed leaves implicit.
        List<Entity> dated = new ArrayList<Entity>();
        dated.addAll(relationships);
        dated.addAll(chats);
        dated.addAll(notifications);
        for (Entity entity : dated) {
            stamp(entity, now);
        }
        for (User user : users.values()) {
            for (Achievement achievement : user.achievements) {
                stamp(achievement, now);
            }
            for (Feature feature : user.features) {
                stamp(feature, now);
            }
            if (user.achievements.isEmpty()) {
                giveLevelTemplate(user);
            }
        }
        for (Dare dare : dares.values()) {
            if (dare.expiresAt == 0 && dare.expiresInHours > 0) {
                dare.expiresAt = now + (long) (dare.expiresInHours * 3600000L);
            }
            if (dare.instanceId == null) {
                dare.instanceId = "doubledog:" + dare.id;
            }
            if (dare.endDate == 0 && dare.endedMinutesAgo != null) {
                dare.endDate = now - dare.endedMinutesAgo * 60000L;
                dare.endedMinutesAgo = null;
            }
            List<Task> tasks = new ArrayList<Task>(dare.completedTasks);
            if (dare.currentTask != null) {
                tasks.add(dare.currentTask);
            }
            for (Task task : tasks) {
                if (task.createDate == 0) {
                    task.createDate = dare.createDate;
                }
                if (task.id == null) {
                    task.id = dare.id + "-" + nextId();
                }
            }
            for (Task task : dare.completedTasks) {
                if (task.endDate == 0) {
                    task.endDate = dare.endDate > 0 ? dare.endDate : dare.updateDate;
                }
            }
        }
        for (Group group : groups.values()) {
            for (Membership membership : group.memberships) {
                membership.groupId = group.id;
                if (membership.createDate == 0 && membership.ageMinutes == 0) {
                    // A seeded member belongs since the group began (the app hides older items).
                    membership.createDate = group.createDate;
                }
                stamp(membership, now);
                if (membership.lastRead == 0) {
                    membership.lastRead = group.updateDate;
                }
            }
        }
        long max = 999;
        for (Collection<? extends Entity> all : allEntities()) {
            for (Entity entity : all) {
                max = Math.max(max, entity.id);
            }
        }
        nextId = Math.max(nextId, max + 1);
        for (Entity entity : dated) {
            if (entity.id == 0) {
                entity.id = nextId();
            }
        }
        for (Group group : groups.values()) {
            for (Membership membership : group.memberships) {
                if (membership.id == 0) {
                    membership.id = nextId();
                }
            }
        }
        for (User user : users.values()) {
            List<Entity> owned = new ArrayList<Entity>();
            owned.addAll(user.features);
            owned.addAll(user.achievements);
            owned.addAll(user.profiles);
            for (Entity entity : owned) {
                if (entity.id == 0) {
                    entity.id = nextId();
                }
            }
        }
    }

    private List<Collection<? extends Entity>> allEntities() {
        List<Collection<? extends Entity>> all = new ArrayList<Collection<? extends Entity>>();
        all.add(users.values());
        all.add(relationships);
        all.add(dares.values());
        all.add(documents.values());
        all.add(groups.values());
        all.add(chats);
        all.add(shares.values());
        all.add(comments.values());
        all.add(dareNames.values());
        all.add(notifications);
        all.add(shows.values());
        return all;
    }

    private <T> List<T> list(JsonObject seed, String key, Type type) {
        if (!seed.has(key)) {
            return new ArrayList<T>();
        }
        List<T> values = Views.GSON.fromJson(seed.get(key), type);
        return values == null ? new ArrayList<T>() : values;
    }

    private static <T extends Entity> void addAll(Map<Long, T> map, List<T> values, long now) {
        for (T value : values) {
            stamp(value, now);
            map.put(value.id, value);
        }
    }

    private static void stamp(Entity entity, long now) {
        if (entity.createDate == 0) {
            entity.createDate = now - entity.ageMinutes * 60000L;
        }
        if (entity.updateDate == 0) {
            entity.updateDate = entity.createDate;
        }
    }

    // ---- ids, time, paging ------------------------------------------------------------------

    public long nextId() {
        return nextId++;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Gives a new record its id and dates. */
    public <T extends Entity> T created(T entity) {
        entity.id = nextId();
        entity.createDate = now();
        entity.updateDate = entity.createDate;
        return entity;
    }

    /** The slice [start, start + count) of the list; count <= 0 means "to the end". */
    public static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return new ArrayList<T>(list.subList(from, to));
    }

    /** Sorts newest first by createDate (then by id). */
    public static <T extends Entity> List<T> newestFirst(Collection<T> values) {
        List<T> list = new ArrayList<T>(values);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int byDate = Long.compare(b.createDate, a.createDate);
                return byDate != 0 ? byDate : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    // ---- users and tokens -------------------------------------------------------------------

    public User user(long id) {
        return users.get(id);
    }

    /** The user, 404 when unknown or deactivated. */
    public User requireUser(long id) {
        User user = users.get(id);
        if (user == null || user.disabled) {
            throw HttpError.notFound("user " + id);
        }
        return user;
    }

    /** Active (not deactivated) users. */
    public List<User> activeUsers() {
        List<User> list = new ArrayList<User>();
        for (User user : users.values()) {
            if (!user.disabled) {
                list.add(user);
            }
        }
        return list;
    }

    public User userByUsername(String username) {
        if (isBlank(username)) {
            return null;
        }
        for (User user : users.values()) {
            if (username.trim().equalsIgnoreCase(user.username)) {
                return user;
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        if (isBlank(email)) {
            return null;
        }
        for (User user : users.values()) {
            if (email.trim().equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** Matches on the digits of the number, so "+1 555-555-0100" finds "+15555550100". */
    public User userByPhone(String phone) {
        String digits = phoneDigits(phone);
        if (digits.length() < 5) {
            return null;
        }
        for (User user : users.values()) {
            if (digits.equals(phoneDigits(user.phone))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose user name, e-mail or phone number is the given text. */
    public User userByLogin(String text) {
        User user = userByUsername(text);
        if (user == null) {
            user = userByEmail(text);
        }
        if (user == null && text != null && text.trim().matches("[+0-9 ()\\-.]+")) {
            user = userByPhone(text);
        }
        return user;
    }

    public static String phoneDigits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A new user with the defaults of a fresh account (no funds, LEVEL achievements, birth year unknown). */
    public User createUser(String username, String password, String fullName) {
        User user = created(new User());
        user.username = username;
        user.password = password;
        user.fullName = fullName;
        user.status = "";
        user.avatarUrl = "";
        giveLevelTemplate(user);
        users.put(user.id, user);
        return user;
    }

    private void giveLevelTemplate(User user) {
        for (Achievement template : levelTemplate) {
            Achievement achievement = Views.GSON.fromJson(Views.GSON.toJson(template), Achievement.class);
            achievement.id = nextId();
            achievement.createDate = user.createDate;
            achievement.updateDate = user.createDate;
            user.achievements.add(achievement);
        }
    }

    public Token issueToken(User user) {
        Token token = created(new Token());
        token.userId = user.id;
        token.token = UUID.randomUUID().toString();
        tokens.put(token.token, token);
        return token;
    }

    /** The active user the token belongs to, or null. */
    public User userForToken(String token) {
        Token t = tokens.get(token);
        if (t == null) {
            return null;
        }
        User user = users.get(t.userId);
        return user == null || user.disabled ? null : user;
    }

    public void revokeTokens(long userId) {
        tokens.values().removeIf(t -> t.userId == userId);
    }

    // ---- relationships ----------------------------------------------------------------------

    public Relationship relationship(long fromId, long toId) {
        for (Relationship r : relationships) {
            if (r.fromId == fromId && r.toId == toId) {
                return r;
            }
        }
        return null;
    }

    /** What the viewer is to the target: FOLLOWING, PENDING, BLOCKED or UNKNOWN. */
    public String relationshipStatus(long viewerId, long targetId) {
        Relationship r = relationship(viewerId, targetId);
        return r == null ? UNKNOWN : r.status;
    }

    public Relationship setRelationship(long fromId, long toId, String status) {
        Relationship r = relationship(fromId, toId);
        if (r == null) {
            r = created(new Relationship());
            r.fromId = fromId;
            r.toId = toId;
            relationships.add(r);
        }
        r.status = status;
        r.updateDate = now();
        return r;
    }

    public void removeRelationship(long fromId, long toId) {
        relationships.removeIf(r -> r.fromId == fromId && r.toId == toId);
    }

    /** Users whose relation to toId has the status, oldest first. */
    public List<User> usersRelatedTo(long toId, String status) {
        List<User> list = new ArrayList<User>();
        for (Relationship r : relationships) {
            User user = users.get(r.fromId);
            if (r.toId == toId && status.equals(r.status) && user != null && !user.disabled) {
                list.add(user);
            }
        }
        return list;
    }

    /** Users fromId has the status towards, oldest first. */
    public List<User> usersRelatedFrom(long fromId, String status) {
        List<User> list = new ArrayList<User>();
        for (Relationship r : relationships) {
            User user = users.get(r.toId);
            if (r.fromId == fromId && status.equals(r.status) && user != null && !user.disabled) {
                list.add(user);
            }
        }
        return list;
    }

    public List<User> followers(long userId) {
        return usersRelatedTo(userId, FOLLOWING);
    }

    public List<User> following(long userId) {
        return usersRelatedFrom(userId, FOLLOWING);
    }

    /** Users waiting for userId to accept their follow request. */
    public List<User> pendingFollowers(long userId) {
        return usersRelatedTo(userId, PENDING);
    }

    /** Users userId has blocked. */
    public List<User> blocked(long userId) {
        return usersRelatedFrom(userId, BLOCKED);
    }

    /** True when either user blocked the other. */
    public boolean isBlocked(long a, long b) {
        return BLOCKED.equals(relationshipStatus(a, b)) || BLOCKED.equals(relationshipStatus(b, a));
    }

    // ---- funds ------------------------------------------------------------------------------

    public static boolean isUsd(String currency) {
        return USD.equalsIgnoreCase(currency);
    }

    public double balance(User user, String currency) {
        return isUsd(currency) ? user.usd : user.bones;
    }

    public double escrowOf(User user, String currency) {
        return isUsd(currency) ? user.escrowUsd : user.escrowBones;
    }

    /** Balance minus what is held in escrow. */
    public double available(User user, String currency) {
        return balance(user, currency) - escrowOf(user, currency);
    }

    /** Adds amount (negative takes) to the balance and writes a ledger line. */
    public Transaction credit(User user, String currency, double amount, String kind, long refId) {
        if (isUsd(currency)) {
            user.usd += amount;
        } else {
            user.bones += amount;
        }
        user.updateDate = now();
        Transaction t = created(new Transaction());
        t.userId = user.id;
        t.currency = isUsd(currency) ? USD : BONES;
        t.amount = amount;
        t.kind = kind;
        t.refId = refId;
        ledger.add(t);
        return t;
    }

    /** Holds amount (negative releases) of the balance in escrow. */
    public void escrow(User user, String currency, double amount) {
        if (isUsd(currency)) {
            user.escrowUsd = Math.max(0, user.escrowUsd + amount);
        } else {
            user.escrowBones = Math.max(0, user.escrowBones + amount);
        }
        user.updateDate = now();
    }

    // ---- features and achievements ----------------------------------------------------------

    public Feature addFeature(User user, String name) {
        Feature feature = created(new Feature());
        feature.name = name;
        user.features.add(feature);
        return feature;
    }

    public int featureCount(User user, String name) {
        int count = 0;
        for (Feature feature : user.features) {
            if (name.equals(feature.name)) {
                count++;
            }
        }
        return count;
    }

    public boolean hasFeature(User user, String name) {
        return featureCount(user, name) > 0;
    }

    /** Uses up one item of the feature; false when the user has none. */
    public boolean useFeature(User user, String name) {
        for (Feature feature : user.features) {
            if (name.equals(feature.name)) {
                user.features.remove(feature);
                return true;
            }
        }
        return false;
    }

    /** LEVEL achievements progress with the number of dares the user sent. */
    public void refreshAchievements(User user) {
        int sent = 0;
        for (Dare dare : dares.values()) {
            if (dare.initiatorId == user.id) {
                sent++;
            }
        }
        for (Achievement achievement : user.achievements) {
            if ("LEVEL".equals(achievement.type) && achievement.goal > 0) {
                achievement.progress = Math.min(sent, achievement.goal);
                if (!achievement.completed && sent >= achievement.goal) {
                    achievement.completed = true;
                    achievement.updateDate = now();
                }
            }
        }
    }

    // ---- dares ------------------------------------------------------------------------------

    public Dare requireDare(long id) {
        Dare dare = dares.get(id);
        if (dare == null) {
            throw HttpError.notFound("contract " + id);
        }
        return dare;
    }

    public static boolean isActive(Dare dare) {
        return dare.endDate == 0;
    }

    /** Dares the user is initiator or partner of, newest first. */
    public List<Dare> daresOf(long userId) {
        List<Dare> list = new ArrayList<Dare>();
        for (Dare dare : newestFirst(dares.values())) {
            if (dare.initiatorId == userId || dare.partnerId == userId) {
                list.add(dare);
            }
        }
        return list;
    }

    public List<Dare> daresInGroup(long groupId) {
        List<Dare> list = new ArrayList<Dare>();
        for (Dare dare : newestFirst(dares.values())) {
            if (dare.groupId == groupId && groupId != 0) {
                list.add(dare);
            }
        }
        return list;
    }

    /** Makes a new current task (the previous one must have been completed with finishTask). */
    public Task newTask(Dare dare, String formKey, long assignedId) {
        Task task = new Task();
        task.id = dare.id + "-" + nextId();
        task.formKey = formKey;
        task.assignedId = assignedId;
        task.createDate = now();
        dare.currentTask = task;
        return task;
    }

    /** Moves the current task to the completed ones. */
    public Task finishTask(Dare dare) {
        Task task = dare.currentTask;
        if (task != null) {
            task.endDate = now();
            dare.completedTasks.add(task);
            dare.currentTask = null;
        }
        return task;
    }

    /** Marks a change of the dare: new version, update date, group activity. */
    public void touch(Dare dare) {
        dare.version++;
        dare.updateDate = now();
        touchGroup(dare.groupId);
    }

    public List<Document> documentsOf(Dare dare) {
        List<Document> list = new ArrayList<Document>();
        for (Long id : dare.documentIds) {
            Document document = documents.get(id);
            if (document != null) {
                list.add(document);
            }
        }
        return list;
    }

    public Document lastDocument(Dare dare) {
        List<Document> list = documentsOf(dare);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // ---- dare names and categories ----------------------------------------------------------

    public DareName requireDareName(long id) {
        DareName name = dareNames.get(id);
        if (name == null) {
            throw HttpError.notFound("name " + id);
        }
        return name;
    }

    public DareName dareNameByText(String text) {
        if (isBlank(text)) {
            return null;
        }
        for (DareName name : dareNames.values()) {
            if (text.trim().equalsIgnoreCase(name.name)) {
                return name;
            }
        }
        return null;
    }

    /** The name record for the text, made (as the user's own, unapproved) when new. */
    public DareName dareNameFor(String text, long userId) {
        DareName name = dareNameByText(text);
        if (name == null) {
            name = created(new DareName());
            name.name = text.trim();
            name.userId = userId;
            name.approved = false;
            dareNames.put(name.id, name);
        }
        return name;
    }

    /** Names of a built-in category, in seed order. */
    public List<DareName> namesInCategory(String category) {
        List<DareName> list = new ArrayList<DareName>();
        for (DareName name : dareNames.values()) {
            if (category != null && category.equalsIgnoreCase(name.category) && !name.hidden) {
                list.add(name);
            }
        }
        return list;
    }

    public int contractTotal(DareName name) {
        int count = 0;
        for (Dare dare : dares.values()) {
            if (dare.nameId == name.id) {
                count++;
            }
        }
        return count;
    }

    // ---- groups and chat --------------------------------------------------------------------

    public Group requireGroup(long id) {
        Group group = groups.get(id);
        if (group == null) {
            throw HttpError.notFound("group " + id);
        }
        return group;
    }

    public Membership membership(Group group, long userId) {
        for (Membership membership : group.memberships) {
            if (membership.userId == userId) {
                return membership;
            }
        }
        return null;
    }

    public Membership addMember(Group group, long userId) {
        Membership membership = membership(group, userId);
        if (membership == null) {
            membership = created(new Membership());
            membership.groupId = group.id;
            membership.userId = userId;
            membership.lastRead = membership.createDate;
            group.memberships.add(membership);
        }
        return membership;
    }

    /** The user's groups, most recent activity first. */
    public List<Group> groupsOf(long userId) {
        List<Group> list = new ArrayList<Group>();
        for (Group group : groups.values()) {
            if (membership(group, userId) != null) {
                list.add(group);
            }
        }
        Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return Long.compare(b.updateDate, a.updateDate);
            }
        });
        return list;
    }

    public Group createGroup(String name, long... userIds) {
        Group group = created(new Group());
        group.name = name;
        groups.put(group.id, group);
        for (long userId : userIds) {
            addMember(group, userId);
        }
        return group;
    }

    /** The plain group of exactly these two users, made when there is none. */
    public Group groupFor(long a, long b) {
        for (Group group : groups.values()) {
            if (!group.roulette && !group.trial && group.memberships.size() == 2
                    && membership(group, a) != null && membership(group, b) != null) {
                return group;
            }
        }
        return createGroup(null, a, b);
    }

    /** Chat of the group, oldest first. */
    public List<Chat> chatsOf(long groupId) {
        List<Chat> list = new ArrayList<Chat>();
        for (Chat chat : chats) {
            if (chat.groupId == groupId) {
                list.add(chat);
            }
        }
        Collections.sort(list, new Comparator<Chat>() {
            @Override
            public int compare(Chat a, Chat b) {
                int byDate = Long.compare(a.createDate, b.createDate);
                return byDate != 0 ? byDate : Long.compare(a.id, b.id);
            }
        });
        return list;
    }

    public Chat addChat(long groupId, long userId, long contractId, String message) {
        Chat chat = created(new Chat());
        chat.groupId = groupId;
        chat.userId = userId;
        chat.contractId = contractId;
        chat.message = message;
        chats.add(chat);
        touchGroup(groupId);
        Group group = groups.get(groupId);
        Membership own = group == null ? null : membership(group, userId);
        if (own != null) {
            own.lastRead = chat.createDate;
        }
        return chat;
    }

    public void touchGroup(long groupId) {
        Group group = groups.get(groupId);
        if (group != null) {
            group.updateDate = now();
        }
    }

    /** Something happened in the group after the user last read it. */
    public boolean unread(Group group, long userId) {
        Membership membership = membership(group, userId);
        return membership != null && group.updateDate > membership.lastRead;
    }

    /** Groups that want the user: unread, or an active dare waiting for the user's step. */
    public int importantGroupCount(User user) {
        int count = 0;
        for (Group group : groupsOf(user.id)) {
            boolean important = unread(group, user.id);
            for (Dare dare : daresInGroup(group.id)) {
                if (isActive(dare) && dare.currentTask != null && dare.currentTask.assignedId == user.id) {
                    important = true;
                }
            }
            if (important) {
                count++;
            }
        }
        return count;
    }

    // ---- shares -----------------------------------------------------------------------------

    public Share requireShare(long id) {
        Share share = shares.get(id);
        if (share == null) {
            throw HttpError.notFound("share " + id);
        }
        return share;
    }

    /** The visible share of the dare, or null. */
    public Share shareOf(Dare dare) {
        Share share = dare.shareId == 0 ? null : shares.get(dare.shareId);
        return share == null || share.hidden ? null : share;
    }

    /** Comments of the share that are not deleted, oldest first. */
    public List<Comment> commentsOf(long shareId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment comment : comments.values()) {
            if (comment.shareId == shareId && !comment.deleted) {
                list.add(comment);
            }
        }
        return list;
    }

    public DareName dareNameOf(Share share) {
        Dare dare = dares.get(share.contractId);
        return dare == null ? null : dareNames.get(dare.nameId);
    }

    public boolean isVip(Share share) {
        DareName name = dareNameOf(share);
        return name != null && name.vip;
    }

    // ---- notifications ----------------------------------------------------------------------

    public Notification notify(long userId, long actorId, String action, String targetType, long targetId) {
        Notification notification = created(new Notification());
        notification.userId = userId;
        notification.actorId = actorId;
        notification.action = action;
        notification.targetType = targetType;
        notification.targetId = targetId;
        notifications.add(notification);
        return notification;
    }

    // ---- shows ------------------------------------------------------------------------------

    public Show requireShow(long id) {
        Show show = shows.get(id);
        if (show == null) {
            throw HttpError.notFound("show " + id);
        }
        return show;
    }

    // ---- files ------------------------------------------------------------------------------

    /** Keeps the bytes; they are served on GET /files/{name}. */
    public StoredFile storeFile(String originalName, String contentType, byte[] data) {
        String suffix = "";
        if (originalName != null && originalName.lastIndexOf('.') >= 0) {
            suffix = originalName.substring(originalName.lastIndexOf('.')).toLowerCase().replaceAll("[^a-z0-9.]", "");
        }
        StoredFile file = new StoredFile();
        file.name = nextId() + suffix;
        file.contentType = contentType == null ? "application/octet-stream" : contentType;
        file.data = data;
        files.put(file.name, file);
        return file;
    }

    public String fileUrl(StoredFile file) {
        return baseUrl + "/files/" + file.name;
    }

    /** A URL as the app gets it: "/files/..." and other server paths get the base URL. */
    public String absoluteUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        return url.startsWith("/") ? baseUrl + url : url;
    }

    // ---- realtime ---------------------------------------------------------------------------

    /** The user's Pusher channel (GET /user/subscribe-to-pusher answers it). */
    public String userChannel(long userId) {
        return "user-" + userId;
    }

    /** The show's Pusher channel (ShowDto.channelName). */
    public String showChannel(long showId) {
        return "show-" + showId;
    }

    /** EventDto JSON. */
    public JsonObject event(String eventType, String entityType, long entityId, JsonElement entity,
                            long groupId, long actorId, String value) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", eventType);
        event.addProperty("groupId", groupId);
        event.addProperty("entityType", entityType);
        event.addProperty("entityId", entityId);
        if (entity != null) {
            event.add("entity", entity);
        }
        event.addProperty("actorId", actorId);
        if (value != null) {
            event.addProperty("value", value);
        }
        return event;
    }

    /** Sends an EventDto on the channel as Pusher event eventType (ADD or UPDATE). */
    public void publish(String channel, JsonObject event) {
        if (pusher != null) {
            pusher.trigger(channel, event.get("eventType").getAsString(), event);
        }
    }

    public void publishToUser(long userId, JsonObject event) {
        publish(userChannel(userId), event);
    }
}
