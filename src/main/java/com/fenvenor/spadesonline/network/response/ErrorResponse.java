package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.ServiceMethod;

/**
 * ERROR_STATE on a socket ({statusCode, statusMessage}), or posted by ServiceActivity when a REST
 * call answers an error (then it names the call's ServiceMethod).
 */
public class ErrorResponse extends BaseResponse {
    private ServiceMethod serviceMethod;

    public ServiceMethod getServiceMethod() {
        return serviceMethod;
    }

    public void setServiceMethod(ServiceMethod serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    /** The error text: the statusMessage. */
    public String getMessage() {
        return getStatusMessage();
    }
}
