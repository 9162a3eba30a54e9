package com.fenvenor.spadesonline.ui.game;

import android.os.Handler;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class ACGame extends BaseGameActivity {

    private RoomModel room;
    private int turn;
    private String TAG = getClass().getSimpleName();
    private String userName = "";
    private ArrayList<UserModel> players = new ArrayList<>();
    private ArrayList<String> messageIds = new ArrayList<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();
    private ArrayList<MessageDataModel> messageDatas = new ArrayList<>();
    private ArrayList<String> processedMessages = new ArrayList<>();
    private ArrayList<String> buildCardsTokens = new ArrayList<>();
    private boolean isCardsBuildReceived = false;
    private int gameMode = 0;
    private String lastBuildCardsMessageToken = "";

    private MessageDataModel buildCardsMessageData = null;

    private boolean isLockedForTest = false;

    public boolean isBuilCardError = false;
    public boolean isHandPlayedWrongTime = false;
    public boolean isBidWrongTime = false;
    public boolean isTrumpWrongTime = false;

    private ArrayList<MessageDataModel> historicalMessages = new ArrayList<>();

    private ArrayList<MessageDataModel> willProcessingMessages = new ArrayList<>();
    private BaseSpadesGame spadesGame;
    protected MaxInterstitialAd interstitialAd;

    private int handCount = 0;

    /**
     * Drains willProcessingMessages one entry at a time, oldest first. The processing flag makes
     * the method return early while another message is in flight. Every branch except an accepted
     * played card schedules onSimulateMessageFinished 150 ms later. An accepted played card is
     * handed to preDropCard and schedules nothing here.
     */
    private void triggerProcessingMessages() {
        if (willProcessingMessages.size() == 0) {
            App.infoLog(TAG, "triggerProcessingMessages size 0");
            return;
        }
        // The flag is set before the head is taken, so a re-entrant call during handling sees it
        // and returns without touching the queue.
        if (!isProcessing()) {
            App.infoLog(TAG, "triggerProcessingMessages processing false");
            setProcessing(true);
        } else {
            return;
        }
        MessageDataModel messageData = willProcessingMessages.get(0);
        // The token is recorded as processed before the type is checked. Rejected, duplicate and
        // malformed messages therefore count as processed too.
        processedMessages.add(messageData.messageToken);
        willProcessingMessages.remove(0);
        // 1: played card
        if (messageData.type == 1) {
            IskambilModel iskambilModel = messageData.playedCard;
            // The sender's absolute turn is converted to a seat index relative to this client, so
            // it can be compared with spadesGame.getRelativeTurn().
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);

            // A played card is applied only when it comes from the seat whose turn it is and that
            // seat is not relative 0. A message for relative seat 0 always takes the wrong-time
            // path, even when the turns match.
            if ((relativeTurnIndex == spadesGame.getRelativeTurn() && spadesGame.getRelativeTurn() != 0)) {
                lastSentMessages.clear();
                App.infoLog(TAG, "rakip relative turn= " + relativeTurnIndex);
                spadesGame.getPlayers().get(relativeTurnIndex).preDropCard(iskambilModel, relativeTurnIndex);
            } else {
                // The flag stays set until the next accepted build-cards message resets it.
                isHandPlayedWrongTime = true;
                StringBuilder historical = new StringBuilder();
                // The whole history goes into the report, but only the newest 10 message ids and
                // processed tokens are included.
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "},");
                            }
                        }
                    }
                }
                StringBuilder messageIdss = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    // Keeps the last min(size, 10) entries. For example, 25 ids gives size 10 and
                    // indices 15..24, while 4 ids gives indices 0..3.
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageDataModel = messageIds.get(i);
                        if (messageDataModel != null) {
                            messageIdss.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }
                StringBuilder proMessages = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String messageDataModel = processedMessages.get(i);
                        if (messageDataModel != null) {
                            proMessages.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }

                // The Crashlytics report carries isLocked, the processed tokens and the message
                // ids. The errorLog below omits those three.
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("handplayed mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+proMessages.toString()
                                + "        messageIds=    "+messageIdss.toString()
                        )

                );
                App.errorLog(TAG,
                        "handplayed mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                );
                // The handler is built without an explicit Looper, so it posts to the looper of
                // the thread running this method.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 7: bid
        } else if (messageData.type == 7) {
            // Unlike a played card, a bid is accepted for any seat, including relative 0, as long
            // as it matches the current turn.
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);
            if (relativeTurnIndex == spadesGame.getRelativeTurn()) {
                lastSentMessages.clear();
                // The final false argument is passed to setSelectedBid for a bid that came from a
                // message. The same pattern is used for the trump type below.
                spadesGame.setSelectedBid(messageData.bid, messageData.isBlindNil, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            } else {
                // The flag is cleared only by the next accepted build-cards message.
                isBidWrongTime = true;
                StringBuilder historical = new StringBuilder();
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {

                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "}," );

                            }
                        }
                    }
                }
                StringBuilder messageIdss = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    // This is the same last-10 window as in the played-card branch.
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageDataModel = messageIds.get(i);
                        if (messageDataModel != null) {
                            messageIdss.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }
                StringBuilder proMessages = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String messageDataModel = processedMessages.get(i);
                        if (messageDataModel != null) {
                            proMessages.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("bid mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+proMessages.toString()
                                + "        messageIds=    "+messageIdss.toString()


                        )
                );
                // This log omits isLocked, the processed tokens and the message ids that the
                // Crashlytics report above includes.
                App.errorLog(TAG,
                        "bid mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()

                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 9: trump card type
        } else if (messageData.type == 9) {
            // The trump type follows the same turn rule as a bid: it is accepted for any seat that
            // matches the current turn.
            int relativeTurnIndex = relativeTurnIndex(messageData.turn);
            if (relativeTurnIndex == spadesGame.getRelativeTurn()) {
                lastSentMessages.clear();
                spadesGame.setTrumpCardType(messageData.trumpCardType, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            } else {
                // The flag is cleared only by the next accepted build-cards message.
                isTrumpWrongTime = true;
                StringBuilder historical = new StringBuilder();
                if (getHistoricalMessages() != null && getHistoricalMessages().size() > 0) {
                    ArrayList<MessageDataModel> arrayList = getHistoricalMessages();
                    if (arrayList != null && arrayList.size() > 0) {

                        for (int i = 0; i < arrayList.size(); i++) {
                            MessageDataModel messageDataModel = arrayList.get(i);
                            if (messageDataModel != null) {
                                historical.append("{ token:" + messageDataModel.messageToken + " turn:" + messageDataModel.turn + " username:" + messageDataModel.userName + "}," );

                            }
                        }
                    }
                }
                StringBuilder messageIdss = new StringBuilder();
                if (messageIds != null && messageIds.size() > 0) {
                    // This is the same last-10 window as in the other branches.
                    int size = messageIds.size() < 10 ? messageIds.size() : 10;
                    for (int i = messageIds.size() - size; i < messageIds.size(); i++) {
                        String messageDataModel = messageIds.get(i);
                        if (messageDataModel != null) {
                            messageIdss.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }
                StringBuilder proMessages = new StringBuilder();
                if (processedMessages != null && processedMessages.size() > 0) {
                    int size = processedMessages.size() < 10 ? processedMessages.size() : 10;
                    for (int i = processedMessages.size() - size; i < processedMessages.size(); i++) {
                        String messageDataModel = processedMessages.get(i);
                        if (messageDataModel != null) {
                            proMessages.append("{ " + messageDataModel + " }, ");
                        }
                    }
                }
                FirebaseCrashlytics.getInstance().recordException(
                        new IllegalArgumentException("trump mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " isLocked" + isLockedForTest
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                                + "        processed messages=    "+proMessages.toString()
                                + "        messageIds=    "+messageIdss.toString()

                        )
                );
                App.errorLog(TAG,
                        "trump mesajı yanlıs zamanda geldi "
                                + " gameMode=" + gameMode
                                + " roomtoken=" + room.getRoomToken()
                                + " handCount=" + (spadesGame.getHandCount() - 1)
                                + " current message= "+ messageData.messageToken
                                + " trumpCardType=" + spadesGame.getTrumpCardType()
                                + " whoBid=" + spadesGame.getWhoBid()
                                + " message relativeturn=" + relativeTurnIndex
                                + " room relativeturn=" + spadesGame.getRelativeTurn()
                                + " client turn=" + turn
                                + " client user=" + userName
                                + " message turn=" + messageData.turn
                                + " message user=" + messageData.userName
                                + " isBuildCardError=" + isBuilCardError()
                                + "        historical messages=    "+historical.toString()
                );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        // 0: build cards (new deal)
        } else if (messageData.type == 0) {
            // The loading dialog is dismissed 3 seconds after every type-0 message, including
            // duplicates and malformed decks.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissCenterLoadingDialog();
                }
            }, 3000);
            // Each build-cards token is handled at most once. A repeated token only schedules
            // onSimulateMessageFinished.
            if (!buildCardsTokens.contains(messageData.messageToken)) {
                // Only a full 52-card deck is accepted. A null list or any other size is reported
                // and skipped without changing the game state.
                if (messageData.cards != null && messageData.cards.size() == 52) {
                    App.infoLog(TAG, "buildcards first card " + messageData.cards.get(0).type + " " + messageData.cards.get(0).number);
                    App.infoLog(TAG, "oyun olusturulmus, kagıtları aldım artık tesekkurler ;)");

                    // Only the first deal is applied while isCardsBuildReceived is true. A later
                    // build-cards message with a new token goes to the error branch instead of
                    // redealing.
                    if (!isCardsBuildReceived) {
                        // The wrong-time and build-error flags are cleared here, so each one
                        // describes only the current deal.
                        isBuilCardError = false;
                        isHandPlayedWrongTime = false;
                        isBidWrongTime = false;
                        isTrumpWrongTime = false;
                        // keep only the last 12 message ids and processed tokens
                        ArrayList<String> temp = new ArrayList<>();
                        // A size above 11 means at least 12 entries, so size - 12 is never
                        // negative. For example, 30 ids keeps indices 18..29, and 7 ids are all
                        // kept.
                        if (messageIds.size() > 11) {
                            temp.addAll(messageIds.subList(messageIds.size() - 12, messageIds.size()));
                        } else {
                            temp.addAll(messageIds);
                        }
                        messageIds.clear();
                        // The sublist is copied into temp before clear(), because a subList view
                        // of messageIds would not survive clearing its backing list.
                        messageIds.addAll(temp);
                        temp = new ArrayList<>();
                        if (processedMessages.size() > 11) {
                            temp.addAll(processedMessages.subList(processedMessages.size() - 12, processedMessages.size()));
                        } else {
                            temp.addAll(processedMessages);
                        }
                        processedMessages.clear();
                        processedMessages.addAll(temp);
                        // Clearing temp after addAll does not empty processedMessages, because
                        // addAll copied the elements.
                        temp.clear();
                        messageDatas.clear();
                        lastSentMessages.clear();
                        // handCount counts accepted deals handled by this activity, not hands
                        // reported by spadesGame.
                        handCount++;
                        App.infoLog(TAG, "handCount=" + handCount);

                        // The token is recorded before the delayed setup runs. A copy of the same
                        // message arriving within that second is therefore already treated as a
                        // duplicate.
                        buildCardsTokens.add(messageData.messageToken);
                        lastBuildCardsMessageToken = messageData.messageToken;
                        buildCardsMessageData = messageData;
                        isCardsBuildReceived = true;
                        // The game is initialised 1 second later, and processing stays flagged
                        // meanwhile. This branch does not call onSimulateMessageFinished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRoomProperties();
                                spadesGame.dismissRankingDialog();
                                spadesGame.dismissScoreDialog();
                                // messageData is the dequeued local, effectively final, so the
                                // runnable sees this deal's cards even if more messages are queued
                                // meanwhile.
                                spadesGame.initalizeGame(messageData.cards, turn);
                                players.clear();
                                // The player list is rebuilt from room only after
                                // setRoomProperties has run in the same runnable.
                                players.addAll(room.getUsers());
                                updateHandCount();
                                sendNotification(getString(R.string.startedNewGame));
                                showSortedScoreTable();
                                if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true)) {
                                    Utils.vibrate(ACGame.this);
                                }
                                App.infoLog(TAG, "connected update room 2");
                                RoomStateModel roomStateModel = new RoomStateModel();
                                roomStateModel.setRoomToken(room.getRoomToken());
                                // An UPDATE_ROOM emit carrying only the room token follows each
                                // new deal.
                                emit(Method.UPDATE_ROOM, roomStateModel);

                            }
                        }, 1000);



                    } else {
                        // A second deal arriving while one is active marks the deal as an error.
                        // The stored deal is left in place.
                        if (buildCardsMessageData != null) {
                            isBuilCardError = true;
                            try {
                                // Remaining cards are 52 minus the cards dropped so far. For
                                // example, 20 dropped gives 32.
                                App.errorLog(TAG, "BuildCards 2 farklı buildCardsMessage tokens "
                                        + buildCardsMessageData.messageToken + " " + messageData.messageToken+ " remaningcardcount= "+(52-spadesGame.getAllDroppedCards().size()));

                                // The Crashlytics report is sent only when the stored and incoming
                                // tokens differ.
                                if (!buildCardsMessageData.messageToken.equals( messageData.messageToken)) {
                                    FirebaseCrashlytics.getInstance().recordException(
                                            new IllegalArgumentException("BuildCards 2 farklı buildCardsMessage tokens "
                                                    + buildCardsMessageData.messageToken + " " + messageData.messageToken+ " roomtoken= "+room.getRoomToken()+ " remaningcardcount= "+(52-spadesGame.getAllDroppedCards().size())));
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSimulateMessageFinished();
                            }
                        }, 150);
                    }
                } else {
                    // The exception does not include the actual card count. The count appears only
                    // in errorLog.
                    FirebaseCrashlytics.getInstance().recordException(
                            new IllegalArgumentException("BuildCards card null veya size 52 degil")
                    );
                    App.errorLog(TAG, "BuildCards card null veya size 52 degil " + (messageData.cards == null ? "null" : messageData.cards.size()));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSimulateMessageFinished();
                        }
                    }, 150);
                }
            } else {
                // This is a duplicate build-cards token. Nothing is changed, and the queue moves
                // on after 150 ms.
                App.infoLog(TAG, "BuildCards token eklenmiş");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSimulateMessageFinished();
                    }
                }, 150);
            }
        }
    }
}
