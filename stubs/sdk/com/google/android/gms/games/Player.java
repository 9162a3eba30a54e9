// Stand-in for Play Games Services' Player (play-services-games-v2).
package com.google.android.gms.games;

public interface Player {

    String getPlayerId();

    String getDisplayName();

    String getHiResImageUrl();
}
