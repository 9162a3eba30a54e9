package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the main (or the tournament) socket is connecting.
 */
public class ConnectingResponse {
    private final boolean isTournament;

    public ConnectingResponse(boolean isTournament) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
