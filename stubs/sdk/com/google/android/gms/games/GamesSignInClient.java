// Stand-in for Play Games Services v2's GamesSignInClient (play-services-games-v2): signs the local player
// of the stand-in's settings in (see PlayGames).
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.signedIn = true;
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
