/*
 * Stand-in for the app's own backend: the endpoints of DareRest (src/main/java/.../restapi/DareRest.java)
 * and the dare calls of the other services (categories, dare names and their shares, recent
 * partners, groups list, promo codes, documents, nudges, peek power and time extender).
 *
 * A dare (contract) is made by its initiator for a partner (or, with partner -1, for whoever takes
 * the roulette) and moves through tasks, one at a time, each assigned to the user on turn:
 *   partnerView      partner accepts {view:true} or ignores {view:false} (ends, nothing paid)
 *   partnerTask      partner proves it {perform:true, documentId} or double dares back {perform:false}
 *   initiatorVerify  initiator confirms {verify:true} (partner wins the payment) or contests
 *                    {verify:false, contestComment}
 *   partnerContest   partner redoes the proof, sends it to public trial {trial:true}, or double dares
 *   initiatorTask    (double dare) initiator proves it or chickens out (partner wins 3x)
 *   partnerVerify    partner confirms (initiator wins 2x) or contests
 *   initiatorContest initiator redoes, sends it to trial, or gives up (partner wins 3x)
 *   publicVerify     anyone but the two decides {verify, verifierId}: a confirmed proof wins; a
 *                    rejected partner proof becomes an automatic double dare, a rejected initiator
 *                    proof lets the partner win 3x.
 * Funds: the initiator's worst case (3x the payment) is held from creation, the partner's (2x)
 * from acceptance; both holds are released at the end, when the loser pays the payee payTotal.
 * Each task has TASK_HOURS; a dare past its time is canceled as EXPIRED and nobody pays. Every
 * change is sent as a Pusher event (entity CONTRACT, ADD or UPDATE) on each party's channel.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Dare;
import com.dorvinix.stub.backend.Model.DareName;
import com.dorvinix.stub.backend.Model.Document;
import com.dorvinix.stub.backend.Model.Group;
import com.dorvinix.stub.backend.Model.Notification;
import com.dorvinix.stub.backend.Model.PromoCode;
import com.dorvinix.stub.backend.Model.Share;
import com.dorvinix.stub.backend.Model.StoredFile;
import com.dorvinix.stub.backend.Model.Task;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class DareApi {

    /** Time each task gives the user on turn; a time extender adds as much again. */
    static final long TASK_HOURS = 24;
    static final String EXPIRED = "EXPIRED";

    private final State state;

    private DareApi(State state) {
        this.state = state;
    }

    public static void register(Router router, final State state) {
        final DareApi api = new DareApi(state);

        // ---- dare names ---------------------------------------------------------------------

        router.get("/doubledog/categories", request -> {
            request.me();
            JsonArray array = new JsonArray();
            for (Model.Category category : state.categories) {
                array.add(state.views.category(category));
            }
            return array;
        });

        // List<String>: the approved names of the category.
        router.get("/doubledog/dares", request -> {
            request.me();
            List<String> names = new ArrayList<String>();
            for (DareName name : state.namesInCategory(request.str("category"))) {
                if (name.approved) {
                    names.add(name.name);
                }
            }
            return names;
        });

        // {search}: approved names (and the caller's own) containing the text, most dared first.
        router.post("/name/search", request -> {
            User me = request.me();
            String text = request.str("search", "");
            List<DareName> found = new ArrayList<DareName>();
            for (DareName name : state.dareNames.values()) {
                if (!name.hidden && (name.approved || name.userId == me.id) && contains(name.name, text)) {
                    found.add(name);
                }
            }
            Collections.sort(found, new Comparator<DareName>() {
                @Override
                public int compare(DareName a, DareName b) {
                    int byUse = Integer.compare(state.contractTotal(b), state.contractTotal(a));
                    return byUse != 0 ? byUse : a.name.compareToIgnoreCase(b.name);
                }
            });
            JsonArray array = new JsonArray();
            for (DareName name : State.page(found, 0, 50)) {
                array.add(state.views.dareName(name, me));
            }
            return array;
        });

        // {search}: List<String> of the names the caller follows.
        router.post("/name/search/favorite", request -> {
            User me = request.me();
            String text = request.str("search", "");
            List<String> names = new ArrayList<String>();
            for (DareName name : state.dareNames.values()) {
                if (!name.hidden && name.favoritedBy.contains(me.id) && contains(name.name, text)) {
                    names.add(name.name);
                }
            }
            return names;
        });

        router.post("/name/favorite/{name}", request -> {
            api.nameByText(request.pathVar("name")).favoritedBy.add(request.me().id);
            return null;
        });

        router.post("/name/unfavorite/{name}", request -> {
            api.nameByText(request.pathVar("name")).favoritedBy.remove(request.me().id);
            return null;
        });

        router.get("/name/{nameId}", request ->
                state.views.dareName(state.requireDareName(request.pathLong("nameId")), request.me()));

        // ?trending=true: most liked first; false: newest first.
        router.get("/social/name/shares/list/{nameId}", request -> {
            User me = request.me();
            DareName name = state.requireDareName(request.pathLong("nameId"));
            List<Share> list = new ArrayList<Share>();
            for (Share share : State.newestFirst(state.shares.values())) {
                Dare dare = state.dares.get(share.contractId);
                if (!share.hidden && dare != null && dare.nameId == name.id && !state.isBlocked(me.id, share.userId)) {
                    list.add(share);
                }
            }
            if (request.bool("trending", false)) {
                Collections.sort(list, new Comparator<Share>() {
                    @Override
                    public int compare(Share a, Share b) {
                        return Integer.compare(b.likedBy.size(), a.likedBy.size());
                    }
                });
            }
            return state.views.shares(State.page(list, request.integer("start", 0), request.integer("count", 25)), me);
        });

        // ---- partners, groups, counts -------------------------------------------------------

        // The people the caller dared or was dared by, latest first, then the people the caller
        // follows; no bots, no blocked users.
        router.get("/contract/recent_partners", request -> {
            User me = request.me();
            api.expireDue();
            Set<User> partners = new LinkedHashSet<User>();
            for (Dare dare : state.daresOf(me.id)) {
                User other = state.user(dare.initiatorId == me.id ? dare.partnerId : dare.initiatorId);
                if (other != null) {
                    partners.add(other);
                }
            }
            partners.addAll(state.following(me.id));
            List<User> list = new ArrayList<User>();
            for (User user : partners) {
                if (user.id != me.id && !user.disabled && !api.isBot(user.id) && !state.isBlocked(me.id, user.id)) {
                    list.add(user);
                }
            }
            return state.views.users(State.page(list, request.integer("start", 0), request.integer("count", 25)), me);
        });

        // The caller's groups, latest activity first, each with its finished dares (oldest first).
        router.get("/group/list", request -> {
            User me = request.me();
            api.expireDue();
            JsonArray array = new JsonArray();
            for (Group group : State.page(state.groupsOf(me.id), request.integer("start", 0), request.integer("count", 25))) {
                JsonObject view = state.views.group(group, me);
                List<Dare> finished = new ArrayList<Dare>();
                for (Dare dare : state.daresInGroup(group.id)) {
                    if (!State.isActive(dare) && !dare.hiddenBy.contains(me.id)) {
                        finished.add(0, dare);
                    }
                }
                view.add("completedContracts", state.views.dares(finished, me));
                array.add(view);
            }
            return array;
        });

        // {PUBLIC: trials the caller may judge, OPEN_ENDED: roulettes the caller may take}.
        router.get("/contract/type_counts", request -> {
            User me = request.me();
            api.expireDue();
            JsonObject counts = new JsonObject();
            counts.addProperty("PUBLIC", api.trialsFor(me).size());
            counts.addProperty("OPEN_ENDED", api.roulettesFor(me).size());
            return counts;
        });

        // The oldest trial the caller may judge; 404 when there is none.
        router.get("/contract/public_instance", request -> {
            User me = request.me();
            api.expireDue();
            List<Dare> trials = api.trialsFor(me);
            if (trials.isEmpty()) {
                throw HttpError.notFound("trial");
            }
            return state.views.dare(trials.get(0), me);
        });

        // The oldest roulette the caller may take, without task; 404 when there is none.
        router.get("/contract/open_ended_instance", request -> {
            User me = request.me();
            api.expireDue();
            List<Dare> roulettes = api.roulettesFor(me);
            if (roulettes.isEmpty()) {
                throw HttpError.notFound("roulette");
            }
            return state.views.dare(roulettes.get(0), me);
        });

        // ---- the dare itself ----------------------------------------------------------------

        // ?id&groupId&relatedTo, body {initiatorId, partnerId (-1 = roulette), dare, payment,
        // currency}: answers the new contract id.
        router.post("/contract/initiate", request -> api.initiate(request));

        router.get("/contract/{contractId}", request -> {
            User me = request.me();
            api.expireDue();
            return state.views.dare(state.requireDare(request.pathLong("contractId")), me);
        });

        // The roulette taker's accept comes without a task id (the app makes the task itself).
        router.post("/contract/complete/{contractId}", request -> api.complete(request, ""));

        router.post("/contract/complete/{contractId}/{taskId}", request -> api.complete(request, request.pathVar("taskId")));

        // {cancelReason}: the initiator takes back a dare nobody accepted yet.
        router.post("/contract/cancel/{contractId}", request -> {
            User me = request.me();
            api.expireDue();
            Dare dare = api.activeDare(request.pathLong("contractId"));
            if (dare.initiatorId != me.id) {
                throw HttpError.forbidden("only the initiator cancels");
            }
            if (dare.partnerAccepted) {
                throw new HttpError(409, "the dare was accepted");
            }
            api.end(dare, 0, request.str("cancelReason", "Canceled"), false);
            api.publish(dare, State.EVENT_UPDATE, me.id);
            return state.views.dare(dare, me);
        });

        // Multipart: text part "description" and the file part: DocumentDto of the stored proof.
        router.post("/document/upload", request -> {
            User me = request.me();
            Request.Part part = request.file();
            if (part == null || part.filename == null || part.data.length == 0) {
                throw HttpError.badRequest("no file");
            }
            StoredFile file = state.storeFile(part.filename, part.contentType, part.data);
            Document document = state.created(new Document());
            document.userId = me.id;
            document.name = part.filename;
            document.url = "/files/" + file.name;
            document.suffix = file.name.contains(".") ? file.name.substring(file.name.lastIndexOf('.') + 1) : "";
            document.previewUrl = "jpg".equals(document.suffix) ? document.url : null;
            document.description = request.str("description");
            state.documents.put(document.id, document);
            return state.views.document(document);
        });

        // ---- nudges, power-ups, promo codes -------------------------------------------------

        // Reminds the user on turn (a "nudge" notification and an event on their channel).
        router.post("/notification/nudge/{userId}/{contractId}", request -> {
            User me = request.me();
            api.expireDue();
            Dare dare = api.activeDare(request.pathLong("contractId"));
            long userId = request.pathLong("userId");
            if (!api.isParty(dare, me.id) || dare.currentTask == null || dare.currentTask.assignedId != userId || userId == me.id) {
                throw HttpError.forbidden("nobody to nudge");
            }
            state.notify(userId, me.id, "nudge", "CONTRACT", dare.id);
            state.publishToUser(userId, state.event(State.EVENT_UPDATE, State.ENTITY_DARE, dare.id,
                    state.views.dare(dare, state.user(userId)), dare.groupId, me.id, "nudge"));
            return null;
        });

        // Takes back the caller's nudges of the dare that were not read yet.
        router.post("/notification/stop_nudge/{contractId}", request -> {
            User me = request.me();
            long contractId = request.pathLong("contractId");
            state.requireDare(contractId);
            for (Notification n : new ArrayList<Notification>(state.notifications)) {
                if (n.actorId == me.id && n.targetId == contractId && "nudge".equals(n.action) && !n.read) {
                    state.notifications.remove(n);
                }
            }
            return null;
        });

        // true when the caller already peeked at this dare.
        router.post("/feature/check/peek_power/{contractId}", request ->
                state.requireDare(request.pathLong("contractId")).peekedBy.contains(request.me().id));

        // Spends one peek power on the dare (once per dare); false when the caller has none.
        router.post("/feature/use/peek_power/{contractId}", request -> {
            User me = request.me();
            Dare dare = state.requireDare(request.pathLong("contractId"));
            if (dare.initiatorId == me.id) {
                throw HttpError.forbidden("your own dare");
            }
            if (dare.peekedBy.contains(me.id)) {
                return true;
            }
            if (!state.useFeature(me, State.PEEK_POWER)) {
                return false;
            }
            dare.peekedBy.add(me.id);
            return true;
        });

        // Spends one time extender: the task on turn gets TASK_HOURS more; false without one.
        router.post("/feature/use/time_extender/{contractId}", request -> {
            User me = request.me();
            api.expireDue();
            Dare dare = api.activeDare(request.pathLong("contractId"));
            if (!api.isParty(dare, me.id)) {
                throw HttpError.forbidden("not your dare");
            }
            if (!state.useFeature(me, State.TIME_EXTENDER)) {
                return false;
            }
            dare.expiresAt = Math.max(dare.expiresAt, State.now()) + TASK_HOURS * 3600000L;
            state.touch(dare);
            api.publish(dare, State.EVENT_UPDATE, me.id);
            return true;
        });

        // PromoCodeResultDto; each user redeems a code once (later tries get value 0).
        router.post("/transaction/redeem/{code}", request -> {
            User me = request.me();
            PromoCode code = state.promoCodes.get(request.pathVar("code"));
            if (code == null) {
                throw HttpError.notFound("code " + request.pathVar("code"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("currency", code.currency);
            if (code.redeemedBy.contains(me.id)) {
                result.addProperty("value", 0);
                result.addProperty("status", "ALREADY_REDEEMED");
            } else {
                code.redeemedBy.add(me.id);
                state.credit(me, code.currency, code.value, "PROMO", 0);
                result.addProperty("value", code.value);
                result.addProperty("status", "REDEEMED");
            }
            return result;
        });
    }

    // ---- creating -------------------------------------------------------------------------------

    private Object initiate(Request request) {
        User me = request.me();
        expireDue();
        if (request.lng("initiatorId", me.id) != me.id) {
            throw HttpError.forbidden("dares are sent in one's own name");
        }
        String text = request.str("dare", "").trim();
        double payment = request.dbl("payment", 0);
        String currency = State.isUsd(request.str("currency")) ? State.USD : State.BONES;
        long partnerId = request.lng("partnerId", 0);
        if (text.isEmpty() || payment <= 0) {
            throw HttpError.badRequest("a dare needs a text and a payment");
        }
        boolean roulette = partnerId == -1;
        User partner = roulette ? null : state.requireUser(partnerId);
        if (partner != null && (partner.id == me.id || state.isBlocked(me.id, partner.id))) {
            throw HttpError.forbidden("this user can't be dared");
        }
        DareName name = state.dareNameByText(text);
        if ((name == null || name.hidden) && !state.hasFeature(me, State.CUSTOM_CONTRACT_NAME)) {
            throw HttpError.forbidden("writing an own dare needs " + State.CUSTOM_CONTRACT_NAME);
        }
        double allowance = state.available(me, currency);
        if (!State.isUsd(currency) && !me.createdContract) {
            allowance += onboardingValue();
        }
        if (3 * payment > allowance) {
            throw new HttpError(402, "the funds don't cover three times the payment");
        }
        long groupId = request.lng("groupId", 0);
        Group group;
        if (groupId > 0) {
            group = state.requireGroup(groupId);
            if (state.membership(group, me.id) == null || (partner != null && state.membership(group, partner.id) == null)) {
                throw HttpError.forbidden("both must be members of the group");
            }
        } else if (roulette) {
            // The taker joins it. Not flagged "roulette": the dares tab keeps that flag for its
            // own row that fetches a roulette to take.
            group = state.createGroup(null, me.id);
        } else {
            group = state.groupFor(me.id, partner.id);
        }

        Dare dare = state.created(new Dare());
        dare.initiatorId = me.id;
        dare.partnerId = roulette ? -1 : partner.id;
        dare.openEnded = roulette;
        dare.groupId = group.id;
        dare.name = text;
        dare.nameId = state.dareNameFor(text, me.id).id;
        dare.payment = payment;
        dare.currency = currency;
        dare.relatedTo = request.lng("relatedTo", 0);
        dare.instanceId = "doubledog:" + dare.id;
        dare.expiresAt = State.now() + TASK_HOURS * 3600000L;
        state.dares.put(dare.id, dare);
        if (!roulette) {
            state.newTask(dare, "partnerView", partner.id);
        }
        state.escrow(me, currency, 3 * payment);
        me.createdContract = true;
        state.touch(dare);
        publish(dare, State.EVENT_ADD, me.id);
        return dare.id;
    }

    // ---- playing --------------------------------------------------------------------------------

    private Object complete(Request request, String taskId) {
        User me = request.me();
        expireDue();
        Dare dare = activeDare(request.pathLong("contractId"));
        Task task = dare.currentTask;
        if (task == null && dare.openEnded && dare.partnerId <= 0 && taskId.isEmpty()) {
            takeRoulette(dare, me, request);
        } else {
            if (task == null || !task.id.equals(taskId)) {
                throw new HttpError(409, "not the current task of the dare");
            }
            if ("publicVerify".equals(task.formKey)) {
                if (isParty(dare, me.id)) {
                    throw HttpError.forbidden("a party can't judge its own trial");
                }
            } else if (task.assignedId != me.id) {
                throw HttpError.forbidden("not your turn");
            }
            step(dare, task, request, me);
        }
        autoSteps(dare);
        state.touch(dare);
        publish(dare, State.EVENT_UPDATE, me.id);
        return state.views.dare(dare, me);
    }

    private void takeRoulette(Dare dare, User me, Request request) {
        if (dare.initiatorId == me.id || state.isBlocked(me.id, dare.initiatorId)) {
            throw HttpError.forbidden("this roulette is not for you");
        }
        if (!request.bool("view", false)) {
            throw HttpError.badRequest("a roulette is ignored without telling the server");
        }
        requireStake(dare, me);
        dare.partnerId = me.id;
        Group group = state.groups.get(dare.groupId);
        if (group != null) {
            state.addMember(group, me.id);
        }
        Task view = state.newTask(dare, "partnerView", me.id);
        view.view = true;
        state.finishTask(dare);
        accept(dare, me);
    }

    /** The partner must be able to pay the double (2x) unless it is the onboarding bot's first dare. */
    private void requireStake(Dare dare, User partner) {
        JsonElement bot = state.appData.get("onboardingBotId");
        boolean onboarding = bot != null && dare.initiatorId == bot.getAsLong() && !partner.completedContract;
        if (!onboarding && state.available(partner, dare.currency) < 2 * dare.payment) {
            throw new HttpError(402, "the funds don't cover twice the payment");
        }
    }

    private void accept(Dare dare, User partner) {
        dare.partnerAccepted = true;
        state.escrow(partner, dare.currency, 2 * dare.payment);
        next(dare, "partnerTask", partner.id, 0);
    }

    private void step(Dare dare, Task task, Request request, User me) {
        boolean perform = request.bool("perform", false);
        boolean verify = request.bool("verify", false);
        boolean trial = request.bool("trial", false);
        if (trial && !task.formKey.endsWith("Contest")) {
            throw HttpError.badRequest("only a contested proof goes to trial");
        }
        long documentId = perform ? proof(dare, request, me) : 0;
        switch (task.formKey) {
            case "partnerView":
                task.view = request.bool("view", false);
                if (task.view) {
                    requireStake(dare, me);
                    state.finishTask(dare);
                    accept(dare, me);
                } else {
                    state.finishTask(dare);
                    end(dare, 0, null, false);
                }
                return;
            case "partnerTask":
            case "initiatorTask":
            case "partnerContest":
            case "initiatorContest":
                boolean partnerTurn = task.formKey.startsWith("partner");
                task.perform = perform;
                task.trial = !perform && trial;
                task.documentId = documentId;
                state.finishTask(dare);
                if (perform) {
                    next(dare, partnerTurn ? "initiatorVerify" : "partnerVerify",
                            partnerTurn ? dare.initiatorId : dare.partnerId, documentId);
                } else if (task.trial) {
                    next(dare, "publicVerify", 0, lastProof(dare)).trial = true;
                } else if (partnerTurn) {
                    next(dare, "initiatorTask", dare.initiatorId, 0);
                } else {
                    end(dare, dare.partnerId, null, true);
                }
                return;
            case "initiatorVerify":
            case "partnerVerify":
                boolean initiatorJudges = task.formKey.startsWith("initiator");
                task.verify = verify;
                task.documentId = task.documentId == 0 ? lastProof(dare) : task.documentId;
                if (!verify) {
                    String comment = request.str("contestComment", "").trim();
                    if (comment.isEmpty()) {
                        throw HttpError.badRequest("a contest needs a comment");
                    }
                    task.contestComment = comment;
                }
                state.finishTask(dare);
                if (verify) {
                    end(dare, initiatorJudges ? dare.partnerId : dare.initiatorId, null, !initiatorJudges);
                } else {
                    next(dare, initiatorJudges ? "partnerContest" : "initiatorContest",
                            initiatorJudges ? dare.partnerId : dare.initiatorId, task.documentId);
                }
                return;
            case "publicVerify":
                if (!request.has("verify") || request.lng("verifierId", me.id) != me.id) {
                    throw HttpError.badRequest("a verdict needs verify and the verifier");
                }
                task.verify = verify;
                task.verifierId = me.id;
                task.assignedId = me.id;
                Document proof = state.documents.get(task.documentId);
                boolean initiatorProof = proof != null && proof.userId == dare.initiatorId;
                state.finishTask(dare);
                if (verify) {
                    end(dare, initiatorProof ? dare.initiatorId : dare.partnerId, null, initiatorProof);
                } else if (initiatorProof) {
                    end(dare, dare.partnerId, null, true);
                } else {
                    next(dare, "initiatorTask", dare.initiatorId, 0);
                }
                return;
            default:
                throw new HttpError(409, "unknown task " + task.formKey);
        }
    }

    /** The uploaded document the perform names; it becomes one of the dare's proofs. */
    private long proof(Dare dare, Request request, User me) {
        Document document = state.documents.get(request.lng("documentId", 0));
        if (document == null || document.userId != me.id || (document.contractId != 0 && document.contractId != dare.id)) {
            throw HttpError.badRequest("a proof needs a document uploaded by you");
        }
        document.contractId = dare.id;
        if (!dare.documentIds.contains(document.id)) {
            dare.documentIds.add(document.id);
        }
        return document.id;
    }

    private long lastProof(Dare dare) {
        Document last = state.lastDocument(dare);
        return last == null ? 0 : last.id;
    }

    /** A new current task with a fresh time limit. */
    private Task next(Dare dare, String formKey, long assignedId, long documentId) {
        Task task = state.newTask(dare, formKey, assignedId);
        task.documentId = documentId;
        dare.expiresAt = State.now() + TASK_HOURS * 3600000L;
        return task;
    }

    /** Tasks on a bot's turn are done at once: it ignores dares, confirms proofs and gives up its own tasks. */
    private void autoSteps(Dare dare) {
        while (State.isActive(dare) && dare.currentTask != null && isBot(dare.currentTask.assignedId)) {
            Task task = dare.currentTask;
            state.finishTask(dare);
            if ("partnerView".equals(task.formKey)) {
                end(dare, 0, null, false);
            } else if (task.formKey.endsWith("Verify")) {
                task.verify = true;
                task.documentId = task.documentId == 0 ? lastProof(dare) : task.documentId;
                boolean botInitiated = task.assignedId == dare.initiatorId;
                end(dare, botInitiated ? dare.partnerId : dare.initiatorId, null, !botInitiated);
            } else {
                end(dare, task.assignedId == dare.initiatorId ? dare.partnerId : dare.initiatorId, null, true);
            }
        }
    }

    /**
     * Ends the dare. payeeId 0 = nobody is paid (ignored or canceled); double = the dare went back
     * to the initiator, so the winner gets 2x (initiator) or 3x (partner) instead of the payment.
     */
    private void end(Dare dare, long payeeId, String cancelReason, boolean doubled) {
        state.finishTask(dare);
        dare.endDate = State.now();
        dare.cancelReason = cancelReason;
        User initiator = state.user(dare.initiatorId);
        User partner = dare.partnerId > 0 ? state.user(dare.partnerId) : null;
        state.escrow(initiator, dare.currency, -3 * dare.payment);
        if (partner != null && dare.partnerAccepted) {
            state.escrow(partner, dare.currency, -2 * dare.payment);
        }
        if (payeeId > 0 && partner != null) {
            boolean partnerWins = payeeId == partner.id;
            dare.payeeId = payeeId;
            dare.payTotal = dare.payment * (!doubled ? 1 : partnerWins ? 3 : 2);
            User loser = partnerWins ? initiator : partner;
            User winner = partnerWins ? partner : initiator;
            state.credit(loser, dare.currency, -dare.payTotal, "DARE_LOST", dare.id);
            state.credit(winner, dare.currency, dare.payTotal, "DARE_WON", dare.id);
            initiator.completedContract = true;
            partner.completedContract = true;
        }
    }

    /** Cancels, as EXPIRED, every running dare whose time is up. */
    public static void expireDue(State state) {
        new DareApi(state).expireDue();
    }

    private void expireDue() {
        long now = State.now();
        for (Dare dare : new ArrayList<Dare>(state.dares.values())) {
            if (State.isActive(dare) && dare.expiresAt > 0 && dare.expiresAt <= now) {
                end(dare, 0, EXPIRED, false);
                state.touch(dare);
                publish(dare, State.EVENT_UPDATE, 0);
            }
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    private Dare activeDare(long id) {
        Dare dare = state.requireDare(id);
        if (!State.isActive(dare)) {
            throw new HttpError(409, "the dare has ended");
        }
        return dare;
    }

    private boolean isParty(Dare dare, long userId) {
        return dare.initiatorId == userId || (dare.partnerId > 0 && dare.partnerId == userId);
    }

    private boolean isBot(long userId) {
        JsonElement bots = state.appData.get("botIds");
        if (bots != null && bots.isJsonArray()) {
            for (JsonElement id : bots.getAsJsonArray()) {
                if (id.getAsLong() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    private double onboardingValue() {
        JsonElement value = state.appData.get("onboardingTaskValue");
        return value == null ? 0 : value.getAsDouble();
    }

    private DareName nameByText(String text) {
        DareName name = state.dareNameByText(text);
        if (name == null) {
            throw HttpError.notFound("name " + text);
        }
        return name;
    }

    private static boolean contains(String name, String text) {
        return name != null && (State.isBlank(text)
                || name.toLowerCase(Locale.US).contains(text.trim().toLowerCase(Locale.US)));
    }

    /** Running trials the user is no party of, oldest first. */
    private List<Dare> trialsFor(User user) {
        List<Dare> list = new ArrayList<Dare>();
        for (Dare dare : state.dares.values()) {
            if (State.isActive(dare) && dare.currentTask != null && "publicVerify".equals(dare.currentTask.formKey)
                    && !isParty(dare, user.id)) {
                list.add(dare);
            }
        }
        return list;
    }

    /** Roulettes nobody took yet, of others the user has not blocked, oldest first. */
    private List<Dare> roulettesFor(User user) {
        List<Dare> list = new ArrayList<Dare>();
        for (Dare dare : state.dares.values()) {
            if (State.isActive(dare) && dare.openEnded && dare.partnerId <= 0 && dare.initiatorId != user.id
                    && !state.isBlocked(user.id, dare.initiatorId)) {
                list.add(dare);
            }
        }
        return list;
    }

    /** The dare as an EventDto on the channel of each party, as that party sees it. */
    private void publish(Dare dare, String eventType, long actorId) {
        for (long userId : new long[]{dare.initiatorId, dare.partnerId}) {
            User user = userId > 0 ? state.user(userId) : null;
            if (user != null) {
                state.publishToUser(userId, state.event(eventType, State.ENTITY_DARE, dare.id,
                        state.views.dare(dare, user), dare.groupId, actorId, null));
            }
        }
    }
}
