/*
 * Reply with two update flags, major and minor, and a message text, beside the BaseResponse
 * status.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;

public class InitResponse extends BaseResponse {
    private boolean majorUpdate;
    private boolean minorUpdate;
    private String message;

    public boolean isMajorUpdate() {
        return majorUpdate;
    }

    public boolean isMinorUpdate() {
        return minorUpdate;
    }

    public String getMessage() {
        return message;
    }
}
