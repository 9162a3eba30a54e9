/*
 * Paints the letters with a vertical linear gradient from TOP_COLOR at the top edge to
 * BOTTOM_COLOR at the bottom. The shader is rebuilt whenever the view's size changes, so the
 * gradient always spans the current height.
 */
package com.fenvenor.spadesonline.util.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A text view whose letters are painted with a vertical gold gradient.
 */
public class GradientTextView extends TextView {
    private static final int TOP_COLOR = 0xFFFDBD28;
    private static final int BOTTOM_COLOR = 0xFFF47601;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from y 0 to the new height h, so a stale shader would no longer match
        // after a resize. CLAMP repeats the end colours outside 0..h.
        getPaint().setShader(new LinearGradient(0, 0, 0, h, TOP_COLOR, BOTTOM_COLOR, Shader.TileMode.CLAMP));
    }
}
