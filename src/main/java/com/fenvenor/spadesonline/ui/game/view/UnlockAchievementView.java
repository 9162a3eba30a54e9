/*
 * Shows a popup announcing an unlocked achievement on top of an activity's layout. show() attaches
 * the view to the root of the activity's content, fills in the title, XP and image, slides the
 * popup down from above after a delay, and plays confetti once it lands. A delayed task then
 * slides the popup back up, stops the confetti and detaches the view. The popup's translationY is
 * shared state: entry sets it, and dismissal reads it to decide whether to run.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.AchievementModel;

public class UnlockAchievementView extends FrameLayout {
    private Activity context;
    private TextView tvAchievementTitle;
    private TextView tvAchievementXP;
    private ImageView imAchievement;
    private FrameLayout flAchievementPopup;
    private LottieAnimationView lvConfetti;
    private ViewGroup viewGroup;

    public UnlockAchievementView(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs only when the popup sits fully in place at translation 0. If the entry slide has not
     * reached 0, nothing happens and the view stays attached.
     */
    private void dismissUnlockAchievementPopup() {
        if (flAchievementPopup.getTranslationY() == 0) {
            flAchievementPopup.animate()
                    .translationY(-120 * App.metrics.density)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Hides the popup, stops the confetti and detaches the view only after
                            // the upward slide ends, so the exit stays visible for its full 500
                            // ms.
                            flAchievementPopup.setVisibility(View.GONE);
                            lvConfetti.cancelAnimation();
                            if (viewGroup != null)
                                viewGroup.removeView(UnlockAchievementView.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
        }
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.unlock_achievement_popup, this);

        tvAchievementTitle = findViewById(R.id.tvAchievementTitle);
        tvAchievementXP = findViewById(R.id.tvAchievementXP);
        imAchievement = findViewById(R.id.imAchievement);
        flAchievementPopup = findViewById(R.id.flAchievementPopup);
        lvConfetti = findViewById(R.id.lvConfetti);
    }

    public void show(AchievementModel achievementModel) {
        // Takes the first child of the activity's content frame, which is the activity's own
        // layout root. If it is null, the view is never attached, but the text and animations are
        // still set.
        viewGroup = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Lifts the overlay 4 dp in z so it draws above siblings with lower elevation; at density
        // 2 this is 8 px.
        setElevation(4 * App.metrics.density);
        if (viewGroup != null)
            viewGroup.addView(this, params);

        if (achievementModel != null) {

            if (achievementModel.getTitle() != null)
                tvAchievementTitle.setText(achievementModel.getTitle());

            tvAchievementXP.setText(achievementModel.getXP() + "");
            imAchievement.setImageResource(achievementModel.getDrawableActiveId());
        }

        // Resets the popup to 120 dp above its place (-240 px at density 2) so every show starts
        // off screen. The 700 ms delay plus 500 ms slide puts it in place at 1200 ms.
        flAchievementPopup.setTranslationY(-120 * App.metrics.density);
        flAchievementPopup.animate()
                .translationY(0)
                .setDuration(500)
                .setStartDelay(700)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        lvConfetti.playAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
        // Dismissal sets the popup to GONE, so it must be made visible again on each show.
        flAchievementPopup.setVisibility(View.VISIBLE);

        // Slide the popup away again after a few seconds
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissUnlockAchievementPopup();
            }
        }, 7000);
    }
}
