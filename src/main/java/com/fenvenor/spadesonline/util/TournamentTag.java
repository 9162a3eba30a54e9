package com.fenvenor.spadesonline.util;

/**
 * The tag of a CONNECT_TO_TOURNAMENT message: what is asked for, or what a reply carries.
 */
public enum TournamentTag {
    TOURNAMENTS("TOURNAMENTS"),
    TOURNAMENTS_LEAVE("TOURNAMENTS_LEAVE"),
    CONNECT("CONNECT"),
    USERS("USERS"),
    LEAVE("LEAVE"),
    UPDATED("UPDATED"),
    FINISH("FINISH"),
    USER_LEAVED_TOURNAMENTS("USER_LEAVED_TOURNAMENTS");

    private final String tag;

    TournamentTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
