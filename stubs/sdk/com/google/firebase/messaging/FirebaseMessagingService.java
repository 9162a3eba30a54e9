// Stand-in for firebase-messaging's FirebaseMessagingService: there is no push host here, so a test (or the
// launcher) calls onMessageReceived / onNewToken on the service as the host would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
