/*
 * Stand-in for the app's own backend: the endpoints behind the main screen's feeds, search and
 * leaderboards (home shares, curated and trending videos, user search, newbies, bankers, onboarding).
 */
package com.dorvinix.stub.backend;

public final class FeedApi {

    private FeedApi() {
    }

    public static void register(Router router, State state) {
    }
}
