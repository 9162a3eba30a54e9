/*
 * Shows an end-of-game ranking dialog with four player slots. Each slot gets an avatar, name,
 * level badge, score, place image and a bar whose height grows with the finishing place. The
 * constructor binds the views, fills the XP lines from the private flag and score, and copies each
 * user into the slot matching their turn. It then computes each bar's target height with
 * getBarHeight, sets up the buttons and calls startLevelAnimation. That method grows every bar
 * from startHeight to its target and then fades in the place frame. startHeight is shared by all
 * of these steps, so the tablet check has to run before any height is computed.
 */
package com.fenvenor.spadesonline.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.ScreenUtils;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.TextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DGRanking extends Dialog {

    /**
     * Base bar height in dp and the unit that getBarHeight multiplies. It is 20 on phones and 30
     * on tablets; the animation also starts every bar from this value.
     */
    private int startHeight = 20;

    /**
     * Kept for resource lookups inside the animation runnable and to reach the host ACGame from
     * the button handlers.
     */
    Context context;

    /**
     * Slot views are indexed by the user's turn, from 0 to 3, not by finishing place; slots 1 to 3
     * below follow the same pattern.
     */
    ImageView slot0Profile, slot0WinnerBadge, slot0LevelBadge;
    TextView slot0LevelText, slot0Name, slot0Score;
    LinearLayout slot0LevelLayout;
    FrameLayout slot0OrderFrame;
    ImageView slot0Star, slot0OrderImage;

    ImageView slot1Profile, slot1WinnerBadge, slot1LevelBadge;
    TextView slot1LevelText, slot1Name, slot1Score;
    LinearLayout slot1LevelLayout;
    FrameLayout slot1OrderFrame;
    ImageView slot1Star, slot1OrderImage;

    ImageView slot2Profile, slot2WinnerBadge, slot2LevelBadge;
    TextView slot2LevelText, slot2Name, slot2Score;
    LinearLayout slot2LevelLayout;
    FrameLayout slot2OrderFrame;
    ImageView slot2Star, slot2OrderImage;

    ImageView slot3Profile, slot3WinnerBadge, slot3LevelBadge;
    TextView slot3LevelText, slot3Name, slot3Score;
    LinearLayout slot3LevelLayout;
    FrameLayout slot3OrderFrame;
    ImageView slot3Star, slot3OrderImage;
    Group slot3Group;

    /**
     * The two XP message lines. Which one is hidden and which one gets the info string depends on
     * isPrivate and score.
     */
    TextView scoreInfo, scoreInfo2;

    /**
     * users may contain nulls; winSlot is compared to a turn index; score is the XP earned;
     * isPrivate switches both the XP text and which buttons are shown.
     */
    public DGRanking(final Context context, ArrayList<UserModel> users, int winSlot, int score,
                     boolean isPrivate) {
        super(context);

        this.context = context;
        // This must run before the heights below are set, because getBarHeight reads startHeight;
        // a tablet doubles as 30 dp base, giving 120 dp for first place.
        if(ScreenUtils.isTablet(context)) {
            startHeight = 30;
        }

        // Window features have to be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent, full-screen window lets the dg_ranking layout supply the whole
            // visible background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Back still dismisses the dialog, but a tap outside it does not, so the player has to use
        // one of the buttons or Back.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The layout has to be set before any findViewById call, or every lookup below returns
        // null.
        setContentView(R.layout.dg_ranking);

        slot0Profile = findViewById(R.id.imProfile0);
        slot0WinnerBadge = findViewById(R.id.imProfileWinner0);

        slot0LevelBadge = findViewById(R.id.imLevel0);
        slot0LevelText = findViewById(R.id.tvLevel0);
        slot0Name = findViewById(R.id.tvName0);
        slot0Score = findViewById(R.id.tvPoint0);
        slot0LevelLayout = findViewById(R.id.viLevel0);
        slot0OrderFrame = findViewById(R.id.flOrder0);
        slot0Star = findViewById(R.id.imStar0);
        slot0OrderImage = findViewById(R.id.imOrder0);

        slot1Profile = findViewById(R.id.imProfile1);
        slot1WinnerBadge = findViewById(R.id.imProfileWinner1);

        slot1LevelBadge = findViewById(R.id.imLevel1);
        slot1LevelText = findViewById(R.id.tvLevel1);
        slot1Name = findViewById(R.id.tvName1);
        slot1Score = findViewById(R.id.tvPoint1);
        slot1LevelLayout = findViewById(R.id.viLevel1);
        slot1OrderFrame = findViewById(R.id.flOrder1);
        slot1Star = findViewById(R.id.imStar1);
        slot1OrderImage = findViewById(R.id.imOrder1);

        slot2Profile = findViewById(R.id.imProfile2);
        slot2WinnerBadge = findViewById(R.id.imProfileWinner2);

        slot2LevelBadge = findViewById(R.id.imLevel2);
        slot2LevelText = findViewById(R.id.tvLevel2);
        slot2Name = findViewById(R.id.tvName2);
        slot2Score = findViewById(R.id.tvPoint2);
        slot2LevelLayout = findViewById(R.id.viLevel2);
        slot2OrderFrame = findViewById(R.id.flOrder2);
        slot2Star = findViewById(R.id.imStar2);
        slot2OrderImage = findViewById(R.id.imOrder2);

        slot3Profile = findViewById(R.id.imProfile3);
        slot3WinnerBadge = findViewById(R.id.imProfileWinner3);

        slot3LevelBadge = findViewById(R.id.imLevel3);
        slot3LevelText = findViewById(R.id.tvLevel3);
        slot3Name = findViewById(R.id.tvName3);
        slot3Score = findViewById(R.id.tvPoint3);
        slot3LevelLayout = findViewById(R.id.viLevel3);
        slot3OrderFrame = findViewById(R.id.flOrder3);
        slot3Star = findViewById(R.id.imStar3);
        slot3OrderImage = findViewById(R.id.imOrder3);
        slot3Group = findViewById(R.id.group3);

        scoreInfo = findViewById(R.id.tvScoreInfo);
        scoreInfo2 = findViewById(R.id.tvScoreInfo2);

        // There are four cases. Public with score 0 hides the first line and puts the info in the
        // second. Public with score 10 shows the XP line in orange. Any other public score shows
        // it in cream. Private puts the info in the first line and hides the second. INVISIBLE
        // keeps each line's space in the layout.
        if(!isPrivate) {
            if(score == 0) {
                scoreInfo.setVisibility(View.INVISIBLE);
                scoreInfo2.setText(context.getString(R.string.xp_info));
            } else {
                // Both branches set the same texts and differ only in the XP line's color; for
                // example, score 10 gives "YOU EARN 10 XP." in orange.
                if(score == 10) {
                    scoreInfo.setText("YOU EARN " + score + " XP.");
                    scoreInfo2.setText(context.getString(R.string.xp_info));
                    scoreInfo.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    scoreInfo.setText("YOU EARN " + score + " XP.");
                    scoreInfo2.setText(context.getString(R.string.xp_info));
                    scoreInfo.setTextColor(context.getResources().getColor(R.color.cream));
                }
            }
        } else {
            scoreInfo.setText(context.getString(R.string.xp_info));
            scoreInfo2.setVisibility(View.INVISIBLE);
        }

        // Place frames start fully transparent and only become visible when their bar's grow
        // animation ends.
        slot0OrderFrame.setAlpha(0);
        slot1OrderFrame.setAlpha(0);
        slot2OrderFrame.setAlpha(0);
        slot3OrderFrame.setAlpha(0);

        // Defaults for slots no user fills; such a bar animates from startHeight to startHeight,
        // so it stays at base height.
        int slot0Height = startHeight;
        int slot1Height = startHeight;
        int slot2Height = startHeight;
        int slot3Height = startHeight;

        // Null entries are skipped and turns outside 0 to 3 match no case. If two users share a
        // turn, the later one overwrites that slot.
        for(int i = 0; i < users.size(); i++) {
            UserModel user = users.get(i);
            if(user != null) {
                switch (user.getTurn()) {
                    case 0:
                        // A missing or empty avatar URL falls back to the bundled avatarRes
                        // resource with an empty-profile placeholder; otherwise the URL is loaded.
                        // Both are cropped by CircleTransform. Exceptions are caught so a failed
                        // avatar load does not stop the rest of the slot from being filled.
                        try {
                            String url = user.getAvatarUrl();
                            if(!(url != null && !url.equals("")))
                                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(slot0Profile);
                            else
                                Picasso.get().load(url).transform(new CircleTransform()).into(slot0Profile);
                        } catch (Exception e) {
                        }
                        // A null name leaves whatever text the layout already holds.
                        if(user.getName() != null)
                            slot0Name.setText(user.getName());
                        slot0LevelText.setText(Integer.toString(user.getLevel().getLevel()));
                        slot0LevelBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                        slot0Score.setText(user.getScore() + "");
                        // gameOrder is zero-based, so 1 is added to get the place from 1 to 4; for
                        // example, gameOrder 0 gives place 1, image one, a visible star and an 80
                        // dp bar on a phone.
                        int order0 = user.getGameOrder() + 1;

                        slot0OrderImage.setImageResource(getOrderDrawableRes(order0));

                        if(order0 == 1) {
                            slot0Star.setVisibility(View.VISIBLE);
                        } else {
                            slot0Star.setVisibility(View.GONE);
                        }

                        // The winner mark follows winSlot, a turn index, and not the place, so it
                        // can sit on a different slot from the star.
                        if(winSlot == 0) {
                            slot0WinnerBadge.setVisibility(View.VISIBLE);
                            slot0LevelLayout.setBackgroundResource(R.drawable.bg_score_orange);
                        } else {
                            slot0WinnerBadge.setVisibility(View.GONE);
                            slot0LevelLayout.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                        // This is the target in dp; startLevelAnimation converts it to pixels.
                        slot0Height = getBarHeight(order0);
                        break;
                    // Same steps as slot 0, but writing to the slot 1 views and slot1Height.
                    case 1:
                        try {
                            String url = user.getAvatarUrl();
                            if(!(url != null && !url.equals("")))
                                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(slot1Profile);
                            else
                                Picasso.get().load(url).transform(new CircleTransform()).into(slot1Profile);
                        } catch (Exception e) {
                        }
                        if(user.getName() != null)
                            slot1Name.setText(user.getName());
                        slot1LevelText.setText(Integer.toString(user.getLevel().getLevel()));
                        slot1LevelBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                        slot1Score.setText(user.getScore() + "");
                        int order1 = user.getGameOrder() + 1;

                        slot1OrderImage.setImageResource(getOrderDrawableRes(order1));

                        if(order1 == 1) {
                            slot1Star.setVisibility(View.VISIBLE);
                        } else {
                            slot1Star.setVisibility(View.GONE);
                        }

                        if(winSlot == 1) {
                            slot1WinnerBadge.setVisibility(View.VISIBLE);
                            slot1LevelLayout.setBackgroundResource(R.drawable.bg_score_orange);
                        } else {
                            slot1WinnerBadge.setVisibility(View.GONE);
                            slot1LevelLayout.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                        slot1Height = getBarHeight(order1);
                        break;
                    // Same steps as slot 0, but writing to the slot 2 views and slot2Height.
                    case 2:
                        try {
                            String url = user.getAvatarUrl();
                            if(!(url != null && !url.equals("")))
                                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(slot2Profile);
                            else
                                Picasso.get().load(url).transform(new CircleTransform()).into(slot2Profile);
                        } catch (Exception e) {
                        }
                        if(user.getName() != null)
                            slot2Name.setText(user.getName());
                        slot2LevelText.setText(Integer.toString(user.getLevel().getLevel()));
                        slot2LevelBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                        slot2Score.setText(user.getScore() + "");
                        int order2 = user.getGameOrder() + 1;

                        slot2OrderImage.setImageResource(getOrderDrawableRes(order2));

                        if(order2 == 1) {
                            slot2Star.setVisibility(View.VISIBLE);
                        } else {
                            slot2Star.setVisibility(View.GONE);
                        }

                        if(winSlot == 2) {
                            slot2WinnerBadge.setVisibility(View.VISIBLE);
                            slot2LevelLayout.setBackgroundResource(R.drawable.bg_score_orange);
                        } else {
                            slot2WinnerBadge.setVisibility(View.GONE);
                            slot2LevelLayout.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                        slot2Height = getBarHeight(order2);
                        break;
                    // Same steps as slot 0, but writing to the slot 3 views and slot3Height.
                    case 3:
                        try {
                            String url = user.getAvatarUrl();
                            if(!(url != null && !url.equals("")))
                                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(slot3Profile);
                            else
                                Picasso.get().load(url).transform(new CircleTransform()).into(slot3Profile);
                        } catch (Exception e) {
                        }
                        if(user.getName() != null)
                            slot3Name.setText(user.getName());
                        slot3LevelText.setText(Integer.toString(user.getLevel().getLevel()));
                        slot3LevelBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                        slot3Score.setText(user.getScore() + "");
                        int order3 = user.getGameOrder() + 1;

                        slot3OrderImage.setImageResource(getOrderDrawableRes(order3));

                        if(order3 == 1) {
                            slot3Star.setVisibility(View.VISIBLE);
                        } else {
                            slot3Star.setVisibility(View.GONE);
                        }

                        if(winSlot == 3) {
                            slot3WinnerBadge.setVisibility(View.VISIBLE);
                            slot3LevelLayout.setBackgroundResource(R.drawable.bg_score_orange);
                        } else {
                            slot3WinnerBadge.setVisibility(View.GONE);
                            slot3LevelLayout.setBackgroundResource(R.drawable.bg_score_cream);
                        }
                        slot3Height = getBarHeight(order3);
                        break;
                }
            }
        }

        // A private game shows only Continue; a public game shows Cancel and Repeat.
        if(isPrivate) {
            findViewById(R.id.btnCancel).setVisibility(View.GONE);
            findViewById(R.id.btnRepeat).setVisibility(View.GONE);
            findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRepeat).setVisibility(View.VISIBLE);
            findViewById(R.id.btnContinue).setVisibility(View.GONE);
        }

        // The dialog is dismissed first, and the host activity finishes 100 ms later on a posted
        // message, so finish runs after the dismissal. A host that is not an ACGame is left open.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(context instanceof ACGame) {
                            ((ACGame) context).finish();
                        }
                    }
                }, 100);
            }
        });

        // Behaves the same as Cancel: dismiss, then finish an ACGame host after 100 ms.
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(context instanceof ACGame) {
                            ((ACGame) context).finish();
                        }
                    }
                }, 100);
            }
        });

        // Repeat keeps the activity alive and hands control back to it through
        // scoreDialogDismissed. The cast is unchecked, so this button needs an ACGame context or
        // it throws ClassCastException.
        findViewById(R.id.btnRepeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ((ACGame) context).scoreDialogDismissed();
            }
        });

        // This runs last, so all four target heights are final before the animation is scheduled.
        startLevelAnimation(slot0Height, slot1Height, slot2Height, slot3Height);
    }

    // Bar height in dp for a finishing place: the higher the place, the taller the bar.
    private int getBarHeight(int place) {
        // Place 1 gives 4 units, 2 gives 3, 3 gives 2, and 4 or any other value gives 1; on a
        // phone that is 80, 60, 40 and 20 dp.
        switch(place) {
            case 1:
                return startHeight * 4;
            case 2:
                return startHeight * 3;
            case 3:
                return startHeight * 2;
            case 4:
                return startHeight;
            default:
                return startHeight;
        }
    }

    /**
     * h1 to h4 are dp targets for slots 0 to 3. After a 500 ms delay, all four bars animate
     * together for 500 ms each. Each bar's height in pixels goes from dp2px(startHeight) to
     * dp2px(target), and its place frame then fades in over 400 ms.
     */
    private void startLevelAnimation(final int h1, final int h2, final int h3, final int h4) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both ends are converted from dp to pixels and truncated to int, because
                // LayoutParams.height takes pixels.
                ValueAnimator mAnimatorSlot0 = ValueAnimator.ofInt((int) Utils.dp2px(context.getResources(), startHeight), (int) Utils.dp2px(context.getResources(), h1));
                mAnimatorSlot0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Writing LayoutParams.height alone does not re-measure the view;
                        // requestLayout is what makes each animated value show on screen.
                        slot0LevelLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                        slot0LevelLayout.requestLayout();
                    }
                });

                mAnimatorSlot0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A ViewPropertyAnimator starts on its own, so no start call is needed;
                        // this fires only after the bar has reached its full height.
                        slot0OrderFrame.animate().alpha(1.0F).setDuration(400);
                    }
                });

                mAnimatorSlot0.setDuration(500);
                mAnimatorSlot0.start();

                // Same grow-then-fade sequence for slot 1, with target h2.
                ValueAnimator mAnimatorSlot1 = ValueAnimator.ofInt((int) Utils.dp2px(context.getResources(), startHeight), (int) Utils.dp2px(context.getResources(), h2));
                mAnimatorSlot1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        slot1LevelLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                        slot1LevelLayout.requestLayout();
                    }
                });

                mAnimatorSlot1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot1OrderFrame.animate().alpha(1.0F).setDuration(400);
                    }
                });

                mAnimatorSlot1.setDuration(500);
                mAnimatorSlot1.start();

                // Same sequence for slot 2, with target h3.
                ValueAnimator mAnimatorSlot2 = ValueAnimator.ofInt((int) Utils.dp2px(context.getResources(), startHeight), (int) Utils.dp2px(context.getResources(), h3));
                mAnimatorSlot2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        slot2LevelLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                        slot2LevelLayout.requestLayout();
                    }
                });

                mAnimatorSlot2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot2OrderFrame.animate().alpha(1.0F).setDuration(400);
                    }
                });

                mAnimatorSlot2.setDuration(500);
                mAnimatorSlot2.start();

                // Same sequence for slot 3, with target h4; the three other animators run in
                // parallel with this one, not one after another.
                ValueAnimator mAnimatorSlot3 = ValueAnimator.ofInt((int) Utils.dp2px(context.getResources(), startHeight), (int) Utils.dp2px(context.getResources(), h4));
                mAnimatorSlot3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        slot3LevelLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                        slot3LevelLayout.requestLayout();
                    }
                });

                mAnimatorSlot3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        slot3OrderFrame.animate().alpha(1.0F).setDuration(400);
                    }
                });

                mAnimatorSlot3.setDuration(500);
                mAnimatorSlot3.start();

            }
        }, 500);
    }

    /**
     * Maps places 1 to 4 to their number drawables. Any other place returns 0, and
     * setImageResource(0) leaves the ImageView with no image.
     */
    private int getOrderDrawableRes(int order) {
        switch(order) {
            case 1:
                return R.drawable.one;
            case 2:
                return R.drawable.two;
            case 3:
                return R.drawable.three;
            case 4:
                return R.drawable.four;
            default:
                return 0;
        }
    }

}
