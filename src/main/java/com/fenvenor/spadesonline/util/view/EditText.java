/*
 * A subclass of AppCompatEditText that adds no behaviour. Its three constructors pass straight to
 * the superclass, so it can be created in code or inflated from layout XML.
 */
package com.fenvenor.spadesonline.util.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field, used in layouts as com.fenvenor.spadesonline.util.view.EditText.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
