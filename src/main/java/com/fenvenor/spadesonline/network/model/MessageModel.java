/*
 * BaseModel subclass carrying a batch of MessageDataModel entries for the room named by roomToken,
 * together with a UserModel; all three fields start null until set.
 */
package com.fenvenor.spadesonline.network.model;

import java.util.ArrayList;

public class MessageModel extends BaseModel {
	private String roomToken;
	private UserModel user;
	private ArrayList<MessageDataModel> messages;

	public ArrayList<MessageDataModel> getMessages() {
		return messages;
	}

	public String getRoomToken() {
		return roomToken;
	}

	public UserModel getUser() {
		return user;
	}

	public void setMessages(ArrayList<MessageDataModel> messages) {
		this.messages = messages;
	}

	public void setRoomToken(String roomToken) {
		this.roomToken = roomToken;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}
}
