/*
 * Game-message payload in which the type code decides which fields are meaningful, such as the
 * card lists, played card, bid, trump type or info text. persist and persistString serialize
 * through the Gson instance held by App, and unpersist turns UTF-8 bytes back into an instance
 * with that same Gson.
 */
package com.fenvenor.spadesonline.network.model;

import com.fenvenor.spadesonline.application.App;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class MessageDataModel implements Serializable {

    /**
     * Values for the type field; they are not contiguous, so checks must compare against these
     * constants by equality.
     */
    public final static int BUILD_CARDS_TYPE = 0;
    public final static int HAND_PLAYED_TYPE = 1;
    public final static int BID_COUNT_TYPE = 7;
    public final static int TRUMP_CARD_TYPE = 9;
    public final static int INFO_TYPE = 13;
    public final static int MESSAGE_TYPE = 17;
    public final static int SYSTEM_POSITIVE_TYPE = 18;
    public final static int SYSTEM_NEGATIVE_TYPE = 19;


    public int type;
    public ArrayList<IskambilModel> cards = new ArrayList<>();
    public IskambilModel playedCard;
    public int turn;
    public int bid;
    public int trumpCardType;
    /**
     * Starts at -1 rather than 0, unlike the other int fields.
     */
    public int whoBid = -1;
    public String userName;
    public String messageToken;
    public String info;
    public int subType;
    public UserModel userModel;
    public boolean isBlindNil;
    public ArrayList<IskambilModel> droppedCards = new ArrayList<>();
    public ArrayList<IskambilModel> invisibleCards = new ArrayList<>();

    /**
     * Shallow copy of type, cards, playedCard, turn, bid, trumpCardType and userName only; the
     * cards list is shared with the source rather than duplicated. All other fields keep their
     * initial defaults: whoBid is -1 and droppedCards and invisibleCards are fresh empty lists.
     */
    public MessageDataModel(MessageDataModel messageDataModel) {
        type = messageDataModel.type;
        cards = messageDataModel.cards;
        playedCard = messageDataModel.playedCard;
        turn = messageDataModel.turn;
        bid = messageDataModel.bid;
        trumpCardType = messageDataModel.trumpCardType;
        userName = messageDataModel.userName;
    }

    public MessageDataModel() {
    }

    /**
     * Serializes with App's Gson and encodes the JSON as UTF-8 bytes; unpersist performs the
     * reverse.
     */
    public static byte[] persist(MessageDataModel messageDataModel) {
        Gson gson = App.getInstance().getGson();
        return gson.toJson(messageDataModel).getBytes(Charset.forName("UTF-8"));
    }

    public static String persistString(MessageDataModel messageDataModel) {
        Gson gson = App.getInstance().getGson();
        return gson.toJson(messageDataModel);
    }

    /**
     * Null input gives a fresh default instance rather than null. Every standard Java platform
     * supports UTF-8, so the null return in the catch is not reached in practice.
     */
    public static MessageDataModel unpersist(byte[] bytes) {
        MessageDataModel messageDataModel;
        if (bytes == null) {
            messageDataModel = new MessageDataModel();
        } else {
            String jsonObject = null;
            try {
                jsonObject = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            Gson gson = App.getInstance().getGson();
            messageDataModel = gson.fromJson(jsonObject, MessageDataModel.class);
        }
        return messageDataModel;
    }


}
