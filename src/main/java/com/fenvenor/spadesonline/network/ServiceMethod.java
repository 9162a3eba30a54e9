package com.fenvenor.spadesonline.network;

/**
 * One constant per REST call: POST rest_base_url + getPath() with the request's Gson JSON body.
 * Every body also carries requestTag (long) and async (boolean) from BaseRequest; every reply is a
 * BaseResponse envelope (statusCode 200 = OK, statusMessage, clearData, dataVersion, async: the
 * request's async sent back) plus the fields named here.
 */
public enum ServiceMethod {

    // Users. Request {user: UserModel} -> reply {user: UserModel}.
    CREATE_USER("user/create"),
    // Request {user: UserModel with userId} -> reply {user}: the user stored for this device.
    GET_DEVICE_USER("user/device"),
    // Request {user: UserModel with userId, thisMe} -> reply {user}.
    GET_USER_DETAIL("user/detail"),
    UPDATE_USER("user/update"),
    // Request {userId} -> envelope only.
    DELETE_USER("user/delete"),
    // Request {userId, xp} -> envelope only.
    INCREMENT_XP("user/xp"),
    // Request {} -> reply {onlineUserCount}.
    GET_ONLINE_USER_COUNT("user/online"),
    // Request {version} -> reply {majorUpdate, minorUpdate, message}.
    INIT("init"),

    // Friends. Request {userId} -> reply {friends: BaseUserModel list}.
    GET_FRIENDS("friend/list"),
    // Request {userId, friendUserId, cancel} -> reply {add, accept, friends}.
    SEND_FRIEND_REQUEST("friend/send"),
    // Request {userId, friendUserId} -> reply {accept, add, friends}.
    ACCEPT_FRIEND_REQUEST("friend/accept"),
    CANCEL_FRIEND_REQUEST("friend/cancel"),
    // Request {userId} -> reply {friends: BaseUserModel list}.
    GET_SUGGESTION_FRIENDS("friend/suggestions"),
    // Request {searchText} -> reply {users: BaseUserModel list}.
    SEARCH_FRIEND("friend/search"),

    // Messages. Request {conversation: ConversationModel} -> reply {conversation}.
    SEND_MESSAGE("message/send"),

    // Achievements. Request {userId, achievementId} -> reply {achievement: AchievementModel,
    // achievementUnlockedNow}.
    INCREMENT_ACHIEVEMENT("achievement/increment"),
    UNLOCK_ACHIEVEMENT("achievement/unlock"),

    // Ranks. Request {userId} -> reply {response: RankResponseModel}.
    GET_USER_RANK("rank/list"),
    // Request {} -> reply {users: UserRankModel list (the day's top 3), points: PointModel list}.
    GET_WINNERS("rank/winners"),

    // Rooms. Request {} -> reply {onlineUserCount, roomCount, rooms: RoomModel list}.
    GET_ALL_ROOM("room/all"),
    // Request {properties: RoomPropertiesModel, maxUserCount, ownerUser, roomToken}
    // -> reply {room}.
    CREATE_ROOM("room/create"),
    // Request {roomToken} -> reply {room}.
    GET_ROOM_DETAIL("room/detail"),
    // Request {roomToken, lock} -> envelope only.
    SEND_ROOM_LOCK_STATE("room/lock"),
    // Request {user: UserModel (sender), friend: BaseUserModel, roomToken} -> envelope only.
    SEND_INVITE_GAME("room/invite"),

    // Complaints. Request {user: reported user, complainer: UserModel, message} -> envelope only.
    SEND_COMPLAIN("complain/send");

    private final String path;

    ServiceMethod(String path) {
        this.path = path;
    }

    /** Path relative to rest_base_url (which ends in '/'). */
    public String getPath() {
        return path;
    }
}
