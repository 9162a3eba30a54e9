/*
 * Static helpers over one private SharedPreferences file. Each stored value has a key constant, a
 * getter that falls back to 0 or false while the key is unset, and a setter that writes through
 * apply. A Context is passed only so the file can be opened, and the class caches nothing. The ad
 * show minutes and the in-game ad show count have only setters here.
 */
package com.fenvenor.spadesonline.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad and pop-up bookkeeping: the app start count, which pop-ups were shown, and the ad settings
 * the remote config delivers.
 */
public class AdPreferences {

    /**
     * Name of the preference file. Changing it, or any key below, leaves earlier stored values
     * behind under the old name, and the getters return their defaults.
     */
    private static final String PREFERENCES_NAME = "ad_preferences";
    private static final String APP_START_COUNT = "APP_START_COUNT";
    private static final String IS_REWARDED_RATE_POPUP_SHOWN = "IS_REWARDED_RATE_POPUP_SHOWN";
    private static final String IS_INVITE_FRIENDS_POPUP_SHOWN = "IS_INVITE_FRIENDS_POPUP_SHOWN";
    private static final String IS_RATE_POPUP_SHOWN = "IS_RATE_POPUP_SHOWN";
    private static final String AD_SHOW_MINUTES = "AD_SHOW_MINUTES";
    private static final String AD_SHOW_TYPE = "AD_SHOW_TYPE";
    private static final String MAIN_SCREEN_AD_SHOW_TYPE = "MAIN_SCREEN_AD_SHOW_TYPE";
    private static final String AD_SHOW_COUNT_IN_GAME = "AD_SHOW_COUNT_IN_GAME";
    private static final String SHOW_ADMOB_NATIVE_FIRST = "SHOW_ADMOB_NATIVE_FIRST";

    private static SharedPreferences get(Context context) {
        // The platform returns the same SharedPreferences instance for a given name within a
        // process, so opening it on every call does not reload the file.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    private static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getAppStartCount(Context context) {
        // 0 until the first setAppStartCount.
        return get(context).getInt(APP_START_COUNT, 0);
    }

    public static void setAppStartCount(Context context, int count) {
        setInt(context, APP_START_COUNT, count);
    }

    public static boolean getIsRewardedRatePopupShown(Context context) {
        // false until set, so on a fresh install each pop-up counts as not shown.
        return get(context).getBoolean(IS_REWARDED_RATE_POPUP_SHOWN, false);
    }

    public static void setIsRewardedRatePopupShown(Context context, boolean shown) {
        setBoolean(context, IS_REWARDED_RATE_POPUP_SHOWN, shown);
    }

    public static boolean getIsInviteFriendsPopupShown(Context context) {
        return get(context).getBoolean(IS_INVITE_FRIENDS_POPUP_SHOWN, false);
    }

    public static void setIsInviteFriendsPopupShown(Context context, boolean shown) {
        setBoolean(context, IS_INVITE_FRIENDS_POPUP_SHOWN, shown);
    }

    public static boolean getIsRatePopupShown(Context context) {
        return get(context).getBoolean(IS_RATE_POPUP_SHOWN, false);
    }

    public static void setIsRatePopupShown(Context context, boolean shown) {
        setBoolean(context, IS_RATE_POPUP_SHOWN, shown);
    }

    public static void setAdShowMinutes(Context context, int minutes) {
        setInt(context, AD_SHOW_MINUTES, minutes);
    }

    /**
     * 1 Audience Network, 2 AppLovin MAX, anything else AdMob.
     */
    public static int getAdShowType(Context context) {
        // 0 while unset, which falls under the last case above.
        return get(context).getInt(AD_SHOW_TYPE, 0);
    }

    public static void setAdShowType(Context context, int type) {
        setInt(context, AD_SHOW_TYPE, type);
    }

    public static int getMainScreenAdShowType(Context context) {
        return get(context).getInt(MAIN_SCREEN_AD_SHOW_TYPE, 0);
    }

    public static void setMainScreenAdShowType(Context context, int type) {
        setInt(context, MAIN_SCREEN_AD_SHOW_TYPE, type);
    }

    public static void setAdShowCountInGame(Context context, int count) {
        setInt(context, AD_SHOW_COUNT_IN_GAME, count);
    }

    /**
     * 0 or 1; the room and tournament lists place their AdMob or Audience Network row by it.
     */
    public static int getShowAdmobNativeFirst(Context context) {
        return get(context).getInt(SHOW_ADMOB_NATIVE_FIRST, 0);
    }

    public static void setShowAdmobNativeFirst(Context context, int value) {
        setInt(context, SHOW_ADMOB_NATIVE_FIRST, value);
    }
}
