/*
 * Body of the user/xp POST: the userId and the xp amount; xp is a plain int, so an unset amount is
 * sent as 0.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class IncrementXpRequest extends BaseRequest {
    private String userId;
    private int xp;

    public IncrementXpRequest() {
        super(ServiceMethod.INCREMENT_XP);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}
