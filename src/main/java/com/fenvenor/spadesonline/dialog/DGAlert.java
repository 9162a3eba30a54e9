/*
 * Non-cancelable alert dialog in one of two shapes: a single neutral ("natural") button, or a
 * positive/negative pair. Each constructor stores its texts and listeners in fields and then calls
 * init. init inflates the layout, fills the title and message, wires all three buttons and hides
 * the ones the chosen shape does not use. Every button dismisses the dialog before calling its
 * listener, and each listener may be null.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.view.Button;
import com.fenvenor.spadesonline.util.view.TextView;

public class DGAlert extends Dialog{

    /**
     * These values select which buttons init leaves visible.
     */
    private static final int TYPE_NATURAL = 0;
    private static final int TYPE_BOTH = 1;
    Button naturalButton, positiveButton, negativeButton;
    TextView titleView, messageView;
    Context context;
    OnPositiveButtonListener positiveListener;
    OnNegativeButtonListener negativeListener;
    OnNaturalButtonListener naturalListener;
    String title, message, positiveText, negativeText, naturalText;

    public interface OnPositiveButtonListener {
        void click();
    }

    public interface OnNaturalButtonListener {
        void click();
    }

    public interface OnNegativeButtonListener {
        void click();
    }

    /**
     * Single-button form; the fields must be assigned before init, because init reads them.
     */
    public DGAlert(Context context, String title, String message, OnNaturalButtonListener listener, String btnText) {
        super(context);
        this.context = context;
        this.naturalListener = listener;
        this.title = title;
        this.message = message;
        this.naturalText = btnText;
        init(TYPE_NATURAL);
    }

    /**
     * Two-button form; the natural button gets no listener and is hidden.
     */
    public DGAlert(Context context, String title, String message, OnPositiveButtonListener positiveListener, String positiveText, OnNegativeButtonListener negativeListener, String negativeText) {
        super(context);
        this.context = context;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        init(TYPE_BOTH);
    }

    private void init(int type) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Back presses and outside touches are ignored, so only a button can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dg_alert);

        this.positiveButton = findViewById(R.id.btnPositive);
        this.negativeButton = findViewById(R.id.btnNegative);
        this.naturalButton = findViewById(R.id.btnNatural);
        this.messageView = findViewById(R.id.tvMessage);
        this.titleView = findViewById(R.id.tvTitle);
        // A null title or message leaves the layout's default text in place.
        if(this.title !=null)
            this.titleView.setText(this.title);
        if(this.message !=null)
            this.messageView.setText(this.message);

        // All three buttons are wired whatever the type; hidden buttons simply never receive
        // clicks.
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.click();
                }
            }
        });

        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.click();
                }
            }
        });

        this.naturalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (naturalListener != null) {
                    naturalListener.click();
                }
            }
        });

        // With TYPE_BOTH only the pair stays visible, and any other type shows only the natural
        // button. A null button text keeps the layout's own label.
        if (type == TYPE_BOTH) {
            this.naturalButton.setVisibility(View.GONE);
            if (positiveText != null)
                this.positiveButton.setText(positiveText);
            if (negativeText != null)
                this.negativeButton.setText(negativeText);
        }
        else {
            this.negativeButton.setVisibility(View.GONE);
            this.positiveButton.setVisibility(View.GONE);
            if (naturalText != null)
                this.naturalButton.setText(naturalText);
        }
    }
}
