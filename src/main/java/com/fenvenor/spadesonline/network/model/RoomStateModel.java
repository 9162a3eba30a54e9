/*
 * BaseModel subclass that, in this class, has setters but no getters for its room token, game mode
 * and user.
 */
package com.fenvenor.spadesonline.network.model;

public class RoomStateModel extends BaseModel {

    private String roomToken;
    private int gameMode;
    private UserModel user;

    public RoomStateModel() {
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
