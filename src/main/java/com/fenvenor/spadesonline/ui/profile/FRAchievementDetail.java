/*
 * Shows one achievement in a dialog: its title, step count, description, XP reward and active
 * icon, plus a ring filled to the share of steps done. The achievement goes into the fragment
 * arguments in newInstance and is read back when the dialog view is ready.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;

public class FRAchievementDetail extends BaseDialogFragment {
    @BindView(R.id.cpPercent)
    CircleProgressbar cpPercent;
    @BindView(R.id.imDrawable)
    ImageView imDrawable;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvStep)
    TextView tvStep;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvXP)
    TextView tvXP;

    private AchievementModel achievement;

    /**
     * Stores the model as a Serializable argument so it survives fragment recreation;
     * onDialogViewCreated reads it back under the same key.
     */
    public static FRAchievementDetail newInstance(AchievementModel achievement) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("achievement", achievement);

        FRAchievementDetail frAchievementDetail = new FRAchievementDetail();
        frAchievementDetail.setArguments(bundle);

        return frAchievementDetail;
    }

    @Override
    public void onDialogViewCreated() {
        cpPercent.setForgroundGradientColor(Color.rgb(253, 189, 40), Color.rgb(244, 118, 1));
        // The 12 dp width is converted to pixels with the display density, e.g. 36 px at density
        // 3.0.
        cpPercent.setBackgroundProgressWidth((int) (12 * App.metrics.density));
        cpPercent.setForegroundProgressWidth((int) (12 * App.metrics.density));

        achievement = (AchievementModel) getArguments().getSerializable("achievement");

        // Casting the total to float avoids integer division: 3 of 10 steps gives 30.0, where int
        // math would give 0.
        float percent = achievement.getCurrentStep() / (float) achievement.getTotalStep() * 100;
        tvTitle.setText(achievement.getTitle());
        tvStep.setText(achievement.getCurrentStep() + "/" + achievement.getTotalStep());
        tvDescription.setText(achievement.getSubtitle());
        tvXP.setText("+" + achievement.getXP());
        imDrawable.setImageResource(achievement.getDrawableActiveId());

        cpPercent.setProgressWithAnimation(percent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_achievement_detail;
    }
}
