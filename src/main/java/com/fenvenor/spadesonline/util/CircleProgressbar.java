/*
 * Both rings are drawn on one oval, which updateBounds fits inside the view's padding and stroke
 * widths. The sweep gradient is rebuilt whenever the oval or the colours change, since its centre
 * is fixed when it is made. progress, from 0 to 100, sets the arc's sweep; it changes through
 * setProgress directly or through a ValueAnimator that calls setProgress on every frame. Only one
 * animator runs at a time: a new animation, stopAnimation, or detaching from the window cancels
 * the current one.
 */
package com.fenvenor.spadesonline.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows a progress of 0 to 100: a background ring and, over it, an arc from the top
 * going clockwise, painted with a two-colour gradient.
 */
public class CircleProgressbar extends View {
    private static final int DEFAULT_ANIMATION_MILLIS = 1500;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private float progress = 0;
    /**
     * Start and end share one colour, so the arc is a plain colour until setForgroundGradientColor
     * sets two.
     */
    private int gradientStartColor = 0xFF4CAF50;
    private int gradientEndColor = 0xFF4CAF50;
    private ValueAnimator animator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(0x33000000);
        backgroundPaint.setStrokeWidth(4 * density);

        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setStrokeWidth(4 * density);
    }

    /**
     * The width is in pixels, not dp. The oval is recomputed because its inset depends on the
     * wider stroke.
     */
    public void setBackgroundProgressWidth(int width) {
        backgroundPaint.setStrokeWidth(width);
        updateBounds();
        invalidate();
    }

    public void setForegroundProgressWidth(int width) {
        foregroundPaint.setStrokeWidth(width);
        updateBounds();
        invalidate();
    }

    public void setForgroundGradientColor(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
        updateShader();
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Sets the progress at once, clamped to 0..100.
     */
    public void setProgress(float progress) {
        // Example: 150 becomes 100 and -5 becomes 0. onDraw reads the sweep from this value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        animateTo(progress, DEFAULT_ANIMATION_MILLIS, false);
    }

    /**
     * Runs from the current progress to the given one in the given time at an even pace.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        animateTo(progress, duration, true);
    }

    /**
     * Stops a running animation where it is.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target, int duration, boolean linear) {
        // Cancelling first makes the new animation start from the value the old one had reached.
        stopAnimation();
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(duration);
        animator.setInterpolator(linear ? new LinearInterpolator() : new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    private void updateBounds() {
        // Strokes are centred on the oval's edge, so the oval is pulled in by half the wider
        // stroke to keep both rings inside the square.
        float inset = Math.max(backgroundPaint.getStrokeWidth(), foregroundPaint.getStrokeWidth()) / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Example: a 200 x 120 view with no padding and 8 px strokes gives size 120, left 40, top
        // 0 and inset 4, so the oval is (44, 4, 156, 116).
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
        updateShader();
    }

    private void updateShader() {
        // With null positions, the two colours spread evenly around the full circle, so the
        // gradient runs once from the start colour to the end colour and meets itself at the top.
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(),
                new int[]{gradientStartColor, gradientEndColor}, null);
        // The sweep starts at 3 o'clock; turned back a quarter so it starts at the top like the arc.
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(matrix);
        foregroundPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(oval, backgroundPaint);
        // The arc starts at -90, the top, and sweeps clockwise in screen coordinates: progress 25
        // gives 90 degrees, ending at 3 o'clock.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, foregroundPaint);
    }
}
