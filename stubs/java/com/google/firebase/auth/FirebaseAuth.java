// Stand-in for Firebase Auth's FirebaseAuth: signs in with a phone credential by checking its code
// against the one PhoneAuthProvider issued. The returned Task is the real gms one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        try {
            String phoneNumber = PhoneAuthProvider.redeem(credential.verificationId, credential.smsCode);
            return Tasks.forResult(new AuthResult(new FirebaseUser(phoneNumber)));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
    }
}
