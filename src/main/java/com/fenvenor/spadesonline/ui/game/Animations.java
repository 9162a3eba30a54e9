/*
 * Static helpers that move card views on the table. The two remove methods stagger
 * ViewPropertyAnimator slides over a list of cards and take each card off the game view when its
 * own slide ends. The three margin methods tween one margin of the given FrameLayout params with a
 * ValueAnimator and push the params back to the view on every frame.
 */
package com.fenvenor.spadesonline.ui.game;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenor.spadesonline.ui.game.view.BaseIskambilView;

import java.util.ArrayList;

/**
 * Card animations of the table: a finished trick slides off toward its winner, and a played card
 * moves by animating one margin of its layout params.
 */
public class Animations {

    /**
     * Slides the cards by dy, one after another perCardDelay apart, and removes each one from
     * parent when its slide ends.
     */
    public static void animateRemoveTransitionY(ArrayList<BaseIskambilView> cards, int dy, final BaseSpadesGame parent, int duration, int perCardDelay) {
        // Cards start in list order: with perCardDelay 100, the first three cards start at 0, 100
        // and 200 ms.
        for (int i = 0; i < cards.size(); i++) {
            final BaseIskambilView card = cards.get(i);
            // animate() hands back the view's shared property animator, so clearing the listener
            // first drops any listener an earlier animation left on it; translationYBy moves
            // relative to the current translation.
            card.animate().setListener(null).translationYBy(dy).setStartDelay(i * perCardDelay).setDuration(duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // withEndAction runs only when the slide ends normally, so a cancelled
                            // slide leaves the card on the table.
                            parent.removeView(card);
                        }
                    });
        }
    }

    /**
     * Slides the cards by dx, one after another perCardDelay apart, and removes each one from
     * parent when its slide ends.
     */
    public static void animateRemoveTransitionX(ArrayList<BaseIskambilView> cards, int dx, final BaseSpadesGame parent, int duration, int perCardDelay) {
        for (int i = 0; i < cards.size(); i++) {
            final BaseIskambilView card = cards.get(i);
            // Same staggered, relative slide as the Y version, along X; e.g. dx -300 moves each
            // card 300 px left of where it stands.
            card.animate().setListener(null).translationXBy(dx).setStartDelay(i * perCardDelay).setDuration(duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(card);
                        }
                    });
        }
    }

    /**
     * The tween starts from the params' current leftMargin, so these must be the view's own
     * params; e.g. 40 to 200 over 300 ms steps the margin through the values in between.
     */
    public static void animateLeftMarginTranslation(final View view, int targetLeftMargin, final FrameLayout.LayoutParams layoutParams, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.leftMargin, targetLeftMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                // Setting the params again asks for a new layout; changing the margin field alone
                // would not move the view.
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Same tween as the left-margin helper, on topMargin, starting from its current value.
     */
    public static void animateTopMarginTranslation(final View view, int targetTopMargin, final FrameLayout.LayoutParams layoutParams, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.topMargin, targetTopMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Same tween as the left-margin helper, on rightMargin, starting from its current value.
     */
    public static void animateRightMarginTranslation(final View view, int targetRightMargin, final FrameLayout.LayoutParams layoutParams, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.rightMargin, targetRightMargin);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
