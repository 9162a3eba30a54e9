package com.fenvenor.spadesonline.util;

/**
 * Kinds of push notification. A push message carries the kind as the number given here; stored
 * and JSON models carry the constant's name.
 */
public enum NotificationType {
    GENERAL(0),
    INVITE_GAME(1),
    ACHIEVEMENT(2),
    FRIEND_REQUEST(3),
    FRIEND_ACCEPTED(4),
    FRIEND_REMOVED(5),
    MESSAGE(6);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The kind with this number, or null for an unknown number.
     */
    public static NotificationType parse(int value) {
        for (NotificationType type : values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
