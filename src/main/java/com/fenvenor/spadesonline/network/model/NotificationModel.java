/*
 * Serializable notification record whose type, a NotificationType, sits alongside optional
 * payloads: an AchievementModel, a UserModel, a room token, two message texts and an unread count.
 * Each field has a plain getter and setter with no validation, so any reference field never set
 * reads as null and unreadCount as 0.
 */
package com.fenvenor.spadesonline.network.model;

import com.fenvenor.spadesonline.util.NotificationType;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    private NotificationType type;
    /**
     * message and notificationText are stored separately; neither is derived from the other here.
     */
    private String message;
    private String notificationText;
    private AchievementModel achievement;
    private UserModel user;
    private String roomToken;
    private int unreadCount;

    public AchievementModel getAchievement() {
        return achievement;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public NotificationType getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public UserModel getUser() {
        return user;
    }

    public void setAchievement(AchievementModel achievement) {
        this.achievement = achievement;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setType(NotificationType type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
