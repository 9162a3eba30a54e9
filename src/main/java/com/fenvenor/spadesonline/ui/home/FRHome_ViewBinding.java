/*
 * Connects the FRHome screen's layout to its fields and click handlers. The constructor looks up
 * each view by id under a root view and stores typed references in the target's fields. It also
 * attaches debounced click listeners that forward to the target's onClicked methods. Views that
 * only get a listener are also held in private fields here, so unbind can detach them later.
 * Binding happens once when the layout exists, and unbind reverses it: it clears the target's
 * fields and removes every listener, and it may be called only once per instance.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.CircleProgressbar;

public class FRHome_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Unbind treats null here as the sign that the
     * bindings were already cleared.
     */
    private FRHome target;

    /**
     * Raw references to every view that received a click listener, including views that have no
     * target field. Unbind needs them to remove the listeners. Each is set once in the constructor
     * and nulled in unbind.
     */
    private View flLeaderboardsView;
    private View flGameRoomsView;
    private View flHintView;
    private View flSettingsView;
    private View flNotificationView;
    private View flAddFriendView;
    private View flFacebookInviteView;
    private View flVideoView;
    private View imSoloView;
    private View imDuoView;
    private View imLeaderBoardView;
    private View imSelectGameView;
    private View imPlayNowGameView;
    private View tvTournamentsView;
    private View flTournamentsView;
    private View imTournamentsBackgroundView;
    private View rlProfileView;
    private View btnGameWithFriendView;

    /**
     * source must contain every id used below. findRequiredView throws with the quoted description
     * if an id is absent, so a layout that drops one of these views fails here at bind time rather
     * than later with a null.
     */
    @UiThread
    public FRHome_ViewBinding(final FRHome target, View source) {
        this.target = target;

        // Reused for each clickable view: found once untyped, then cast into a target field where
        // one exists, recorded in a private field, and given a listener.
        View view;
        // Display-only views are found and cast in one step and get no listener. Nothing else is
        // kept for them, because unbind only has to null the target fields.
        target.imProfile = Utils.findRequiredViewAsType(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvXP = Utils.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
        target.imProfileBadge = Utils.findRequiredViewAsType(source, R.id.imProfileBadge, "field 'imProfileBadge'", ImageView.class);
        target.tvProfileLevel = Utils.findRequiredViewAsType(source, R.id.tvProfileLevel, "field 'tvProfileLevel'", TextView.class);
        target.tvNotificationCount = Utils.findRequiredViewAsType(source, R.id.tvNotificationCount, "field 'tvNotificationCount'", TextView.class);
        target.tvRewardedAdBadgeCount = Utils.findRequiredViewAsType(source, R.id.tvRewardedAdBadgeCount, "field 'tvRewardedAdBadgeCount'", TextView.class);
        target.tvProfileNotificationCount = Utils.findRequiredViewAsType(source, R.id.tvProfileNotificationCount, "field 'tvProfileNotificationCount'", TextView.class);
        target.tvOnlineUserCount = Utils.findRequiredViewAsType(source, R.id.tvOnlineUserCount, "field 'tvOnlineUserCount'", TextView.class);
        // The view is found untyped first so the same instance can get the listener. castView then
        // throws if the view with this id is not a FrameLayout.
        view = Utils.findRequiredView(source, R.id.flLeaderboards, "field 'flLeaderboards' and method 'onClickedLeaderBoard'");
        target.flLeaderboards = Utils.castView(view, R.id.flLeaderboards, "field 'flLeaderboards'", FrameLayout.class);
        flLeaderboardsView = view;
        // DebouncingOnClickListener uses a flag shared by all such listeners, which stays off
        // until a task posted to the view runs. A second click on any debounced view in that
        // window, including a different button on this screen, is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The same handler is bound to imLeaderBoard below, so either view calls
                // onClickedLeaderBoard.
                target.onClickedLeaderBoard();
            }
        });
        view = Utils.findRequiredView(source, R.id.flGameRooms, "field 'flGameRooms' and method 'onClickedSelectGame'");
        target.flGameRooms = Utils.castView(view, R.id.flGameRooms, "field 'flGameRooms'", FrameLayout.class);
        flGameRoomsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Also bound to imSelectGame below, so two views call onClickedSelectGame.
                target.onClickedSelectGame();
            }
        });
        view = Utils.findRequiredView(source, R.id.flHint, "field 'flHint' and method 'onClickedHint'");
        target.flHint = Utils.castView(view, R.id.flHint, "field 'flHint'", FrameLayout.class);
        flHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedHint();
            }
        });
        view = Utils.findRequiredView(source, R.id.flSettings, "field 'flSettings' and method 'onClickedSettings'");
        target.flSettings = Utils.castView(view, R.id.flSettings, "field 'flSettings'", FrameLayout.class);
        flSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.flNotification, "field 'flNotification' and method 'onClickedNotification'");
        target.flNotification = Utils.castView(view, R.id.flNotification, "field 'flNotification'", FrameLayout.class);
        flNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.flAddFriend, "field 'flAddFriend' and method 'onClickedAddFriend'");
        target.flAddFriend = Utils.castView(view, R.id.flAddFriend, "field 'flAddFriend'", FrameLayout.class);
        flAddFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedAddFriend();
            }
        });
        view = Utils.findRequiredView(source, R.id.flFacebookInvite, "field 'flFacebookInvite' and method 'onClickedFacebookInvite'");
        target.flFacebookInvite = Utils.castView(view, R.id.flFacebookInvite, "field 'flFacebookInvite'", FrameLayout.class);
        flFacebookInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedFacebookInvite();
            }
        });
        // The field is flVideo but the handler is onClickedRewardedVideoAd. The description string
        // names both, so a missing id reports which method lost its trigger.
        view = Utils.findRequiredView(source, R.id.flVideo, "field 'flVideo' and method 'onClickedRewardedVideoAd'");
        target.flVideo = Utils.castView(view, R.id.flVideo, "field 'flVideo'", FrameLayout.class);
        flVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedRewardedVideoAd();
            }
        });
        // findRequiredViewAsType throws if the view with this id is not a CircleProgressbar, for
        // example if the layout swaps in a different widget under the same id.
        target.cpPercent = Utils.findRequiredViewAsType(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
        target.lottieAnim = Utils.findRequiredViewAsType(source, R.id.lottieAnim, "field 'lottieAnim'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.imSolo, "field 'imSolo' and method 'onClickedSolo'");
        target.imSolo = Utils.castView(view, R.id.imSolo, "field 'imSolo'", ImageView.class);
        imSoloView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedSolo();
            }
        });
        view = Utils.findRequiredView(source, R.id.imDuo, "field 'imDuo' and method 'onClickedDuo'");
        target.imDuo = Utils.castView(view, R.id.imDuo, "field 'imDuo'", ImageView.class);
        imDuoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedDuo();
            }
        });
        // Listener-only binding: the description names just the method because no target field
        // receives this view. imLeaderBoardView is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.imLeaderBoard, "method 'onClickedLeaderBoard'");
        imLeaderBoardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedLeaderBoard();
            }
        });
        view = Utils.findRequiredView(source, R.id.imSelectGame, "method 'onClickedSelectGame'");
        imSelectGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedSelectGame();
            }
        });
        // The id imPlayNowGame is wired to onClickedPlayNow, so renaming either one means updating
        // this pair.
        view = Utils.findRequiredView(source, R.id.imPlayNowGame, "method 'onClickedPlayNow'");
        imPlayNowGameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedPlayNow();
            }
        });
        // tvTournaments, flTournaments and imTournamentsBackground all call onClickedTournament,
        // so a change to that handler affects three views.
        view = Utils.findRequiredView(source, R.id.tvTournaments, "method 'onClickedTournament'");
        tvTournamentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedTournament();
            }
        });
        view = Utils.findRequiredView(source, R.id.flTournaments, "method 'onClickedTournament'");
        flTournamentsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedTournament();
            }
        });
        view = Utils.findRequiredView(source, R.id.imTournamentsBackground, "method 'onClickedTournament'");
        imTournamentsBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedTournament();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlProfile, "method 'onClickedProfile'");
        rlProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedProfile();
            }
        });
        // Last listener-only binding. btnGameWithFriendView is detached in the final step of
        // unbind.
        view = Utils.findRequiredView(source, R.id.btnGameWithFriend, "method 'onClickedGameWithFriend'");
        btnGameWithFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickedGameWithFriend();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled, so the rest of the method can still reach
        // the target. A second call finds null and throws IllegalStateException.
        FRHome target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the target's references to views so it no longer holds the old view tree. After
        // this, any target code reading these fields sees null.
        target.imProfile = null;
        target.tvName = null;
        target.tvXP = null;
        target.imProfileBadge = null;
        target.tvProfileLevel = null;
        target.tvNotificationCount = null;
        target.tvRewardedAdBadgeCount = null;
        target.tvProfileNotificationCount = null;
        target.tvOnlineUserCount = null;
        target.flLeaderboards = null;
        target.flGameRooms = null;
        target.flHint = null;
        target.flSettings = null;
        target.flNotification = null;
        target.flAddFriend = null;
        target.flFacebookInvite = null;
        target.flVideo = null;
        target.cpPercent = null;
        target.lottieAnim = null;
        target.imSolo = null;
        target.imDuo = null;

        // Each listener is removed before its reference is dropped, because the anonymous listener
        // captures the target. Left on a view that survives, it would keep the target reachable
        // and let a click reach an unbound target.
        flLeaderboardsView.setOnClickListener(null);
        flLeaderboardsView = null;
        flGameRoomsView.setOnClickListener(null);
        flGameRoomsView = null;
        flHintView.setOnClickListener(null);
        flHintView = null;
        flSettingsView.setOnClickListener(null);
        flSettingsView = null;
        flNotificationView.setOnClickListener(null);
        flNotificationView = null;
        flAddFriendView.setOnClickListener(null);
        flAddFriendView = null;
        flFacebookInviteView.setOnClickListener(null);
        flFacebookInviteView = null;
        flVideoView.setOnClickListener(null);
        flVideoView = null;
        imSoloView.setOnClickListener(null);
        imSoloView = null;
        imDuoView.setOnClickListener(null);
        imDuoView = null;
        // These listener-only views have no target field, so this is the only place their
        // listeners are removed.
        imLeaderBoardView.setOnClickListener(null);
        imLeaderBoardView = null;
        imSelectGameView.setOnClickListener(null);
        imSelectGameView = null;
        imPlayNowGameView.setOnClickListener(null);
        imPlayNowGameView = null;
        tvTournamentsView.setOnClickListener(null);
        tvTournamentsView = null;
        flTournamentsView.setOnClickListener(null);
        flTournamentsView = null;
        imTournamentsBackgroundView.setOnClickListener(null);
        imTournamentsBackgroundView = null;
        rlProfileView.setOnClickListener(null);
        rlProfileView = null;
        btnGameWithFriendView.setOnClickListener(null);
        btnGameWithFriendView = null;
    }
}
