/*
 * Stores per-device flags in Hawk under fixed string keys: each redeemed promo code gets its own
 * key built from a prefix, while elite mode and the camera2 choice are single booleans that read
 * as false until set.
 */
package com.dorvinix.doubledog.utils;

import com.orhanobut.hawk.Hawk;

/**
 * Hawk keys and the device settings kept in Hawk.
 */
public class SharedUtils {
    public static final String CURRENT_USER = "current_user";
    public static final String AUTH_TOKEN = "auth_token";
    public static final String REGISTRATION_TOKEN = "registration_token";
    private static final String ELITE_MODE = "elite_mode";
    private static final String CAMERA2 = "camera2";
    /**
     * The key is the prefix followed by the code exactly as given, so "SPRING" is stored under
     * "redeemed_SPRING", and codes that differ only in case get separate entries.
     */
    private static final String REDEEMED_PREFIX = "redeemed_";

    /**
     * Marks a promo code as already redeemed.
     */
    public static void redeemCode(String code) {
        Hawk.put(REDEEMED_PREFIX + code, true);
    }

    public static void removeRedeemCode(String code) {
        Hawk.delete(REDEEMED_PREFIX + code);
    }

    public static boolean isCodeRedeemed(String code) {
        return Hawk.get(REDEEMED_PREFIX + code, false);
    }

    public static boolean isEliteModeEnabled() {
        return Hawk.get(ELITE_MODE, false);
    }

    public static void setEliteModeEnabled(boolean enabled) {
        Hawk.put(ELITE_MODE, enabled);
    }

    public static boolean isCamera2() {
        return Hawk.get(CAMERA2, false);
    }

    public static void setCamera2(Boolean camera2) {
        // A null argument is stored as false, so isCamera2 reads the same for it as for an
        // explicit false.
        Hawk.put(CAMERA2, camera2 != null && camera2);
    }
}
