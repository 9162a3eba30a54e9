package com.fenvenor.spadesonline.util.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.TextViewCompat;

import com.fenvenor.spadesonline.util.FontType;

/**
 * The app's button, used in layouts as com.fenvenor.spadesonline.util.view.Button.
 */
public class Button extends AppCompatButton {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the text appearance style, then the weight of the given font type (the style may
     * reset the typeface).
     */
    public void setTextAppearance(int styleRes, FontType fontType) {
        TextViewCompat.setTextAppearance(this, styleRes);
        setTypeface(Typeface.create(getTypeface(), fontType == FontType.BOLD ? Typeface.BOLD : Typeface.NORMAL));
    }
}
