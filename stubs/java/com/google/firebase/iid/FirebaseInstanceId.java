// Stand-in for Firebase's FirebaseInstanceId: the push registration token of this app instance,
// generated at random on first use and kept for the life of the process.
package com.google.firebase.iid;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = new BigInteger(320, new SecureRandom()).toString(32);
        }
        return token;
    }
}
