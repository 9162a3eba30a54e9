/*
 * Single-button overlay that fades in at the centre, left or right of the game area, chosen by
 * mode. Each click reports onChanged(false) to the listener. The layout does not hide itself on a
 * click; the owner calls dismiss, which fades it out and then removes it from the parent.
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
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;

public class ChangeCardLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Placement modes for the constructor; any other value falls back to the centred layout with
     * no margins.
     */
    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private Button changeCardBtn;
    private OnChangeCardListener onChangeCardListener;
    private BaseSpadesGame parent;
    private FrameLayout.LayoutParams layoutParams;
    private int mode;
    private Context context;

    public ChangeCardLayout(Context context, OnChangeCardListener onChangeCardListener, BaseSpadesGame parent, int mode) {
        super(context);
        this.context = context;
        this.onChangeCardListener = onChangeCardListener;
        this.parent = parent;
        this.mode = mode;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.change_card_layout, this);
        changeCardBtn = findViewById(R.id.changeCardBtn);
        changeCardBtn.setOnClickListener(this);

        // Example: mode LEFT at density 2 gives gravity LEFT | CENTER_VERTICAL and a 120 px left
        // margin.
        int gravity = Gravity.CENTER;
        int leftMargin = 0, rightMargin = 0;
        switch (mode) {
            case CENTER:
                gravity = Gravity.CENTER;
                break;
            case LEFT:
                gravity = Gravity.LEFT;
                leftMargin = (int) (60 * App.metrics.density);
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                rightMargin = (int) (60 * App.metrics.density);
                break;
        }
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_VERTICAL is added for every mode; Gravity.CENTER already contains it, so centred
        // placement is unchanged.
        layoutParams.gravity = gravity | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
    }

    public void dismiss() {
        // dismiss leaves the button's listener set, so clicks during the 500 ms fade still reach
        // onChanged.
        animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(ChangeCardLayout.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click reports false for isManuel, and the layout stays on screen.
        if (onChangeCardListener != null)
            onChangeCardListener.onChanged(false);
    }

    public void show() {
        parent.addView(this, layoutParams);
        setAlpha(0);
        animate().alpha(1).setDuration(500);
    }

    public interface OnChangeCardListener {
        void onChanged(boolean isManuel);
    }
}
