package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Game messages of a room (SEND_MESSAGE_TO_ROOM on the main socket): the sender
 * and the room's users come with them.
 */
public class GetMessageResponse {
    public String roomToken;
    private ArrayList<MessageDataModel> data;
    private UserModel user;
    private List<UserModel> users;

    public ArrayList<MessageDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<MessageDataModel> data) {
        this.data = data;
    }

    public UserModel getUser() {
        return user;
    }

    public List<UserModel> getUsers() {
        return users;
    }
}
