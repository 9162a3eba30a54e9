// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): no Google account is held here
// (Play Games v2 keeps its own sign-in), so signing out completes at once.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
