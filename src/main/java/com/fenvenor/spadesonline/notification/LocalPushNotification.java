/*
 * Shows and clears one status-bar message that opens the game screen when tapped. Both methods use
 * notification id 2, so a new message replaces the previous one, and clearNotifications removes
 * it. On Android 8.0 and later the message is posted on channel "2", which showNotificationMessage
 * creates just before posting.
 */
package com.fenvenor.spadesonline.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.ui.game.ACGame;

public class LocalPushNotification {
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // getSystemService can return null here, so the cancel is skipped instead of throwing.
        if (notificationManager != null) {
            notificationManager.cancel(2);
        }
    }

    public static void showNotificationMessage(Context context, String title,
            String text) {

        // Tapping the message launches ACGame; request code 0 makes every call reuse the same
        // PendingIntent slot.
        Intent intent = new Intent(context, ACGame.class);
        PendingIntent pending;

        // Android 12 (S) and later require an explicit mutability flag, so the immutable one is
        // used there; older versions instead update the extras of an existing matching
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2");
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pending);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (O); the id "2" must match the channel id given to
        // the builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    "2", "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (mNotifyMgr != null) {
                mNotifyMgr.createNotificationChannel(mChannel);
            }
        }
        if (mNotifyMgr != null) {
            // Cancelling id 2 first removes any earlier message before the new one is posted under
            // the same id.
            mNotifyMgr.cancel(2);
            mNotifyMgr.notify(2, builder.build());
        }
    }
}
