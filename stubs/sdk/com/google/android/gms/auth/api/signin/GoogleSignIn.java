// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth): the real client talks to Google Play
// services, which a Robolectric host does not have; the one sign-in here is the Play Games stand-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
