// Stand-in for Firebase Auth's FirebaseUser: the account of a verified phone number. The stand-in
// keeps no accounts, so delete() completes at once.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<Void> delete() {
        return Tasks.forResult(null);
    }
}
