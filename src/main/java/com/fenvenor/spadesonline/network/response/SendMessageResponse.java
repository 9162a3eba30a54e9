/*
 * Reply that carries one conversation beside the BaseResponse status.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.ConversationModel;

public class SendMessageResponse extends BaseResponse {
    private ConversationModel conversation;

    public ConversationModel getConversation() {
        return conversation;
    }
}
