package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App when the main socket's transport is set up (its errors are logged
 * there).
 */
public class TransportErrorResponse {
    private final boolean isTournament;
    private final Exception error;

    public TransportErrorResponse(boolean isTournament, Exception error) {
        this.isTournament = isTournament;
        this.error = error;
    }

    public boolean isTournament() {
        return isTournament;
    }

    public Exception getError() {
        return error;
    }
}
