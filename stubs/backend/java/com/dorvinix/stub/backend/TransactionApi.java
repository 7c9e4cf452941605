/*
 * Stand-in for the app's own backend: the endpoints of TransactionRest (src/main/java/.../restapi/TransactionRest.java)
 * except the promo code redeem: store and card deposits, and withdrawals.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Transaction;
import com.dorvinix.stub.backend.Model.User;
import com.dorvinix.stub.backend.Model.Withdrawal;

import java.util.HashSet;
import java.util.Set;

public final class TransactionApi {

    private TransactionApi() {
    }

    public static void register(Router router, final State state) {
        // Payment tokens already credited; each one pays once.
        final Set<String> usedTokens = new HashSet<String>();

        // JSON body {productId, purchaseToken} from a paid store purchase: credits the bones the
        // product buys and answers them.
        router.post("/transaction/payment_methods/google", request -> {
            User me = request.me();
            String productId = request.str("productId");
            Integer bones = productId == null ? null : state.googleProductBones.get(productId);
            if (bones == null) {
                throw HttpError.notFound("product " + productId);
            }
            useToken(usedTokens, request.str("purchaseToken"));
            Transaction t = state.credit(me, State.BONES, bones, "google_purchase", 0);
            return t.amount;
        });

        // JSON body {amount, token} from a paid card charge of one of the deposit amounts: credits
        // the dollars.
        router.post("/transaction/payment_methods/stripe", request -> {
            User me = request.me();
            int amount = request.integer("amount", 0);
            if (!state.stripeProducts.contains(amount)) {
                throw HttpError.badRequest("amount must be one of " + state.stripeProducts);
            }
            useToken(usedTokens, request.str("token"));
            state.credit(me, State.USD, amount, "stripe_deposit", 0);
            return true;
        });

        // JSON body {payeeName, address1, address2, city, state, zipcode, email, country,
        // available, refund, method}: takes the fee and holds the rest of the amount until paid out.
        router.post("/transaction/withdrawal", request -> {
            User me = request.me();
            String method = request.str("method", "");
            if (!"paypal".equals(method) && !"venmo".equals(method)) {
                throw HttpError.badRequest("method must be paypal or venmo");
            }
            for (String field : new String[]{"payeeName", "email"}) {
                if (State.isBlank(request.str(field))) {
                    throw HttpError.badRequest(field + " is required");
                }
            }
            int amount = request.integer("available", 0);
            int minimum = state.appData.has("minimumWithdrawal") ? state.appData.get("minimumWithdrawal").getAsInt() : 0;
            if (amount < minimum || amount <= 0) {
                throw HttpError.badRequest("the minimum withdrawal is " + minimum);
            }
            if (amount > state.available(me, State.USD)) {
                throw new HttpError(402, "insufficient funds");
            }
            int feePercentage = state.appData.has("feePercentage") ? state.appData.get("feePercentage").getAsInt() : 0;
            Withdrawal withdrawal = state.created(new Withdrawal());
            withdrawal.userId = me.id;
            withdrawal.method = method;
            withdrawal.fee = feePercentage / 100.0 * amount;
            withdrawal.amount = amount - withdrawal.fee;
            for (String field : new String[]{"payeeName", "email", "address1", "address2", "city", "state", "zipcode", "country"}) {
                withdrawal.details.put(field, request.str(field, ""));
            }
            state.withdrawals.add(withdrawal);
            state.credit(me, State.USD, -withdrawal.fee, "withdrawal_fee", withdrawal.id);
            state.escrow(me, State.USD, withdrawal.amount);
            return null;
        });
    }

    private static void useToken(Set<String> usedTokens, String token) {
        if (State.isBlank(token)) {
            throw new HttpError(402, "payment not completed");
        }
        if (!usedTokens.add(token)) {
            throw new HttpError(409, "payment already credited");
        }
    }
}
