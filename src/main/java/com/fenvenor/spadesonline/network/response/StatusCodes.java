package com.fenvenor.spadesonline.network.response;

/**
 * statusCode values of replies and ERROR_STATE events. REST replies use SUCCESS for success (an
 * HTTP-like code, e.g. 404, otherwise).
 */
public class StatusCodes {
    public static final int SUCCESS = 200;
    // ERROR_STATE on the main socket, answering CONNECT_TO_ROOM / CONNECT_TO_RANDOM_ROOM.
    public static final int ERROR_ROOM_FULL = 1001;
    public static final int ERROR_SEAT_FULL = 1002;
    public static final int ERROR_ROOM_NOT_FOUND = 1003;
    public static final int ERROR_USER_NOT_MIN_LEVEL = 1004;
    // ERROR_STATE or UPDATE_ROOM / UPDATE_USERS reply: the player is not in the room (any more).
    public static final int ERROR_USER_NOT_FOUND = 1005;
    // ERROR_STATE on the tournament socket: joining the tournament failed (statusMessage says why).
    public static final int ERROR_TOURNAMENT_JOIN = 1006;
}
