package com.dorvinix.doubledog.activity.other;

import com.dorvinix.doubledog.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/** A new account of its own for a test that changes state (issue 10's shop, funds and settings tests). */
public final class FreshUser {

    public static final String PASSWORD = "secret10";
    private static int count;

    public final String name;
    public final String token;

    private FreshUser(String name, String token) {
        this.name = name;
        this.token = token;
    }

    /** Signs up a new user through the backend; it starts as a puppy with no funds and no birth year. */
    public static FreshUser signUp() throws IOException {
        String name = "shop" + System.nanoTime() % 100000000L + "x" + (++count);
        JsonObject auth = json(TestSupport.http("POST", "/signup", null,
                "{\"username\":\"" + name + "\",\"password\":\"" + PASSWORD + "\"}"));
        return new FreshUser(name, auth.getAsJsonObject("accessToken").get("token").getAsString());
    }

    /** Credits a store bones pack as a paid store purchase would (the test stands for the paid store). */
    public FreshUser paidBones(String productId) throws IOException {
        TestSupport.http("POST", "/transaction/payment_methods/google", token,
                "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"paid-" + System.nanoTime() + "\"}");
        return this;
    }

    /** Credits a card deposit of the dollars as a paid card charge would. */
    public FreshUser paidDollars(int amount) throws IOException {
        TestSupport.http("POST", "/transaction/payment_methods/stripe", token,
                "{\"amount\":" + amount + ",\"token\":\"card-" + System.nanoTime() + "\"}");
        return this;
    }

    public FreshUser bornIn(int year) throws IOException {
        TestSupport.http("POST", "/user/update/age", token, "{\"birthYear\":" + year + "}");
        return this;
    }

    /** Logs the app in as this user. */
    public FreshUser login() throws IOException {
        TestSupport.login(name, PASSWORD);
        return this;
    }

    /** The user as the backend now holds it (UserDto JSON). */
    public JsonObject me() throws IOException {
        return json(TestSupport.http("GET", "/user/me", token, null));
    }

    public double balance(String currency) throws IOException {
        return me().getAsJsonObject("balances").get(currency).getAsDouble();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
