/*
 * Stand-in for the app's own backend: the store and deposit products of AppRest
 * (src/main/java/.../restapi/AppRest.java), the account switches of UserRest the settings use
 * (deactivate, mature content) and the web pages the app opens (rules, privacy, terms).
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.User;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppApi {

    private AppApi() {
    }

    public static void register(Router router, final State state) {
        // Store product id -> bones it buys.
        router.get("/doubledog/products/google", request -> {
            request.me();
            Map<String, Double> products = new LinkedHashMap<String, Double>();
            for (Map.Entry<String, Integer> product : state.googleProductBones.entrySet()) {
                products.put(product.getKey(), product.getValue().doubleValue());
            }
            return products;
        });

        // Deposit amounts in dollars.
        router.get("/doubledog/products/stripe", request -> {
            request.me();
            return state.stripeProducts;
        });

        // Form field feedback: the reason. The account is closed and its sessions end.
        router.post("/user/disable", request -> {
            User me = request.me();
            me.disabled = true;
            me.disableFeedback = request.str("feedback", "");
            me.updateDate = State.now();
            state.revokeTokens(me.id);
            return null;
        });

        // JSON body {nsfw}: true shows mature content (safe mode off), for users of 18 and over.
        router.post("/user/update/nsfw", request -> {
            User me = request.me();
            boolean nsfw = request.bool("nsfw", false);
            if (nsfw && (me.birthYear < 1 || Calendar.getInstance().get(Calendar.YEAR) - me.birthYear < 18)) {
                throw HttpError.forbidden("mature content is for users of 18 and over");
            }
            me.safeMode = !nsfw;
            me.updateDate = State.now();
            return true;
        });

        router.get("/doubledog/rules", request -> page("Rules and FAQ",
                "Dare your friends, prove it with a photo or video, and win the bones they put up."));
        router.get("/privacy/DOUBLE_DOG", request -> page("Privacy Policy",
                "We keep your profile, your dares and their proofs to run the game."));
        router.get("/terms/DOUBLE_DOG", request -> page("Terms of Service",
                "Play fair, stay safe and keep within the law."));
    }

    private static Response page(String title, String text) {
        return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
