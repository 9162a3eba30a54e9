/*
 * A lazily created singleton reads the list from JSON in Preferences once and keeps it in memory.
 * addNotification inserts at index 0 and removeItem deletes by position, and each of them rewrites
 * the whole list as JSON.
 */
package com.fenvenor.spadesonline.util;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The received notifications, newest first, kept in Preferences (NOTIFICATIONS).
 */
public class NotificationUtil {

    private static NotificationUtil instance;
    private final List<NotificationModel> notifications;

    private NotificationUtil() {
        List<NotificationModel> stored = App.getInstance().getGson().fromJson(
                Preferences.getString(Preferences.Keys.NOTIFICATIONS),
                new TypeToken<List<NotificationModel>>() {
                }.getType());
        // Gson gives null when nothing is stored, so the list then starts empty.
        notifications = stored != null ? stored : new ArrayList<NotificationModel>();
    }

    public static synchronized NotificationUtil getInstance() {
        if (instance == null)
            instance = new NotificationUtil();
        return instance;
    }

    /**
     * Drops the loaded list; the next getInstance reads it from Preferences again.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * The live list: changes to it are stored by saveNotifications.
     */
    public List<NotificationModel> getNotifications() {
        return notifications;
    }

    public void addNotification(NotificationModel notification) {
        // Inserting at index 0 keeps the newest entry first.
        notifications.add(0, notification);
        saveNotifications();
    }

    public void removeItem(int position) {
        // The position must lie within the list, or List.remove throws IndexOutOfBoundsException
        // before anything is saved.
        notifications.remove(position);
        saveNotifications();
    }

    public void saveNotifications() {
        Preferences.setString(Preferences.Keys.NOTIFICATIONS, App.getInstance().getGson().toJson(notifications));
    }
}
