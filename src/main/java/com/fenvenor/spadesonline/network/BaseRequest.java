package com.fenvenor.spadesonline.network;

import java.util.concurrent.atomic.AtomicLong;

import retrofit2.Call;

/**
 * A REST request: its fields are the JSON body. requestTag and async travel in the body too
 * (ServiceActivity reads the tag back from the sent body; the server echoes async in the reply).
 * The call is made from the request's ServiceMethod on first use and kept, so cancelling reaches
 * the call that was enqueued.
 */
public class BaseRequest {
    private static final AtomicLong lastTag = new AtomicLong();

    private transient ServiceMethod serviceMethod;
    private transient Call<? extends BaseResponse> call;
    private long requestTag;
    private boolean async;

    /** Used by Gson when ServiceActivity reads a sent body back. */
    private BaseRequest() {
    }

    protected BaseRequest(ServiceMethod serviceMethod) {
        this.serviceMethod = serviceMethod;
        this.requestTag = lastTag.incrementAndGet();
    }

    public synchronized Call<? extends BaseResponse> getCall() {
        if (call == null)
            call = GenericRetrofit.newCall(this);
        return call;
    }

    public long getRequestTag() {
        return requestTag;
    }

    public ServiceMethod getServiceMethod() {
        return serviceMethod;
    }

    public boolean isAsync() {
        return async;
    }

    /** Kotlin property access (request.async = true) goes through this getter and setAsync. */
    public boolean getAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}
