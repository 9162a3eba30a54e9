package com.fenvenor.spadesonline.network.response;

/**
 * Bus event posted by App: the main (or the tournament) socket connected.
 */
public class ConnectResponse {
    private final boolean isTournament;

    public ConnectResponse(boolean isTournament) {
        this.isTournament = isTournament;
    }

    public boolean isTournament() {
        return isTournament;
    }
}
