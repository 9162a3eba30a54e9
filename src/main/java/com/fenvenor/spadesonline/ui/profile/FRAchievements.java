/*
 * Lists a user's achievements in a three-column grid. The user arrives through the arguments set
 * in newInstance. onViewCreated sorts the achievement list by id, fills in missing titles and
 * subtitles from the two static text arrays, and sets active and passive icons from two resource
 * arrays, all matched by position. It then hands the list to the adapter; tapping an item opens
 * FRAchievementDetail for it and logs an analytics event.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.RecyclerAchievementAdapter;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FRAchievements extends BaseFragment {
    @BindView(R.id.rvLevel)
    RecyclerView rvLevel;

    private UserModel user;
    /**
     * Default titles, in the same order as contents and the two icon arrays; entry i applies to
     * the achievement at position i after sorting by id.
     */
    public static String[] titles = {
            "BONUS 10", "BONUS 100", "BONUS 500", "BONUS 1000", "BONUS 5000", "BONUS 10000", "BONUS 50000", "3 GAME STRIKE",
            "5 GAME STRIKE", "10 GAME STRIKE", "MASTER OF SOLO SPADES", "MASTER OF DOUBLE SPADES", "LORD OF SOLO SPADES",
            "LORD OF DOUBLE SPADES"
    };

    public static String[] contents = {
            "You must play 10 games.", "You must play 100 games.", "You must play 500 games.", "You must play 1000 games.", "You must play 5000 games.",
            "You must play 10000 games.", "You must play 50000 games.", "You must win 3 games row.", "You must win 5 games row.",
            "You must win 10 games row.", "You must win hand with least 6 bid at 50 solo spades hands.",
            "You must win hand with least 6 bid at 50 double spades hands.", "You must win hand with least 8 bid at 60 solo spades hands.",
            "You must win hand with least 8 bid at 60 double spades hands."
    };

    public static FRAchievements newInstance(UserModel user) {
        FRAchievements frAchievements = new FRAchievements();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        frAchievements.setArguments(bundle);
        return frAchievements;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the user under the key that newInstance wrote; the sort below reorders the very
        // list the model returns.
        user = (UserModel) getArguments().getSerializable("user");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rvLevel.setLayoutManager(gridLayoutManager);

        if (user != null) {
            if (user.getAchievements() != null) {
                List<AchievementModel> achievements = user.getAchievements();
                // A sorting failure is printed and ignored, so the loop then matches defaults
                // against the order the list arrived in.
                try {
                    Collections.sort(achievements, new SortSmallToBigIdAchievementsComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs once per default title, so the list must hold at least titles.length
                // entries; any beyond that are left as they came. Text a model already has is
                // kept, and only null or empty text is replaced.
                for (int i = 0; i < titles.length; i++) {
                    AchievementModel achievement = achievements.get(i);
                    if (TextUtils.isEmpty(achievement.getTitle())) {
                        achievement.setTitle(titles[i]);
                    }
                    if (TextUtils.isEmpty(achievement.getSubtitle())) {
                        achievement.setSubtitle(contents[i]);
                    }

                    // Each typed array is obtained and recycled for every item; getResourceId
                    // returns 0 when index i has no resource.
                    TypedArray arr = getContext().getResources().obtainTypedArray(R.array.achievement_active);
                    achievement.setDrawableActiveId(arr.getResourceId(i, 0));
                    arr.recycle();

                    arr = getContext().getResources().obtainTypedArray(R.array.achievement_passive);
                    achievement.setDrawablePassiveId(arr.getResourceId(i, 0));
                    arr.recycle();
                }

                RecyclerAchievementAdapter recyclerAchievementAdapter = new RecyclerAchievementAdapter(getContext(), achievements) {
                    @Override
                    public void onItemClicked(AchievementModel achievement) {
                        FragmentFactory ff = new FragmentFactory.Builder(FRAchievementDetail.newInstance(achievement)).build();
                        // The detail receives the tapped model, which already carries the title,
                        // subtitle and icon ids filled in above.
                        FRAchievements.this.showFragment(ff);

                        Bundle bundle = new Bundle();
                        bundle.putString("click", "achievement_detail");
                        FirebaseAnalytics.getInstance(FRAchievements.this.getBaseActivity()).logEvent("click_achievement_detail", bundle);
                    }
                };
                rvLevel.setAdapter(recyclerAchievementAdapter);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_achievements;
    }

    /**
     * Orders by ascending id: the difference is negative when o1's id is smaller, e.g. ids 3 and 7
     * give -4.
     */
    public static class SortSmallToBigIdAchievementsComparator implements Comparator<AchievementModel> {
        @Override
        public int compare(AchievementModel o1, AchievementModel o2) {
            return (o1.getId() - o2.getId());
        }
    }
}
