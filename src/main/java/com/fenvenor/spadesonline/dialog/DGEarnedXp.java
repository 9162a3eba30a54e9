/*
 * Shows a full-screen dialog that displays an XP amount passed in by the caller and closes on an
 * outside tap, the back key, the close icon, or the continue button.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;

public class DGEarnedXp extends Dialog {
    public DGEarnedXp(Context context, int xp) {
        super(context);



        // The title feature is dropped before setContentView, as the framework requires, and the
        // window is then stretched to full screen over a transparent background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!= null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dg_earned_xp);
        TextView tvValueXp = findViewById(R.id.tvValueXp);

        // The number is shown without grouping or a sign prefix, so 1200 appears as "1200" and a
        // negative value keeps its minus.
        tvValueXp.setText(Integer.toString(xp));

        ImageView imClose = findViewById(R.id.imClose);
        Button btnContinue = findViewById(R.id.btnContinue);

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The continue button only dismisses the dialog, just like the close icon, so callers see
        // no difference between the two.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
