// Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.android:facebook-share; no Facebook UI or
// servers here). show() answers the registered callback on the main thread: an error with no signed-in
// Facebook user, a cancel when the local identity has no friends (system property standin.facebook.friends,
// "id:name,id:name"), else a success that sends the request to all of them.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {

    private static int requestCount;

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (AccessToken.getCurrentAccessToken() == null) {
                    callback.onError(new FacebookException("No Facebook user is signed in"));
                    return;
                }
                List<String> recipients = new ArrayList<>();
                for (String friend : System.getProperty("standin.facebook.friends", "").split(",")) {
                    int colon = friend.indexOf(':');
                    if (colon > 0) {
                        recipients.add(friend.substring(0, colon).trim());
                    }
                }
                if (recipients.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                Log.i("GameRequestDialog", content.getTitle() + ": \"" + content.getMessage() + "\" sent to " + recipients);
                callback.onSuccess(new Result("local-request-" + (++requestCount), recipients));
            }
        });
    }

    public static final class Result {

        Result(String requestId, List<String> requestRecipients) {
        }
    }
}
