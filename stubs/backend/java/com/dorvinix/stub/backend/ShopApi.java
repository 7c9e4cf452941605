/*
 * Stand-in for the app's own backend: the endpoints of ShopRest (src/main/java/.../restapi/ShopRest.java).
 */
package com.dorvinix.stub.backend;

public final class ShopApi {

    private ShopApi() {
    }

    public static void register(Router router, State state) {
    }
}
