/*
 * Stand-in for the app's own backend: the endpoints of AppRest (src/main/java/.../restapi/AppRest.java).
 */
package com.dorvinix.stub.backend;

public final class AppApi {

    private AppApi() {
    }

    public static void register(Router router, State state) {
    }
}
