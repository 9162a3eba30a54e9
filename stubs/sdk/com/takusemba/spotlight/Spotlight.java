// Stand-in for Spotlight 1.x's com.takusemba.spotlight.Spotlight (TakuSemba; 1.x is not served here): a
// full-window overlay over the activity that dims the screen, lights each target's shape and shows its
// overlay view in turn; closeCurrentTarget() moves to the next target and, after the last, removes the overlay.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Spotlight {

    private static final long DURATION = 1000L;

    private final Activity activity;
    private final List<Target> targets = new ArrayList<>();
    private int overlayColor = Color.argb(0x99, 0, 0, 0);
    private boolean closedOnTouchedOutside = true;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private SpotlightView spotlightView;
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int overlayColorRes) {
        overlayColor = ContextCompat.getColor(activity, overlayColorRes);
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(Target... targets) {
        this.targets.clear();
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public void start() {
        if (spotlightView != null || targets.isEmpty()) {
            return;
        }
        spotlightView = new SpotlightView(activity, overlayColor);
        // The overlay takes every touch, so the screen under it is not clickable while it is up.
        spotlightView.setClickable(true);
        if (closedOnTouchedOutside) {
            spotlightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCurrentTarget();
                }
            });
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(spotlightView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay appears at once here, while Spotlight 1.x fades it in over its duration
        // first.
        showTarget(0);
    }

    public void closeCurrentTarget() {
        if (spotlightView == null || current < 0) {
            return;
        }
        // Targets switch and the overlay is removed at once here; Spotlight 1.x animates the lit
        // shape closed and fades the overlay out first.
        if (current + 1 < targets.size()) {
            showTarget(current + 1);
        } else {
            spotlightView.removeAllViews();
            ViewGroup parent = (ViewGroup) spotlightView.getParent();
            if (parent != null) {
                parent.removeView(spotlightView);
            }
            spotlightView = null;
            current = -1;
        }
    }

    private void showTarget(int index) {
        current = index;
        Target target = targets.get(index);
        spotlightView.removeAllViews();
        View overlay = target.getOverlay();
        if (overlay != null) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            spotlightView.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        spotlightView.light(target, animation);
    }

    // Dims the window and clears the current target's shape out of the dimming.
    private static class SpotlightView extends FrameLayout {

        private final int overlayColor;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Target target;
        private float value;
        private ValueAnimator animator;

        SpotlightView(Context context, int overlayColor) {
            super(context);
            this.overlayColor = overlayColor;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        void light(Target target, TimeInterpolator interpolator) {
            this.target = target;
            if (animator != null) {
                animator.cancel();
            }
            value = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    value = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(overlayColor);
            if (target != null && target.getShape() != null) {
                target.getShape().draw(canvas, target.getPoint(), value, clearPaint);
            }
        }
    }
}
