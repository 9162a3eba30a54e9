// Stand-in for Play Games Services v2's PlayersClient (play-services-games-v2): the current player is the
// local identity of the stand-in's settings (see PlayGames); signed out, it fails with SIGN_IN_REQUIRED.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        if (!PlayGames.signedIn) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        final String playerId = System.getProperty("standin.playgames.playerId", "local-player");
        final String displayName = System.getProperty("standin.playgames.displayName", "Local Player");
        final String hiResImageUrl = System.getProperty("standin.playgames.hiResImageUrl");
        return Tasks.forResult(new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public String getHiResImageUrl() {
                return hiResImageUrl;
            }
        });
    }
}
