package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket's connect attempt failed (reason: the error text).
 */
public class ConnectionErrorResponse {
    private final boolean isTournament;

    public ConnectionErrorResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
