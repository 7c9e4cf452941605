/*
 * Stand-in for the app's own backend: the endpoints of ShowRest (src/main/java/.../restapi/ShowRest.java).
 */
package com.dorvinix.stub.backend;

public final class ShowApi {

    private ShowApi() {
    }

    public static void register(Router router, State state) {
    }
}
