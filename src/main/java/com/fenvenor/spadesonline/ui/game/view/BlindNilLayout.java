/*
 * Centred two-button prompt that fades in over the game area and lets the player either pick blind
 * nil or ask to see their cards. Either click first dismisses the prompt, which clears both
 * listeners and fades out before removing itself, and then notifies the matching listener with
 * false. Both listeners are optional; a null one is skipped.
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

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;

public class BlindNilLayout extends LinearLayout implements View.OnClickListener {
    private Button blindNilBtn, showCardsBtn;
    private OnBlindNilListener onBlindNilListener;
    private OnShowCardsListener onShowCardsListener;
    private BaseSpadesGame parent;
    private FrameLayout.LayoutParams layoutParams;
    private Context context;

    public BlindNilLayout(Context context, OnBlindNilListener onBlindNilListener, OnShowCardsListener onShowCardsListener, BaseSpadesGame parent) {
        super(context);
        this.context = context;
        this.onBlindNilListener = onBlindNilListener;
        this.onShowCardsListener = onShowCardsListener;
        this.parent = parent;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.blind_nil_layout, this);
        blindNilBtn = findViewById(R.id.setBlindNilBtn);
        blindNilBtn.setOnClickListener(this);
        showCardsBtn = findViewById(R.id.showCardsBtn);
        showCardsBtn.setOnClickListener(this);

        // Centred in the parent FrameLayout at its wrapped size.
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
    }

    public void dismiss() {
        // Both listeners are cleared up front, so a second tap during the 500 ms fade cannot fire
        // a choice again.
        removeClickListestener();
        animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view leaves the parent only after it has faded fully to zero alpha.
                parent.removeView(BlindNilLayout.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the callback, so both buttons have already lost their listeners when
        // the chosen listener acts; buttons are matched by identity.
        dismiss();
        if (v == showCardsBtn) {
            if (onShowCardsListener != null)
                onShowCardsListener.click(false);
        } else if (v == blindNilBtn) {
            if (onBlindNilListener != null)
                onBlindNilListener.click(false);
        }
    }

    public void removeClickListestener() {
        showCardsBtn.setOnClickListener(null);
        blindNilBtn.setOnClickListener(null);
    }

    public void show() {
        parent.addView(this, layoutParams);
        // Alpha is set to 0 after adding, so the prompt appears by fading to 1 over 500 ms.
        setAlpha(0);
        animate().alpha(1).setDuration(500);
    }

    public interface OnBlindNilListener {
        void click(boolean blind);
    }

    public interface OnShowCardsListener {
        void click(boolean blind);
    }
}
