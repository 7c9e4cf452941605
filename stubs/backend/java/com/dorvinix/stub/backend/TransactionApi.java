/*
 * Stand-in for the app's own backend: the endpoints of TransactionRest (src/main/java/.../restapi/TransactionRest.java).
 */
package com.dorvinix.stub.backend;

public final class TransactionApi {

    private TransactionApi() {
    }

    public static void register(Router router, State state) {
    }
}
