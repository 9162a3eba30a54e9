package com.fenvenor.spadesonline.util;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty bodies, so a listener overrides only what it needs.
 */
public class AnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
