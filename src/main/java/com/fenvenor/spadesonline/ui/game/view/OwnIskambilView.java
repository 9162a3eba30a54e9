package com.fenvenor.spadesonline.ui.game.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.Animations;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.Player;
import com.fenvenor.spadesonline.ui.game.gameplay.SpadesRules;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;

/**
 * A card of the local player's hand (seat 0). The hand lies side by side, overlapping, along the
 * bottom of the table. While the listener is set, a tap on a card that may be played on your turn
 * plays it: the card slides to the centre and is dropped for seat 0.
 */
public class OwnIskambilView extends BaseIskambilView implements View.OnClickListener {
    private Player player;
    private Context context;

    public OwnIskambilView(Context context, BaseSpadesGame game, IskambilModel model, int index, Player player, boolean faceDown) {
        super(context, game, model, index, 0, !faceDown);
        this.context = context;
        this.player = player;
        if (faceDown) {
            cardType = REVERSED_CARD;
        }
        init(context);
    }

    @Override
    public void initializeLayoutParams() {
        cardLayoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        cardLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        cardLayoutParams.leftMargin = getHandLeftMargin(index, player.getCards().size());
        cardLayoutParams.bottomMargin = OFFSET_SMALL;
        setLayoutParams(cardLayoutParams);
    }

    /**
     * The hand is centred and spread over at most 90% of the table width; the cards overlap when
     * they do not fit side by side.
     */
    private int getHandLeftMargin(int position, int handSize) {
        int step = cardWidth;
        if (handSize > 1) {
            step = Math.min(cardWidth, ((int) (gameWidth * 0.9f) - cardWidth) / (handSize - 1));
        }
        int handWidth = step * (handSize - 1) + cardWidth;
        return (gameWidth - handWidth) / 2 + position * step;
    }

    /**
     * Slides the card to its place in a hand that has changed size.
     */
    public void moveToHandPosition(int position) {
        index = position;
        Animations.animateLeftMarginTranslation(this, getHandLeftMargin(position, player.getCards().size()), cardLayoutParams, SELECTION_ANIMATION_DURATION);
    }

    public void setEventListener() {
        setOnClickListener(this);
    }

    public void setDisableEventListener() {
        setOnClickListener(null);
        setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (cardType != WILL_DROP_CARD || game.getRelativeTurn() != 0 || !game.isTrumpSelected()) {
            return;
        }
        if (!SpadesRules.tryCanUseThisCard(context, 0, game.getDropCards(), model, player.getCards(), game.getAllDroppedCards())) {
            return;
        }
        if (!Utils.checkConnection(context)) {
            BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
            return;
        }
        if (!game.canSendMessage()) {
            return;
        }
        game.setAutoDropCount(0);
        simulateDropCardForOnline();
    }

    /**
     * Plays this card for the local player: the hand stops taking taps and the turn timer stops,
     * the card slides to the centre and shrinks to the size of the other seats' cards, then it
     * leaves the hand and is dropped.
     */
    public void simulateDropCardForOnline() {
        game.setDisableEventListenerForOwnCardViews();
        game.cancelTimer(-1);
        cardType = SELECTED_CARD;

        // Mirrors the card of seat 2 (CompetitorIskambilView) below the centre; the scaled card
        // keeps its centre, so its lower edge sits half the height difference above the margin.
        int smallCardHeight = (int) (cardHeight * CARD_SCALE);
        int targetLeftMargin = (gameWidth - cardWidth) / 2;
        int targetBottomMargin = gameHeight / 2 - smallCardHeight + smallCardHeight / 8 - (cardHeight - smallCardHeight) / 2;
        animate().setListener(null)
                .translationX(targetLeftMargin - cardLayoutParams.leftMargin)
                .translationY(cardLayoutParams.bottomMargin - targetBottomMargin)
                .scaleX(CARD_SCALE).scaleY(CARD_SCALE)
                .setStartDelay(0).setDuration(TRANSITION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        player.removeSelectedOwnCard(model);
                        player.dropCard(OwnIskambilView.this, false);
                    }
                });

        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
            ((ACGame) context).playDealSound();
        }
    }
}
