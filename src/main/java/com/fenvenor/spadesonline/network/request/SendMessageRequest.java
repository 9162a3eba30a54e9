/*
 * Body of the message/send POST, wrapping one ConversationModel under the key conversation;
 * nothing else is added, so that object alone decides what is sent.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.ConversationModel;

public class SendMessageRequest extends BaseRequest {
    private ConversationModel conversation;

    public SendMessageRequest() {
        super(ServiceMethod.SEND_MESSAGE);
    }

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }
}
