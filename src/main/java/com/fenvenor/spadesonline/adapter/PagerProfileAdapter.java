package com.fenvenor.spadesonline.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.ui.profile.FRFriends;
import com.fenvenor.spadesonline.ui.profile.FRMessageDetailPage;
import com.fenvenor.spadesonline.ui.profile.FRMessages;
import com.fenvenor.spadesonline.ui.profile.FRStatistics;

/**
 * The four pages of the profile screen: 0 statistics, 1 achievements, 2 messages, 3 friends.
 * For another user's profile the messages page is the thread with that user; for the own profile
 * (no other user, or the other user is the signed-in one) it is the conversation list.
 */
public class PagerProfileAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 4;

    private UserModel user;
    private UserModel anotherProfile;

    public PagerProfileAdapter(FragmentManager fm, UserModel anotherProfile) {
        super(fm);
        UserModel me = App.getInstance().getCurrentUser();
        if (anotherProfile != null && me != null && !TextUtils.equals(anotherProfile.getUserId(), me.getUserId())) {
            this.anotherProfile = anotherProfile;
            this.user = anotherProfile;
        } else {
            this.user = me;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FRStatistics.newInstance(user);
            case 1:
                return FRAchievements.newInstance(user);
            case 2:
                if (anotherProfile != null) {
                    return FRMessageDetailPage.newInstance(anotherProfile);
                }
                return FRMessages.newInstance();
            default:
                return FRFriends.newInstance(anotherProfile);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
