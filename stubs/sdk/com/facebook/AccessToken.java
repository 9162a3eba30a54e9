// Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core 16.x; the real login needs
// Facebook's servers). The current token is kept in memory; the stand-in LoginButton sets it.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
