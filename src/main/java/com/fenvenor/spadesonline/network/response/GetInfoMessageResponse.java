package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.model.MessageDataModel;

/**
 * INFO_MESSAGE on the main socket: another player's info or chat message.
 */
public class GetInfoMessageResponse {
    private MessageDataModel data;

    public MessageDataModel getData() {
        return data;
    }
}
