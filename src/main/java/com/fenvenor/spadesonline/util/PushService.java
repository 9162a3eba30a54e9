package com.fenvenor.spadesonline.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's push handler (FCM, topics "allDevices" and "tournament" and the user's own token). A
 * push is a data message whose values are all strings:
 * <ul>
 * <li>type: the NotificationType number (NotificationType.parse); a push without a known type is dropped</li>
 * <li>notificationText: the text shown (NotificationModel.notificationText)</li>
 * <li>message: NotificationModel.message; for a MESSAGE, the text of the private message</li>
 * <li>notificationTitle: the system notification's title (app_name when absent)</li>
 * <li>user: the sending user as UserModel JSON (FRIEND_REQUEST, FRIEND_ACCEPTED, FRIEND_REMOVED, MESSAGE)</li>
 * <li>roomToken: INVITE_GAME, the room the user is invited to</li>
 * <li>achievement: ACHIEVEMENT, the unlocked achievement as AchievementModel JSON</li>
 * <li>unreadCount: NotificationModel.unreadCount, 1 when absent</li>
 * <li>subType, actionLink, positiveButtonText: GENERAL with subType "1" and a link; ACHome then offers
 * to open the link (it also needs notificationTitle and notificationText)</li>
 * </ul>
 * On the main thread a push is stored (a MESSAGE as a conversation in MessageUtil, a FRIEND_REQUEST,
 * FRIEND_ACCEPTED or GENERAL in NotificationUtil, an INVITE_GAME as Preferences INVITED_ROOM_TOKEN,
 * an ACHIEVEMENT in ACHIEVEMENT_COUNT), posted as Event.NotificationReceived and, except a
 * FRIEND_REMOVED, which the screens never show, shown as a system notification. Tapping it restarts
 * ACHome with action NOTIFICATION_ACTION and the push's keys as String extras, plus
 * fromInviteGameNotification for an invite.
 */
public class PushService extends FirebaseMessagingService {

    private static final String TAG = "PushService";
    private static final String CHANNEL_ID = "1";
    /**
     * Starts above LocalPushNotification's id 2; every push gets its own notification.
     */
    private static final AtomicInteger notificationId = new AtomicInteger(100);

    /**
     * Removes the push notifications of the app from the status bar.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final Map<String, String> data = remoteMessage.getData();
        final NotificationModel notification = parse(data);
        if (notification == null) {
            App.errorLog(TAG, "push dropped: " + data);
            return;
        }
        final Context context = getApplicationContext();
        // FCM calls this on a worker thread; the stores and the screens are used on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onNotificationReceived(context, notification, data);
            }
        });
    }

    /**
     * The push as a NotificationModel, or null when its type is unknown or the data its type needs
     * (read by the screens without checks) is missing or malformed.
     */
    private static NotificationModel parse(Map<String, String> data) {
        NotificationModel notification = new NotificationModel();
        try {
            notification.setType(NotificationType.parse(Integer.parseInt(data.get("type"))));
            notification.setMessage(data.get("message"));
            notification.setNotificationText(data.get("notificationText"));
            notification.setRoomToken(data.get("roomToken"));
            if (!TextUtils.isEmpty(data.get("user")))
                notification.setUser(App.getInstance().getGson().fromJson(data.get("user"), UserModel.class));
            if (!TextUtils.isEmpty(data.get("achievement")))
                notification.setAchievement(App.getInstance().getGson().fromJson(data.get("achievement"), AchievementModel.class));
            notification.setUnreadCount(TextUtils.isEmpty(data.get("unreadCount")) ? 1 : Integer.parseInt(data.get("unreadCount")));
        } catch (NumberFormatException | JsonSyntaxException e) {
            return null;
        }
        if (notification.getType() == null)
            return null;
        switch (notification.getType()) {
            case INVITE_GAME:
                return TextUtils.isEmpty(notification.getRoomToken()) ? null : notification;
            case ACHIEVEMENT:
                return notification.getAchievement() == null ? null : notification;
            case FRIEND_REQUEST:
            case FRIEND_ACCEPTED:
            case FRIEND_REMOVED:
            case MESSAGE:
                return notification.getUser() == null || notification.getUser().getUserId() == null ? null : notification;
            default:
                return notification;
        }
    }

    private static void onNotificationReceived(Context context, NotificationModel notification, Map<String, String> data) {
        switch (notification.getType()) {
            case MESSAGE:
                ConversationModel conversation = new ConversationModel();
                conversation.setSender(notification.getUser());
                conversation.setReceiver(App.getInstance().getCurrentUser());
                conversation.setMessage(notification.getMessage());
                MessageUtil.getInstance().addMessage(notification.getUser().getUserId(), conversation, true);
                BusProvider.post(new Event.MessageReceived());
                break;
            case INVITE_GAME:
                // Used by the next screen that resumes (FRHome, ACRooms, ACProfile, ACTournamentSelection).
                Preferences.setString(Preferences.Keys.INVITED_ROOM_TOKEN, notification.getRoomToken());
                break;
            case ACHIEVEMENT:
                Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0) + 1);
                break;
            case FRIEND_ACCEPTED:
            case FRIEND_REMOVED:
                // The friend list changed: fetched again now by FRHome, or at the next check.
                Preferences.setBoolean(Preferences.Keys.FRIEND_UPDATE, true);
                BusProvider.post(new Event.UpdateFriends());
                if (notification.getType() == NotificationType.FRIEND_ACCEPTED)
                    NotificationUtil.getInstance().addNotification(notification);
                break;
            default:
                NotificationUtil.getInstance().addNotification(notification);
                break;
        }
        BusProvider.post(new Event.NotificationReceived(notification));
        if (notification.getType() != NotificationType.FRIEND_REMOVED)
            showNotification(context, notification, data);
    }

    private static void showNotification(Context context, NotificationModel notification, Map<String, String> data) {
        Intent intent = new Intent(context, ACHome.class);
        intent.setAction("NOTIFICATION_ACTION");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (notification.getType() == NotificationType.INVITE_GAME)
            intent.putExtra("fromInviteGameNotification", true);

        // Its own request code per notification, so each keeps its own extras.
        int id = notificationId.getAndIncrement();
        PendingIntent pending;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pending = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String title = data.get("notificationTitle");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(!TextUtils.isEmpty(title) ? title : context.getString(R.string.app_name))
                .setContentText(!TextUtils.isEmpty(notification.getNotificationText())
                        ? notification.getNotificationText() : notification.getMessage())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pending);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(id, builder.build());
    }
}
