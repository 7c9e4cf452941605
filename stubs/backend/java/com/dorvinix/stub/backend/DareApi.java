/*
 * Stand-in for the app's own backend: the endpoints of DareRest (src/main/java/.../restapi/DareRest.java).
 */
package com.dorvinix.stub.backend;

public final class DareApi {

    private DareApi() {
    }

    public static void register(Router router, State state) {
    }
}
