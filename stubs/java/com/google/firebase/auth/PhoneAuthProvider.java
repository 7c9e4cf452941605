// Stand-in for Firebase Auth's PhoneAuthProvider (phone-number sign-in). No SMS is sent: each
// verifyPhoneNumber call issues a fresh 6-digit code for a new verification id, logs it (tag
// "PhoneAuthProvider") and makes it readable through lastIssuedCode(), then reports onCodeSent on
// the main looper. getCredential + FirebaseAuth.signInWithCredential check the entered code
// against the one issued for that verification id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Codes waiting to be entered, by verification id. A new request for a number replaces its older one. */
    private static final Map<String, String[]> PENDING = new HashMap<>();
    private static String lastIssuedCode;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The code issued by the latest successful verifyPhoneNumber call, or null if none was issued. */
    public static synchronized String lastIssuedCode() {
        return lastIssuedCode;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** The resend token only marks a repeated request; every request issues a new code. */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!isPossibleNumber(phoneNumber)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(
                            new FirebaseException("The phone number " + phoneNumber + " is not a valid number."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            Iterator<String[]> it = PENDING.values().iterator();
            while (it.hasNext()) {
                if (it.next()[0].equals(phoneNumber)) {
                    it.remove();
                }
            }
            PENDING.put(verificationId, new String[]{phoneNumber, code});
            lastIssuedCode = code;
        }
        Log.i(TAG, "Verification code for " + phoneNumber + ": " + code);
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** Returns the phone number the code was issued for and uses the code up; throws if it does not match. */
    static synchronized String redeem(String verificationId, String smsCode) throws FirebaseException {
        String[] pending = verificationId == null ? null : PENDING.get(verificationId);
        if (pending == null) {
            throw new FirebaseException("The verification has expired or is unknown. Request a new code.");
        }
        if (!pending[1].equals(smsCode)) {
            throw new FirebaseException("The verification code is invalid.");
        }
        PENDING.remove(verificationId);
        return pending[0];
    }

    private static boolean isPossibleNumber(String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.startsWith("+")) {
            return false;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isPossibleNumber(util.parse(phoneNumber, null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static final class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
