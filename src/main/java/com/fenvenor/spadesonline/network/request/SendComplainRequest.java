/*
 * Body of the complain/send POST: the reported UserModel under user, the complaining UserModel
 * under complainer, and the message text. Unlike most request bodies, it also has getters, so the
 * sender can read each field back after setting it. Both user fields hold whole UserModels, so
 * each one's achievement list is sent with it.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.UserModel;

public class SendComplainRequest extends BaseRequest {
    private UserModel user;
    private UserModel complainer;
    private String message;

    public SendComplainRequest() {
        super(ServiceMethod.SEND_COMPLAIN);
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel getComplainer() {
        return complainer;
    }

    public void setComplainer(UserModel complainer) {
        this.complainer = complainer;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
