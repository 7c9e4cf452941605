/*
 * Stand-in for the app's own backend: the endpoints of CredentialRest (log in by user name, e-mail
 * or phone number and password; phone log-in after the app's own phone check; password reset;
 * user name check; sign-up) and the sign-up avatar upload of UserRest.
 */
package com.dorvinix.stub.backend;

import com.dorvinix.stub.backend.Model.SocialProfile;
import com.dorvinix.stub.backend.Model.StoredFile;
import com.dorvinix.stub.backend.Model.Token;
import com.dorvinix.stub.backend.Model.User;

public final class CredentialApi {

    private CredentialApi() {
    }

    public static void register(Router router, final State state) {
        // AuthenticationDto: AUTHENTICATED with a new access token, or NO_USER / BAD_CREDENTIALS.
        router.post("/login", request -> {
            User user = state.userByLogin(request.str("user"));
            if (user == null || user.disabled) {
                return state.views.auth("NO_USER", null, null);
            }
            if (user.password == null || !user.password.equals(request.str("password"))) {
                return state.views.auth("BAD_CREDENTIALS", null, null);
            }
            return authenticated(state, user);
        });

        // JSON body {phone}; the app has verified the number itself. NO_USER sends it to sign-up.
        router.post("/firebase/login", request -> {
            User user = state.userByPhone(request.str("phone"));
            if (user == null || user.disabled) {
                return state.views.auth("NO_USER", null, null);
            }
            return authenticated(state, user);
        });

        // ResetPwdStatus: the typed text is the account's phone number -> PHONE_FOUND (the app
        // verifies that number and logs in by phone); an account with an e-mail -> EMAIL_FOUND (a
        // reset mail goes out); an account with only a phone -> PHONE_FOUND; else NOT_FOUND.
        router.post("/reset_password", request -> {
            String text = request.str("user", "");
            User byPhone = text.trim().matches("[+0-9 ()\\-.]+") ? state.userByPhone(text) : null;
            if (byPhone != null && !byPhone.disabled) {
                return "PHONE_FOUND";
            }
            User user = state.userByLogin(text);
            if (user == null || user.disabled) {
                return "NOT_FOUND";
            }
            if (!State.isBlank(user.email)) {
                state.outbox.add(user.email + "|Reset your password");
                return "EMAIL_FOUND";
            }
            return State.isBlank(user.phone) ? "NOT_FOUND" : "PHONE_FOUND";
        });

        // true when the user name is taken.
        router.post("/check-username-exist", request -> state.userByUsername(request.str("username")) != null);

        // Answers the stored file's URL as plain text.
        router.post("/signup/avatar/upload", request -> upload(state, request));

        router.post("/signup", request -> {
            String username = request.str("username", "").trim();
            String password = request.str("password", "");
            String email = request.str("email", "").trim();
            String phone = request.str("phone", "").trim();
            String token = request.str("token", "").trim();
            if (username.isEmpty() || password.isEmpty()) {
                throw HttpError.badRequest("username and password are required");
            }
            if (state.userByUsername(username) != null) {
                return state.views.auth("USERNAME_IN_USE", null, null);
            }
            if (!email.isEmpty() && state.userByEmail(email) != null) {
                return state.views.auth("EMAIL_IN_USE", null, null);
            }
            if (!phone.isEmpty() && state.userByPhone(phone) != null) {
                return state.views.auth("PHONE_IN_USE", null, null);
            }
            if (!token.isEmpty() && facebookUser(state, token) != null) {
                return state.views.auth("SOCIAL_IN_USE", null, null);
            }
            User user = state.createUser(username, password, request.str("fullName", username).trim());
            user.email = email.isEmpty() ? null : email;
            user.phone = phone.isEmpty() ? null : phone;
            user.avatarUrl = request.str("avatarUrl", "");
            user.deviceType = request.str("deviceType");
            if (!token.isEmpty()) {
                SocialProfile profile = state.created(new SocialProfile());
                profile.platform = "FACEBOOK";
                profile.token = token;
                profile.username = user.fullName;
                profile.imageUrl = user.avatarUrl;
                user.profiles.add(profile);
            }
            // Only an e-mail can be verified; without one there is nothing to wait for.
            if (request.bool("needsVerify", false) && user.email != null) {
                user.needsVerify = true;
                state.outbox.add(user.email + "|Verify your e-mail");
                return state.views.auth("NEEDS_VERIFICATION", null, null);
            }
            return authenticated(state, user);
        });
    }

    static Object authenticated(State state, User user) {
        Token token = state.issueToken(user);
        return state.views.auth("AUTHENTICATED", token, user);
    }

    /** Stores the uploaded image and answers its URL as text (avatar uploads). */
    static Response upload(State state, Request request) {
        Request.Part part = request.file();
        if (part == null || part.data.length == 0) {
            throw HttpError.badRequest("no file");
        }
        StoredFile file = state.storeFile(part.filename, part.contentType, part.data);
        return Response.text(state.fileUrl(file));
    }

    private static User facebookUser(State state, String token) {
        for (User user : state.users.values()) {
            for (SocialProfile profile : user.profiles) {
                if ("FACEBOOK".equals(profile.platform) && token.equals(profile.token)) {
                    return user;
                }
            }
        }
        return null;
    }
}
