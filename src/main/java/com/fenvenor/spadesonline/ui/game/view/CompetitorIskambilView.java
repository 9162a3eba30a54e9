/*
 * Card played by another seat: the constructor runs init, which sets the card image, shrinks the
 * card by CARD_SCALE, places it at that seat's edge and at once starts sliding it toward the table
 * centre. After 100 ms a deal sound plays if sound effects are on. When the move's duration ends,
 * the card is removed from the competitor's hand and passed to competitor.dropCard. The context
 * must be an ACGame for the sound call's cast to succeed.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.Animations;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.Player;
import com.fenvenor.spadesonline.util.Preferences;

public class CompetitorIskambilView extends BaseIskambilView {
    private Player competitor;
    private Context context;

    public CompetitorIskambilView(Context context, BaseSpadesGame game, IskambilModel iskambilModel, int index, int seat, Player competitor) {
        super(context, game, iskambilModel, index, seat, false);
        this.competitor = competitor;
        this.context = context;
        // init runs last, so the sizes, model and competitor are all set when the layout and
        // animation start.
        init(context);
    }

    private void dropCardAnimation() {

        App.infoLog("ONLINE BATAK", "simulate Animasyonu ba\u015fl\u0131yor");
        int duration = SCALE_DURATION;

        // Seat 0 does not move; seats 1 and 3 slide their side margin, and seat 2 slides its top
        // margin. Example: gameWidth 1800 and cardWidth 178 give a target margin of 900 - 178 + 29
        // = 751.
        switch (seat) {
            case 0:
                break;
            case 1:
                Animations.animateLeftMarginTranslation(this, gameWidth / 2 - cardWidth + cardWidth / 6, cardLayoutParams, duration);
                break;
            case 2:
                Animations.animateTopMarginTranslation(this, gameHeight / 2 - cardHeight + cardHeight / 8, cardLayoutParams, duration);
                break;
            case 3:
                Animations.animateRightMarginTranslation(this, gameWidth / 2 - cardWidth + cardWidth / 6, cardLayoutParams, duration);
                break;
        }

       // Handler() with no looper binds to the calling thread's looper, so this must run on a
       // thread that has one, such as the UI thread.
       new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true)) {
                    ((ACGame) context).playDealSound();
                }
            }
        }, 100);


        // Fires after the same SCALE_DURATION as the move, so the card reaches the centre before
        // it is taken from the hand and dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                competitor.removeSelectedOwnCard(getIskambilModel());
                App.infoLog("ONLINE BATAK", "simulate Animasyonu bitti");
                competitor.dropCard(CompetitorIskambilView.this, true);
            }
        }, duration);

    }

    @Override
    public void initializeLayoutParams() {
        // The shared size fields are scaled in place, so each call shrinks the card by another
        // factor of 0.8.
        cardHeight = (int) (cardHeight * CARD_SCALE);
        cardWidth = (int) (cardWidth * CARD_SCALE);
        setCompetitorPlayerCardLayoutParams();
        dropCardAnimation();
    }

    private void setCompetitorPlayerCardLayoutParams() {
        int margin = 0;

        cardLayoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);

        switch (seat) {
            case 0:
                break;
            case 1:
                cardLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                margin = (int) (80 * App.metrics.density);
                cardLayoutParams.leftMargin = margin;
                // Integer division gives a quarter minus an eighth of the height; e.g. cardHeight
                // 267 gives 66 - 33 = 33.
                cardLayoutParams.bottomMargin = cardHeight / 4 - cardHeight / 8;
                break;
            case 2:
                cardLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                margin = (int) (20 * App.metrics.density);
                cardLayoutParams.topMargin = margin;
                // Seat 2 keeps only the 20dp top margin; margin is reset so its left margin is
                // zero.
                margin = 0;
                cardLayoutParams.leftMargin = margin;
                break;
            case 3:
                cardLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                margin = (int) (80 * App.metrics.density);
                cardLayoutParams.rightMargin = margin;
                cardLayoutParams.bottomMargin = cardHeight / 4 - cardHeight / 8;
                break;
        }
        setLayoutParams(cardLayoutParams);
    }

}
