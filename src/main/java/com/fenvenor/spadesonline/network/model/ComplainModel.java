/*
 * Serializable complaint entry that pairs the complaining user, a BaseUserModel, with the message
 * text; ComplainRootModel holds a list of these.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class ComplainModel implements Serializable {
    private BaseUserModel complainer;
    private String message;

    public BaseUserModel getComplainer() {
        return complainer;
    }

    public String getMessage() {
        return message;
    }

    public void setComplainer(BaseUserModel complainer) {
        this.complainer = complainer;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
