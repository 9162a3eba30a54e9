/*
 * A lazily created singleton loads the user ids once from JSON in Preferences and keeps them in
 * memory. addFriend and removeFriend change that list and write all of it back after each real
 * change, while isAddedFriend only reads it. clearInstance drops the cached copy, so the next
 * getInstance reads storage again.
 */
package com.fenvenor.spadesonline.util;

import android.text.TextUtils;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Users this player sent a friend request to that is not yet accepted, kept by userId in
 * Preferences (ADDED_FRIEND).
 */
public class FriendUtil {

    private static FriendUtil instance;
    private final List<String> addedFriendIds;

    private FriendUtil() {
        List<String> stored = App.getInstance().getGson().fromJson(
                Preferences.getString(Preferences.Keys.ADDED_FRIEND),
                new TypeToken<List<String>>() {
                }.getType());
        // Gson returns null when nothing has been stored yet, so an empty list is used instead.
        addedFriendIds = stored != null ? stored : new ArrayList<String>();
    }

    public static synchronized FriendUtil getInstance() {
        if (instance == null)
            instance = new FriendUtil();
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public void addFriend(BaseUserModel user) {
        // Null users, empty ids and ids already present are ignored, so the list never holds
        // duplicates or blank ids.
        if (user == null || TextUtils.isEmpty(user.getUserId()) || addedFriendIds.contains(user.getUserId()))
            return;
        addedFriendIds.add(user.getUserId());
        save();
    }

    public void removeFriend(BaseUserModel user) {
        // Saves only when an id was actually removed.
        if (user != null && addedFriendIds.remove(user.getUserId()))
            save();
    }

    public boolean isAddedFriend(BaseUserModel user) {
        return user != null && addedFriendIds.contains(user.getUserId());
    }

    private void save() {
        Preferences.setString(Preferences.Keys.ADDED_FRIEND, App.getInstance().getGson().toJson(addedFriendIds));
    }
}
