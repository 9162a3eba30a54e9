// Stand-in for AppLovin's AppLovinPrivacySettings (applovin-sdk).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean ageRestrictedUser;

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        // Stored only; the real SDK acts on it.
        ageRestrictedUser = isAgeRestrictedUser;
    }
}
