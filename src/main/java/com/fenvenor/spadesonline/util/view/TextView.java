/*
 * A subclass of AppCompatTextView that adds no behaviour. Its three constructors only forward to
 * the superclass. GradientTextView extends it, and NotificationView uses it for its message.
 */
package com.fenvenor.spadesonline.util.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used in layouts as com.fenvenor.spadesonline.util.view.TextView.
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
