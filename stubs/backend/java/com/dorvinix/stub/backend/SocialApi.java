/*
 * Stand-in for the app's own backend: the endpoints of SocialRest (src/main/java/.../restapi/SocialRest.java).
 */
package com.dorvinix.stub.backend;

public final class SocialApi {

    private SocialApi() {
    }

    public static void register(Router router, State state) {
    }
}
