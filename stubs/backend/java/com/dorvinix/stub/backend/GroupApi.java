/*
 * Stand-in for the app's own backend: the endpoints of GroupRest (src/main/java/.../restapi/GroupRest.java).
 */
package com.dorvinix.stub.backend;

public final class GroupApi {

    private GroupApi() {
    }

    public static void register(Router router, State state) {
    }
}
