/*
 * Body of the init POST, sending an int version, which is 0 until setVersion is called.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class InitRequest extends BaseRequest {
    private int version;

    public InitRequest() {
        super(ServiceMethod.INIT);
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
