/*
 * Connects an ACProfile screen's view fields and click handlers to the views in its layout, and
 * later undoes that link. The constructor looks up each view by id under the source view and casts
 * it into the activity's field. For six clickable views it also installs a debouncing listener
 * that forwards to a method on the activity, and keeps those views in this object. unbind uses the
 * kept views to detach their listeners, and it may run only once; afterwards the activity's view
 * fields are null.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.VerticalViewPager;

public class ACProfile_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null means the bindings were already cleared.
     */
    private ACProfile target;

    /**
     * This field and the five below keep each clickable view so unbind can remove its listener;
     * the four container views have no matching field on the activity, so this is the only
     * reference to them.
     */
    private View viewTvAddRemoveFriend;

    private View viewTvEditProfile;

    private View viewFlStatistics;

    private View viewFlAchievements;

    private View viewFlMessages;

    private View viewFlFriends;

    /**
     * Binds against the window's decor view, so every id below must already be in the activity's
     * content; call it only after the layout is set.
     */
    @UiThread
    public ACProfile_ViewBinding(ACProfile target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired call throws if the id is absent under source, and the AsType and castView
     * variants also throw when the view is not the requested class, so a layout that drops or
     * retypes a view fails here instead of later on a null field.
     */
    @UiThread
    public ACProfile_ViewBinding(final ACProfile target, View source) {
        this.target = target;

        // Reused for the six views that need a listener, since the listener is set on the plain
        // View reference.
        View view;
        target.imProfile = Utils.findRequiredViewAsType(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvXP = Utils.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
        target.imProfileBadge = Utils.findRequiredViewAsType(source, R.id.imProfileBadge, "field 'imProfileBadge'", ImageView.class);
        target.tvProfileLevel = Utils.findRequiredViewAsType(source, R.id.tvProfileLevel, "field 'tvProfileLevel'", TextView.class);
        target.tvRanking = Utils.findRequiredViewAsType(source, R.id.tvRanking, "field 'tvRanking'", TextView.class);
        target.imStatistics = Utils.findRequiredViewAsType(source, R.id.imStatistics, "field 'imStatistics'", ImageView.class);
        target.imAchievements = Utils.findRequiredViewAsType(source, R.id.imAchievements, "field 'imAchievements'", ImageView.class);
        target.imMessages = Utils.findRequiredViewAsType(source, R.id.imMessages, "field 'imMessages'", ImageView.class);
        target.imMessageIcon = Utils.findRequiredViewAsType(source, R.id.imMessageIcon, "field 'imMessageIcon'", ImageView.class);
        target.imFriends = Utils.findRequiredViewAsType(source, R.id.imFriends, "field 'imFriends'", ImageView.class);
        target.cpPercent = Utils.findRequiredViewAsType(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
        // Looked up as a plain View first so the same reference can be cast into the field and
        // also given the click listener.
        view = Utils.findRequiredView(source, R.id.tvAddRemoveFriend, "field 'tvAddRemoveFriend' and method 'onClickedFriend'");
        target.tvAddRemoveFriend = Utils.castView(view, R.id.tvAddRemoveFriend, "field 'tvAddRemoveFriend'", TextView.class);
        viewTvAddRemoveFriend = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap calls onClickedFriend once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedFriend();
            }
        });
        target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'tvMessageCount'", TextView.class);
        target.tvUnlockAchievementCount = Utils.findRequiredViewAsType(source, R.id.tvUnlockAchievementCount, "field 'tvUnlockAchievementCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvEditProfile, "field 'tvEditProfile' and method 'onClickedEdit'");
        target.tvEditProfile = Utils.castView(view, R.id.tvEditProfile, "field 'tvEditProfile'", TextView.class);
        viewTvEditProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedEdit();
            }
        });
        target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", VerticalViewPager.class);
        // The four containers route clicks to one shared handler, onViewClicked, which receives
        // the clicked view so it can tell them apart by id.
        view = Utils.findRequiredView(source, R.id.flStatistics, "method 'onViewClicked'");
        viewFlStatistics = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.flAchievements, "method 'onViewClicked'");
        viewFlAchievements = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.flMessages, "method 'onViewClicked'");
        viewFlMessages = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.flFriends, "method 'onViewClicked'");
        viewFlFriends = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Clears the activity's fields first, then removes the listeners, whose anonymous classes hold
     * a reference to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        ACProfile target = this.target;
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imProfile = null;
        target.tvName = null;
        target.tvXP = null;
        target.imProfileBadge = null;
        target.tvProfileLevel = null;
        target.tvRanking = null;
        target.imStatistics = null;
        target.imAchievements = null;
        target.imMessages = null;
        target.imMessageIcon = null;
        target.imFriends = null;
        target.cpPercent = null;
        target.tvAddRemoveFriend = null;
        target.tvMessageCount = null;
        target.tvUnlockAchievementCount = null;
        target.tvEditProfile = null;
        target.vpPager = null;

        // The kept views are needed here because the activity's own fields were just cleared and
        // the containers never had one.
        viewTvAddRemoveFriend.setOnClickListener(null);
        viewTvAddRemoveFriend = null;
        viewTvEditProfile.setOnClickListener(null);
        viewTvEditProfile = null;
        viewFlStatistics.setOnClickListener(null);
        viewFlStatistics = null;
        viewFlAchievements.setOnClickListener(null);
        viewFlAchievements = null;
        viewFlMessages.setOnClickListener(null);
        viewFlMessages = null;
        viewFlFriends.setOnClickListener(null);
        viewFlFriends = null;
    }
}
