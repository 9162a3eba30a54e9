package com.fenvenor.spadesonline.util;

import android.text.TextUtils;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Private messages, kept in Preferences: every message per other user (MESSAGES) and one summary
 * per conversation, newest first (CONVERSATIONS). A summary's receiver is the other user, its
 * message the last text and its unreadCount the messages received and not yet read.
 */
public class MessageUtil {

    private static MessageUtil instance;
    private final Map<String, List<ConversationModel>> messages;
    private final List<ConversationModel> conversations;

    private MessageUtil() {
        Map<String, List<ConversationModel>> storedMessages = App.getInstance().getGson().fromJson(
                Preferences.getString(Preferences.Keys.MESSAGES),
                new TypeToken<HashMap<String, List<ConversationModel>>>() {
                }.getType());
        List<ConversationModel> storedConversations = App.getInstance().getGson().fromJson(
                Preferences.getString(Preferences.Keys.CONVERSATIONS),
                new TypeToken<List<ConversationModel>>() {
                }.getType());
        messages = storedMessages != null ? storedMessages : new HashMap<String, List<ConversationModel>>();
        conversations = storedConversations != null ? storedConversations : new ArrayList<ConversationModel>();
    }

    public static synchronized MessageUtil getInstance() {
        if (instance == null)
            instance = new MessageUtil();
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * The live list of conversation summaries.
     */
    public List<ConversationModel> getConversations() {
        return conversations;
    }

    /**
     * The live list of messages exchanged with userId, oldest first.
     */
    public List<ConversationModel> getMessages(String userId) {
        List<ConversationModel> list = messages.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(userId, list);
        }
        return list;
    }

    /**
     * Stores a message exchanged with userId and moves its conversation to the top. isReceived
     * counts it as unread.
     */
    public void addMessage(String userId, ConversationModel message, boolean isReceived) {
        getMessages(userId).add(message);

        int index = indexOfConversation(userId);
        int unreadCount = 0;
        if (index != -1)
            unreadCount = conversations.remove(index).getUnreadCount();
        ConversationModel summary = new ConversationModel();
        summary.setSender(message.getSender());
        summary.setReceiver(message.getReceiver() != null && TextUtils.equals(message.getReceiver().getUserId(), userId)
                ? message.getReceiver() : message.getSender());
        summary.setMessage(message.getMessage());
        summary.setUnreadCount(isReceived ? unreadCount + 1 : unreadCount);
        conversations.add(0, summary);
        save();
    }

    public void clearUnreadCount(String userId) {
        int index = indexOfConversation(userId);
        if (index != -1 && conversations.get(index).getUnreadCount() != 0) {
            conversations.get(index).setUnreadCount(0);
            save();
        }
    }

    public void deleteConversation(String userId) {
        messages.remove(userId);
        int index = indexOfConversation(userId);
        if (index != -1)
            conversations.remove(index);
        save();
    }

    /**
     * Unread messages over all conversations.
     */
    public int getUnreadCount() {
        int count = 0;
        for (ConversationModel conversation : conversations)
            count += conversation.getUnreadCount();
        return count;
    }

    /**
     * Compares receivers by hand: ConversationModel.equals fails on a summary without receiver.
     */
    private int indexOfConversation(String userId) {
        for (int i = 0; i < conversations.size(); i++) {
            ConversationModel conversation = conversations.get(i);
            if (conversation.getReceiver() != null && TextUtils.equals(conversation.getReceiver().getUserId(), userId))
                return i;
        }
        return -1;
    }

    private void save() {
        Preferences.setString(Preferences.Keys.MESSAGES, App.getInstance().getGson().toJson(messages));
        Preferences.setString(Preferences.Keys.CONVERSATIONS, App.getInstance().getGson().toJson(conversations));
    }
}
