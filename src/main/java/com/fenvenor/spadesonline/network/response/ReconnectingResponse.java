package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the socket is reconnecting.
 */
public class ReconnectingResponse {
    private final boolean isTournament;

    public ReconnectingResponse(boolean isTournament, String reason) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
