/*
 * Panel of bid buttons 0 to 13 that slides down from above the game area when shown, and slides
 * back up and removes itself when dismissed. show applies the maxBid limit to the buttons, adds
 * the panel with bottom-centre params and animates it in. A click checks the connection and
 * whether the game may send, reports the button's tag as the bid and then dismisses. The layout
 * params are built once in init, placing the panel one card height plus 5dp above the bottom, and
 * isShow tracks whether the panel is currently up.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.util.Utils;

import java.util.ArrayList;

public class BidSelectionLayout extends LinearLayout implements View.OnClickListener {
    public final static int KOZ_MACA_TYPE = 1;
    private OnBidSelectedListener onBidSelectedListener;
    private BaseSpadesGame parent;
    private ArrayList<Button> buttons = new ArrayList<>();
    private FrameLayout.LayoutParams layoutParams;
    private boolean isShow = false;
    private int type;
    private int maxBid;
    private Context context;

    public BidSelectionLayout(Context context, OnBidSelectedListener onBidSelectedListener, BaseSpadesGame parent, int maxBid, boolean isBlind) {
        super(context);
        this.context = context;
        this.onBidSelectedListener = onBidSelectedListener;
        this.parent = parent;
        this.maxBid = maxBid;
        init();
    }

    public BidSelectionLayout(Context context, OnBidSelectedListener onBidSelectedListener, BaseSpadesGame parent, int maxBid, int type) {
        super(context);
        this.context = context;
        this.onBidSelectedListener = onBidSelectedListener;
        this.parent = parent;
        this.maxBid = maxBid;
        this.type = type;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.bid_select_layout, this);
        // Buttons are listed in order 0 to 13, but the bid that is sent and the maxBid check both
        // come from each button's tag, not its list position.
        buttons.add(findViewById(R.id.zeroBtn));
        buttons.add(findViewById(R.id.oneBtn));
        buttons.add(findViewById(R.id.twoBtn));
        buttons.add(findViewById(R.id.threeBtn));
        buttons.add(findViewById(R.id.fourBtn));
        buttons.add(findViewById(R.id.fiveBtn));
        buttons.add(findViewById(R.id.sixBtn));
        buttons.add(findViewById(R.id.sevenBtn));
        buttons.add(findViewById(R.id.eightBtn));
        buttons.add(findViewById(R.id.nineBtn));
        buttons.add(findViewById(R.id.tenBtn));
        buttons.add(findViewById(R.id.elevenBtn));
        buttons.add(findViewById(R.id.twelveBtn));
        buttons.add(findViewById(R.id.thirteenBtn));

        // Uses the card-width formula with its own factors; e.g. gameWidth 1400 and w 0.87 gives
        // cardWidth 174, so baseM is 261 plus 5dp (271 px at density 2).
        float w = App.isSmallHeight ? 0.77f :  0.87f;
        int cardWidth = (int) ((parent.getGameWidth() * w) / 7);
        int baseM = (int) (cardWidth * 1.5f + 5 * App.metrics.density);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = baseM;
    }

    /**
     * A maxBid of -1 enables every bid; otherwise only bids up to maxBid (the spade count in Whiz)
     * are enabled. A tag that is not an integer makes parseInt throw.
     */
    private void intializeButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            if (maxBid == -1 || Integer.parseInt(buttons.get(i).getTag().toString()) <= maxBid) {
                buttons.get(i).setEnabled(true);
                buttons.get(i).setOnClickListener(this);
            } else {
                buttons.get(i).setEnabled(false);
                buttons.get(i).setOnClickListener(null);
            }

        }
    }

    public void dismiss() {
        // Listeners are dropped before the slide-out, so a second tap during the 500 ms animation
        // cannot send another bid.
        removeButtonsClickListener();
        isShow = false;
        // Slides up by the parent's height, off the top; the view is removed from the parent only
        // when the animation ends.
        animate().translationY(-parent.getHeight()).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(BidSelectionLayout.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onClick(View v) {
        // With no connection, or when the game refuses messages, the click is ignored and the
        // panel stays open with its listeners, so the user can tap again.
        if (!Utils.checkConnection(context)) {
            BaseActivity.showToast(context, context.getString(R.string.checkConnection), Toast.LENGTH_LONG);
            return;
        }
        if (!parent.canSendMessage())
            return;

        if (onBidSelectedListener != null)
            onBidSelectedListener.onSelected(Integer.parseInt(v.getTag().toString()), false);
        dismiss();
    }

    public void removeButtonsClickListener() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setOnClickListener(null);
        }
    }

    public void show() {
        // Restores the click listeners that dismiss cleared and applies the maxBid limit before
        // the panel appears.
        intializeButtons();
        isShow = true;
        parent.addView(this, layoutParams);
        // Starts one parent-height above its place and slides to translation 0 over 500 ms.
        setTranslationY(-parent.getHeight());
        animate().translationY(0).setDuration(500);
    }

    public interface OnBidSelectedListener {
        void onSelected(int number, boolean isBlind);
    }
}
