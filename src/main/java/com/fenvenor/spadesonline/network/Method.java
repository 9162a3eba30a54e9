package com.fenvenor.spadesonline.network;

/**
 * Socket.io events of the main socket and the tournament socket; getAction() is the event name.
 * Client to server: one JSON object (the payload's Gson JSON). Server to client: one String, the
 * Base64 of the gzip of the reply's UTF-8 JSON (util.ByteUtils.getDecompressedGzipString).
 */
public enum Method {

    // Main socket and tournament socket.
    // Emit: RoomStateModel{user (turn = seat 0-3, chatEnable), roomToken}: take a seat in a room.
    // On: JoinRoomResponse{statusCode, room}: the room the player now sits in (also the reply of
    // CONNECT_TO_RANDOM_ROOM, and on the tournament socket the seating into a tournament game).
    CONNECT_TO_ROOM("connectToRoom"),
    // Emit: RoomStateModel{user, gameMode (GameMode ordinal, 2 = any)}: a seat in any room; bots
    // fill the empty seats. Answered on CONNECT_TO_ROOM.
    CONNECT_TO_RANDOM_ROOM("connectToRandomRoom"),
    // On: ErrorResponse{statusCode (StatusCodes), statusMessage}.
    ERROR_STATE("errorState"),

    // Main socket, game table.
    // Emit: RoomStateModel{roomToken}. On: GetRoomResponse{statusCode, room, data: the
    // MessageDataModel list of the current deal}.
    UPDATE_ROOM("updateRoom"),
    // On: GetUsersResponse{statusCode, room}: the seats changed.
    UPDATE_USERS("updateUsers"),
    // Emit: MessageModel{roomToken, user, messages: MessageDataModel list}.
    // On (to the others in the room, and the server's own deals and bot moves):
    // GetMessageResponse{roomToken, user, users, data: MessageDataModel list}.
    SEND_MESSAGE_TO_ROOM("sendMessageToRoom"),
    // Emit: InfoMessageModel{roomToken, message: MessageDataModel}.
    // On (to the others in the room): GetInfoMessageResponse{data: MessageDataModel}.
    INFO_MESSAGE("infoMessage"),
    // Emit: RoomStateModel{user, roomToken}: leave the room. No reply.
    DISCONNECT_TO_ROOM("disconnectToRoom"),
    // On: LeaveRoomResponse{room, thrown}: the player is out of the room (thrown = put out).
    LEAVE_ROOM("leaveRoom"),
    // On: UserJoinedRoomResponse{room, user}.
    USER_JOINED_ROOM("userJoinedRoom"),
    // On: UserLeavedRoomResponse{room, user}.
    USER_LEAVED_ROOM("userLeavedRoom"),
    // On: UserPausedRoomResponse{roomToken, user}: a player's connection dropped.
    USER_PAUSED_ROOM("userPausedRoom"),
    // On: UserResumedRoomResponse{roomToken, user}: that player is back.
    USER_RESUMED_ROOM("userResumedRoom"),

    // Tournament socket.
    // Emit: TournamentModel{tag (util.TournamentTag), tournamentId, user}.
    // On: TournamentResponse{tag, properties, tournaments, connectedUsers, user, users}.
    CONNECT_TO_TOURNAMENT("connectToTournament"),
    // Emit: TournamentMessageModel{user, message, tournamentId}.
    // On (to everyone in the tournament): TournamentMessageResponse{statusCode, message, user}.
    TOURNAMENT_MESSAGE("tournamentMessage"),
    // On: TournamentResponse{properties, connectedUsers}: a new round starts.
    TOURNAMENT_NEW_TOUR("tournamentNewTour");

    private final String action;

    Method(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
