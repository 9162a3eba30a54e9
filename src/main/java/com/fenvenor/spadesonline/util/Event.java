package com.fenvenor.spadesonline.util;

import com.fenvenor.spadesonline.network.model.NotificationModel;

/**
 * App events passed on the bus (application.BusProvider).
 */
public class Event {

    /**
     * A push notification arrived.
     */
    public static class NotificationReceived {
        private final NotificationModel notification;

        public NotificationReceived(NotificationModel notification) {
            this.notification = notification;
        }

        public NotificationModel getNotification() {
            return notification;
        }
    }

    /**
     * The stored notifications changed; badges recount their unread entries.
     */
    public static class UpdateUnreadNotification {
    }

    /**
     * The friend list is out of date and is fetched again.
     */
    public static class UpdateFriends {
    }

    /**
     * A chat message arrived and was stored in MessageUtil.
     */
    public static class MessageReceived {
    }

    /**
     * A conversation was deleted from MessageUtil.
     */
    public static class MessageDeleted {
    }

    /**
     * Unread message counts changed.
     */
    public static class UpdateUnreadMessage {
    }

    /**
     * The game's chat drawer asks to be closed.
     */
    public static class CloseChat {
    }

    /**
     * Asks the home screen to show a rewarded video.
     */
    public static class ShowAds {
    }
}
