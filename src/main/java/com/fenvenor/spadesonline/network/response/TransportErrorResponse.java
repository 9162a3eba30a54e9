package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App when the main socket's transport is set up (its errors are logged
 * there).
 */
public class TransportErrorResponse {
    private final boolean isTournament;

    public TransportErrorResponse(boolean isTournament, Exception error) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
