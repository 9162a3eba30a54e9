/*
 * Serializable chat conversation summary linking a sender and a receiver UserModel with the last
 * message text and an unread count. Its identity is the receiver's user id, which
 * getConversationId returns and equals compares.
 */
package com.fenvenor.spadesonline.network.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ConversationModel implements Serializable {
  private UserModel sender;
  private UserModel receiver;
  private int unreadCount;
  private String message;

  /**
   * Expects a ConversationModel argument. It compares this receiver's user id with the other's
   * conversation id, so two conversations with the same receiver are equal whatever their senders.
   */
  @Override
  public boolean equals(Object obj) {
    ConversationModel another = (ConversationModel) obj;
    if (TextUtils.equals(this.receiver.getUserId(), another.getConversationId()))
      return true;
    else
      return false;
  }

  /**
   * Reads receiver directly, so receiver must be set before this or equals is called.
   */
  public String getConversationId() {
    return receiver.getUserId();
  }

  public String getMessage() {
    return message;
  }

  public UserModel getReceiver() {
    return receiver;
  }

  public UserModel getSender() {
    return sender;
  }

  public int getUnreadCount() {
    return unreadCount;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setReceiver(UserModel receiver) {
    this.receiver = receiver;
  }

  public void setSender(UserModel sender) {
    this.sender = sender;
  }

  public void setUnreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }
}
