// Stand-in for Firebase's FirebaseException (com.google.firebase:firebase-common): the error that
// the phone-auth stand-in reports for a bad number or a wrong verification code.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
