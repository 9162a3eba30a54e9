// Stand-in for Play Games Services v2's PlayGames (play-services-games-v2, not served here). The signed-in
// player is a local identity from the stand-in's settings (system properties): standin.playgames.playerId
// (default "local-player"), standin.playgames.displayName (default "Local Player"),
// standin.playgames.hiResImageUrl (default none), and standin.playgames.signedIn (default "true", as v2 signs
// in by itself at start; "false" starts signed out until signIn()).
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    static boolean signedIn = Boolean.parseBoolean(System.getProperty("standin.playgames.signedIn", "true"));

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
