package com.fenvenor.spadesonline.network;

/**
 * The envelope of every REST reply (ServiceActivity.onResponse reads it); each call's reply class
 * extends it with its own fields. statusCode 200 is success, statusMessage is shown as a toast,
 * clearData wipes the local data, dataVersion is saved, async echoes the request's async flag.
 */
public class BaseResponse {
    private int statusCode;
    private String statusMessage;
    private boolean clearData;
    private String dataVersion;
    private boolean async;
    // The requestTag of the request this reply answers; set on the client, not sent.
    private transient long tag;

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean isClearData() {
        return clearData;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public boolean isAsync() {
        return async;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }
}
