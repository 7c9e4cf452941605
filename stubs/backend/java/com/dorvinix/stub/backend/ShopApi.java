/*
 * Stand-in for the app's own backend: the endpoints of ShopRest (src/main/java/.../restapi/ShopRest.java)
 * that list and count features, and the feature purchase of UserRest (paid with bones).
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.Feature;
import com.dorvinix.stub.backend.Model.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ShopApi {

    /** Method of /feature/purchase/{method} that pays with the user's bones. */
    private static final String BONES_METHOD = "double_dog";

    private ShopApi() {
    }

    public static void register(Router router, final State state) {
        // FeatureDto list: the features on sale, those appData.featurePurchases prices.
        router.post("/feature/list", request -> {
            request.me();
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement element : featurePurchases(state)) {
                JsonObject feature = new JsonObject();
                feature.addProperty("id", ++index);
                feature.addProperty("name", element.getAsJsonObject().get("feature").getAsString());
                list.add(feature);
            }
            return list;
        });

        // FeatureCountDTO of the caller.
        router.post("/feature/count", request -> state.views.featureCounts(request.me()));

        // JSON body {productId} = feature name (or its store product id). With bones: true when
        // the price was taken and the item added, false when the available bones fall short.
        router.post("/feature/purchase/{method}", request -> {
            User me = request.me();
            if (!BONES_METHOD.equals(request.pathVar("method"))) {
                throw HttpError.badRequest("unknown payment method " + request.pathVar("method"));
            }
            JsonObject purchase = featurePurchase(state, request.str("productId"));
            double price = purchase.get("bonesPrice").getAsDouble();
            if (state.available(me, State.BONES) < price) {
                return false;
            }
            Feature feature = state.addFeature(me, purchase.get("feature").getAsString());
            state.credit(me, State.BONES, -price, "feature_purchase", feature.id);
            return true;
        });
    }

    private static JsonArray featurePurchases(State state) {
        return state.appData.has("featurePurchases") ? state.appData.getAsJsonArray("featurePurchases") : new JsonArray();
    }

    private static JsonObject featurePurchase(State state, String productId) {
        if (State.isBlank(productId)) {
            throw HttpError.badRequest("productId is required");
        }
        for (JsonElement element : featurePurchases(state)) {
            JsonObject purchase = element.getAsJsonObject();
            if (productId.equalsIgnoreCase(purchase.get("feature").getAsString())
                    || (purchase.has("googleProductId") && productId.equals(purchase.get("googleProductId").getAsString()))) {
                return purchase;
            }
        }
        throw HttpError.notFound("product " + productId);
    }
}
