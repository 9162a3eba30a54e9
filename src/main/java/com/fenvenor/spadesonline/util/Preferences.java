/*
 * Every typed getter and setter opens the same private SharedPreferences file and uses a Keys
 * constant's name as the stored key, so renaming a constant orphans its saved value. Each write is
 * committed with apply, which updates the in-memory values at once and writes to disk
 * asynchronously. deleteContains and clearAllData remove keys in bulk.
 */
package com.fenvenor.spadesonline.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvenor.spadesonline.application.App;

/**
 * The app's stored settings and caches, one SharedPreferences file keyed by Keys names.
 */
public class Preferences {

    private static final String PREFERENCES_NAME = "spades_preferences";

    /**
     * deleteContains matches on substrings of these names, so a new constant whose name contains
     * an existing fragment such as FRIEND is removed by that cleanup too.
     */
    public enum Keys {
        USER,
        USER_ID,
        VERSION,
        DATA_VERSION,
        FRIEND,
        FRIEND_UPDATE,
        LAST_FRIEND_UPDATE,
        FACEBOOK_FRIEND,
        SUGGESTION_FRIEND,
        LAST_SUGGESTION_FRIEND_UPDATE,
        ADDED_FRIEND,
        RANK_LIST,
        LAST_RANK_UPDATE,
        WINNERS_LAST_UPDATE,
        NOTIFICATIONS,
        MESSAGES,
        CONVERSATIONS,
        INVITED_ROOM_TOKEN,
        ACHIEVEMENT_COUNT,
        STRIKE_COUNT,
        CHAT_ENABLE,
        SOUND_EFFECT,
        VIBRATE,
        GAME_MODE_OPTION,
        KOZ_KESILMELI,
        KOZ_KESILMELI_OPTION,
        IS_TUTORIAL_SHOWED,
        IS_INVITE_GAME_TUTORIAL_SHOWED,
        IS_FACEBOOK_PERMISSIONS_SHOWED,
        COMPLAIN_WARNING_TOURNAMENT,
        TOURNAMENT_NOTIFICATION,
        CLIENT_TIMEOUT,
        REST_CLIENT_TIMEOUT,
        HTTP_CLIENT_TIMEOUT,
        IS_CONN_AGAIN,
        IS_SEND_PONG,
        SOCKET_CONNECTION_TYPE,
        SOCKET_FORCE_NEW,
        UPGRADE,
        TIMEOUT
    }

    private static SharedPreferences get() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Keys key) {
        // Returns null when the key was never set, and the Gson-backed caches treat that as
        // nothing stored.
        return get().getString(key.name(), null);
    }

    public static void setString(Keys key, String value) {
        get().edit().putString(key.name(), value).apply();
    }

    public static int getInt(Keys key, int defaultValue) {
        return get().getInt(key.name(), defaultValue);
    }

    public static void setInt(Keys key, int value) {
        get().edit().putInt(key.name(), value).apply();
    }

    public static long getLong(Keys key, long defaultValue) {
        return get().getLong(key.name(), defaultValue);
    }

    public static void setLong(Keys key, long value) {
        get().edit().putLong(key.name(), value).apply();
    }

    public static boolean getBoolean(Keys key, boolean defaultValue) {
        return get().getBoolean(key.name(), defaultValue);
    }

    public static void setBoolean(Keys key, boolean value) {
        get().edit().putBoolean(key.name(), value).apply();
    }

    public static void deleteKey(Keys key) {
        get().edit().remove(key.name()).apply();
    }

    /**
     * Removes every stored key whose name contains one of the given texts, so "FRIEND" also
     * removes FACEBOOK_FRIEND, LAST_FRIEND_UPDATE and the other friend caches.
     */
    public static void deleteContains(String... texts) {
        SharedPreferences preferences = get();
        SharedPreferences.Editor editor = preferences.edit();
        // The removals are collected on one editor and take effect only at apply after the loop,
        // so the keys being iterated are not changed during the loop.
        for (String key : preferences.getAll().keySet()) {
            for (String text : texts) {
                if (key.contains(text)) {
                    editor.remove(key);
                    // The key is removed once and the remaining texts are skipped, even when
                    // several of them match.
                    break;
                }
            }
        }
        editor.apply();
    }

    /**
     * Wipes every key in the file at once, settings and cached user data included.
     */
    public static void clearAllData() {
        get().edit().clear().apply();
    }
}
