/*
 * Runs PushService under Robolectric. Each test builds a Firebase RemoteMessage from key/value
 * pairs, hands it to a created service and idles the main looper. It then checks what landed in
 * NotificationUtil, MessageUtil and Preferences, which Otto events Receiver caught, and what the
 * shadow NotificationManager shows. The assertions tie the type field to paths: 0 general, 1 game
 * invite, 2 achievement, 3 friend request, 4 friend accepted, 5 friend removed, 6 message. setUp
 * wipes Preferences and both singletons before registering Receiver, and tearDown unregisters it.
 */
package com.fenvenor.spadesonline.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.home.ACHome;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String SENDER = "{\"userId\":\"u2\",\"name\":\"Ann\"}";

    public static class Receiver {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Event.NotificationReceived event) {
            events.add(event);
        }

        @Subscribe
        public void on(Event.MessageReceived event) {
            events.add(event);
        }

        @Subscribe
        public void on(Event.UpdateFriends event) {
            events.add(event);
        }

        <T> T get(Class<T> type) {
            // Returns the first collected event of the given class, or null if none arrived, which
            // lets tests assert presence with != null.
            for (Object event : events)
                if (type.isInstance(event))
                    return type.cast(event);
            return null;
        }
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets an empty Receiver.
     */
    private final Receiver receiver = new Receiver();
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        Preferences.clearAllData();
        // Preferences are cleared first, so singletons rebuilt after these calls have nothing
        // stored to read back.
        NotificationUtil.clearInstance();
        MessageUtil.clearInstance();
        BusProvider.register(receiver);
        notificationManager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        BusProvider.unregister(receiver);
    }

    /**
     * Delivers the data as the push host does: to a created PushService, then runs the main looper.
     */
    private void push(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2)
            builder.addData(keyValues[i], keyValues[i + 1]);
        // A new service is built for each push, through Robolectric, so its onCreate runs as it
        // would on a device.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        service.onMessageReceived(builder.build());
        // Idling the main looper runs whatever the service posted there before the test's
        // assertions read the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastNotificationIntent() {
        // Takes the most recently shown notification and recovers, through the shadow, the Intent
        // saved in its content PendingIntent; with no notification shown the get fails with an
        // index error.
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        return shadowOf(notifications.get(notifications.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void friendRequestIsStoredPostedAndShownOpeningHome() {
        push("type", "3", "notificationText", "Ann wants to be your friend", "user", SENDER);

        assertEquals(1, NotificationUtil.getInstance().getNotifications().size());
        assertEquals(NotificationType.FRIEND_REQUEST, NotificationUtil.getInstance().getNotifications().get(0).getType());
        assertEquals("u2", NotificationUtil.getInstance().getNotifications().get(0).getUser().getUserId());
        assertEquals(1, NotificationUtil.getInstance().getNotifications().get(0).getUnreadCount());
        // Stored, so a new instance reads it back from Preferences.
        NotificationUtil.clearInstance();
        // The reloaded instance still has 1, so the stored copy is counted once, not doubled.
        assertEquals(1, NotificationUtil.getInstance().getNotifications().size());

        assertEquals(NotificationType.FRIEND_REQUEST, receiver.get(Event.NotificationReceived.class).getNotification().getType());
        assertEquals(1, shadowOf(notificationManager).size());
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Ann wants to be your friend", shadowOf(notification).getContentText().toString());
        Intent intent = lastNotificationIntent();
        assertEquals(ACHome.class.getName(), intent.getComponent().getClassName());
        // Home gets the push action plus the raw data fields as string extras, so the type stays
        // the string "3".
        assertEquals("NOTIFICATION_ACTION", intent.getAction());
        assertEquals("3", intent.getStringExtra("type"));
        assertEquals("Ann wants to be your friend", intent.getStringExtra("notificationText"));
    }

    @Test
    public void messageIsStoredAsAnUnreadConversation() {
        UserModel me = new UserModel();
        me.userId = "u1";
        // A logged-in user is set first, because the stored message is expected to name this user,
        // u1, as its receiver.
        App.getInstance().setUser(me);

        push("type", "6", "message", "hi", "notificationText", "Ann: hi", "user", SENDER);

        // The conversation is filed under the other party, so its receiver is the sender u2, while
        // the message itself has sender u2 and receiver u1.
        ConversationModel conversation = MessageUtil.getInstance().getConversations().get(0);
        assertEquals("u2", conversation.getReceiver().getUserId());
        assertEquals("hi", conversation.getMessage());
        assertEquals(1, MessageUtil.getInstance().getUnreadCount());
        assertEquals("u2", MessageUtil.getInstance().getMessages("u2").get(0).getSender().getUserId());
        assertEquals("u1", MessageUtil.getInstance().getMessages("u2").get(0).getReceiver().getUserId());
        // A message does not go into the notification list, yet it still posts MessageReceived and
        // a NotificationReceived of type MESSAGE, and it shows one system notification.
        assertTrue(NotificationUtil.getInstance().getNotifications().isEmpty());
        assertTrue(receiver.get(Event.MessageReceived.class) != null);
        assertEquals(NotificationType.MESSAGE, receiver.get(Event.NotificationReceived.class).getNotification().getType());
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void gameInviteKeepsTheRoomTokenForHomeAndItsIntentCarriesIt() {
        push("type", "1", "roomToken", "room-7", "notificationText", "Ann invites you", "user", SENDER);

        // The room token is expected in three places: Preferences under INVITED_ROOM_TOKEN, the
        // posted notification, and the intent extra next to the fromInviteGameNotification flag.
        assertEquals("room-7", Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN));
        assertEquals("room-7", receiver.get(Event.NotificationReceived.class).getNotification().getRoomToken());
        Intent intent = lastNotificationIntent();
        assertEquals("room-7", intent.getStringExtra("roomToken"));
        assertTrue(intent.getBooleanExtra("fromInviteGameNotification", false));
    }

    @Test
    public void achievementIsCountedAndPostedWithItsModel() {
        // The achievement JSON carries id 4. The count starts absent after clearAllData, read as
        // the default 0, and this push is expected to make it 1.
        push("type", "2", "notificationText", "Unlocked", "achievement", "{\"id\":4,\"isUnlock\":true}");

        assertEquals(4, receiver.get(Event.NotificationReceived.class).getNotification().getAchievement().getId());
        assertEquals(1, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0));
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void friendAcceptedAndRemovedRefreshTheFriendsAndOnlyTheRemovalIsSilent() {
        push("type", "4", "notificationText", "Ann accepted", "user", SENDER);
        assertEquals(NotificationType.FRIEND_ACCEPTED, NotificationUtil.getInstance().getNotifications().get(0).getType());
        // The accepted friend sets the FRIEND_UPDATE flag in Preferences and posts UpdateFriends.
        assertTrue(Preferences.getBoolean(Preferences.Keys.FRIEND_UPDATE, false));
        assertTrue(receiver.get(Event.UpdateFriends.class) != null);
        assertEquals(1, shadowOf(notificationManager).size());

        // Emptying the list makes the later get calls see only events from the removal push.
        receiver.events.clear();
        push("type", "5", "user", SENDER);
        assertEquals(NotificationType.FRIEND_REMOVED, receiver.get(Event.NotificationReceived.class).getNotification().getType());
        assertTrue(receiver.get(Event.UpdateFriends.class) != null);
        // Both counts stay at 1 from the accepted push. The removal stores nothing and shows
        // nothing, yet it still posts NotificationReceived and UpdateFriends.
        assertEquals(1, NotificationUtil.getInstance().getNotifications().size());
        assertEquals(1, shadowOf(notificationManager).size());
    }

    @Test
    public void generalWithALinkGivesHomeTheExtrasOfItsPopup() {
        // Every popup field is expected back as a string extra on the home intent, and the
        // notificationTitle becomes the notification's content title.
        push("type", "0", "subType", "1", "notificationTitle", "News", "notificationText", "New tables",
                "actionLink", "https://example.org/news", "positiveButtonText", "Open");

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("News", shadowOf(notification).getContentTitle().toString());
        Intent intent = lastNotificationIntent();
        assertEquals("0", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("subType"));
        assertEquals("News", intent.getStringExtra("notificationTitle"));
        assertEquals("https://example.org/news", intent.getStringExtra("actionLink"));
        assertEquals("Open", intent.getStringExtra("positiveButtonText"));
        assertEquals(NotificationType.GENERAL, NotificationUtil.getInstance().getNotifications().get(0).getType());
    }

    @Test
    public void unknownTypeOrMissingDataIsDropped() {
        // An unknown type, a friend request without a user, and data without a type are each
        // expected to leave no trace. That means no event, no stored or shown notification, and no
        // NOTIFICATIONS key in Preferences.
        push("type", "42", "notificationText", "?");
        push("type", "3", "notificationText", "no user");
        push("notificationText", "no type");

        assertTrue(receiver.events.isEmpty());
        assertTrue(NotificationUtil.getInstance().getNotifications().isEmpty());
        assertEquals(0, shadowOf(notificationManager).size());
        assertNull(Preferences.getString(Preferences.Keys.NOTIFICATIONS));
    }

    @Test
    public void clearNotificationsCancelsThem() {
        push("type", "3", "notificationText", "one", "user", SENDER);
        // Type 0 needs no user field, so this push shows even without SENDER.
        push("type", "0", "notificationText", "two");
        assertEquals(2, shadowOf(notificationManager).size());

        // Only the system notifications are cancelled; the list kept in NotificationUtil is
        // expected to stay.
        PushService.clearNotifications(RuntimeEnvironment.getApplication());

        assertEquals(0, shadowOf(notificationManager).size());
        assertFalse(NotificationUtil.getInstance().getNotifications().isEmpty());
    }
}
