/*
 * Message envelope extending BaseModel that ties one MessageDataModel payload to the room
 * identified by roomToken.
 */
package com.fenvenor.spadesonline.network.model;

public class InfoMessageModel extends BaseModel {
	private String roomToken;
	private MessageDataModel message;

	public MessageDataModel getMessage() {
		return message;
	}

	public String getRoomToken() {
		return roomToken;
	}

	public void setMessage(MessageDataModel message) {
		this.message = message;
	}

	public void setRoomToken(String roomToken) {
		this.roomToken = roomToken;
	}
}
