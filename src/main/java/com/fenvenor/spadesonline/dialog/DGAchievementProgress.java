/*
 * Dialog showing one achievement's progress. It fills the title, step count, percentage, XP reward
 * and icon from an AchievementModel, then animates a circular progress bar to the percentage. The
 * close icon only dismisses. The other button dismisses and opens the profile screen with an extra
 * asking it to show achievements. Back and taps outside also cancel it.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;
import com.safedk.android.utils.Logger;

public class DGAchievementProgress extends Dialog {

    TextView titleView;
    CircleProgressbar progressView;
    TextView stepView;
    TextView xpView;
    TextView descriptionView;
    TextView descriptionTwoView;
    ImageView iconView;
    ImageView closeView;
    TextView achievementButton;
    /**
     * All setup happens here, and requestWindowFeature must come before setContentView, as Android
     * requires.
     */
    public DGAchievementProgress(@NonNull Context context, final AchievementModel achievementModel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null) {
            // A transparent, full-size window lets the layout draw its own card shape.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dg_achievement_progress);
        this.titleView = findViewById(R.id.tvTitle);
        this.progressView = findViewById(R.id.cpPercent);
        this.descriptionView = findViewById(R.id.tvDescription);
        this.descriptionTwoView = findViewById(R.id.tvDescription2);
        this.stepView = findViewById(R.id.tvStep);
        this.xpView = findViewById(R.id.tvXP);
        this.iconView = findViewById(R.id.imDrawable);
        this.closeView = findViewById(R.id.imClose);
        this.achievementButton = findViewById(R.id.btnGoAchievementPage);

        this.progressView.setForgroundGradientColor(0xFFFDBD28, 0xFFF47601);
        // Both stroke widths are 8dp converted to pixels; for example, density 2.0 gives 16 px.
        this.progressView.setBackgroundProgressWidth((int) (8 * App.metrics.density));
        this.progressView.setForegroundProgressWidth((int) (8 * App.metrics.density));


        // Float division gives, for example, 3 of 4 steps = 75.0. A total of 0 yields Infinity, or
        // NaN when the current step is also 0.
        float percentage = ((float) achievementModel.getCurrentStep() / (float) achievementModel.getTotalStep()) * 100;
        this.titleView.setText(achievementModel.getTitle());
        this.stepView.setText(achievementModel.getCurrentStep() + " / " + achievementModel.getTotalStep());
        this.descriptionView.setText(achievementModel.getSubtitle());
        // The cast truncates, so 66.67 is shown as 66, and the text places the percent sign before
        // the number ("%66").
        this.descriptionTwoView.setText("YOU COMPLETED %" + (int) percentage + " OF ACHIEVEMENT");
        this.xpView.setText("+" + achievementModel.getXP());
        iconView.setImageResource(achievementModel.getDrawableActiveId());
        this.progressView.setProgressWithAnimation(percentage);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        achievementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the profile activity starts, with
                // redirectToAchievements set to true.
                dismiss();
                Intent intent=new Intent(getContext(), ACProfile.class);
                intent.putExtra("redirectToAchievements",true);
                startActivityLogged(getContext(), intent);
            }
        });
    }

    // Logs the call through SafeDK before starting the activity; a null intent is ignored.
    private static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
