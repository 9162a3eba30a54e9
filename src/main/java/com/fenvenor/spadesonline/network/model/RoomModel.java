/*
 * Serializable game room snapshot with a room token, owner, user list, seat limit, properties and
 * a friend-present flag. Identity is the room token, so lists can match a refreshed copy of a room
 * to the one they hold.
 */
package com.fenvenor.spadesonline.network.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomModel implements Serializable {
  /**
   * Starts false; it changes only through setYourFriendHere.
   */
  private boolean isYourFriendHere = false;
  private int maxUserCount;
  private RoomPropertiesModel properties;
  private String roomToken;
  private ArrayList<UserModel> users;
  private UserModel ownerUser;

  /**
   * Expects a RoomModel argument. Rooms are equal when TextUtils.equals matches their tokens,
   * which includes two null tokens; otherwise it falls back to Object.equals, so only the same
   * instance matches.
   */
  @Override
  public boolean equals(Object obj) {
    RoomModel another = (RoomModel) obj;
    if (TextUtils.equals(this.roomToken, another.roomToken))
      return true;
    else
      return super.equals(obj);
  }

  public int getMaxUserCount() {
    return maxUserCount;
  }

  public UserModel getOwnerUser() {
    return ownerUser;
  }

  public RoomPropertiesModel getProperties() {
    return properties;
  }

  public String getRoomToken() {
    return roomToken;
  }

  public ArrayList<UserModel> getUsers() {
    return users;
  }

  public boolean isYourFriendHere() {
    return isYourFriendHere;
  }

  public void setMaxUserCount(int maxUserCount) {
    this.maxUserCount = maxUserCount;
  }

  public void setOwnerUser(UserModel ownerUser) {
    this.ownerUser = ownerUser;
  }

  public void setProperties(RoomPropertiesModel properties) {
    this.properties = properties;
  }

  public void setRoomToken(String roomToken) {
    this.roomToken = roomToken;
  }

  public void setUsers(ArrayList<UserModel> users) {
    this.users = users;
  }

  public void setYourFriendHere(boolean yourFriendHere) {
    isYourFriendHere = yourFriendHere;
  }
}
