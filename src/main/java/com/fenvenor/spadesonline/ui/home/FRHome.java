/*
 * Runs the home screen of the spades client. It shows the current user's level, XP, avatar and
 * unread badges, and lets the user pick solo or duo mode, start play, create a private room or
 * open other pages. It also raises one-off popups: rating, Facebook invite, update notice, daily
 * winners and a first-run tutorial. onViewCreated fills the views, sends friend, winner and init
 * requests through enqueue and restores the saved game mode, while onResume refreshes counts and
 * consumes a stored invited-room token. Server replies and app events reach the @Subscribe methods
 * on the Otto bus, which update shared App state or navigate through the hosting ACHome activity.
 * Boolean fields coordinate the popups, so the winners dialog is held back when a rating or invite
 * popup was raised and shows at most once per fragment instance.
 */
package com.fenvenor.spadesonline.ui.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.dialog.DGCreateRoom;
import com.fenvenor.spadesonline.dialog.DGDailyWinners;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.callback.GetOnlineUserCountCallback;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.network.model.RoomPropertiesModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.CreateRoomRequest;
import com.fenvenor.spadesonline.network.request.GetFriendsRequest;
import com.fenvenor.spadesonline.network.request.GetOnlineUserCountRequest;
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest;
import com.fenvenor.spadesonline.network.request.GetWinnersRequest;
import com.fenvenor.spadesonline.network.request.InitRequest;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.GetWinnersResponse;
import com.fenvenor.spadesonline.network.response.InitResponse;
import com.fenvenor.spadesonline.network.response.UpdateUserResponse;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.PushService;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FRHome extends BaseFragment {

    /**
     * Plays while the summed unread notification count is above zero and is cancelled when it is
     * zero; setNotificationCount is the only place that drives it.
     */
    @BindView(R.id.lottieAnim)
    LottieAnimationView lottieAnim;
    @BindView(R.id.cpPercent)
    CircleProgressbar cpPercent;
    @BindView(R.id.imProfile)
    ImageView imProfile;
    @BindView(R.id.imProfileBadge)
    ImageView imProfileBadge;
    @BindView(R.id.tvProfileLevel)
    TextView tvProfileLevel;
    @BindView(R.id.tvProfileNotificationCount)
    TextView tvProfileNotificationCount;
    /**
     * Badge over the rewarded-video button; it is set VISIBLE when the host activity's rewarded ad
     * is ready and INVISIBLE otherwise, so the button keeps its layout space.
     */
    @BindView(R.id.tvRewardedAdBadgeCount)
    TextView tvRewardedAdBadgeCount;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvXP)
    TextView tvXP;
    @BindView(R.id.flGameRooms)
    FrameLayout flGameRooms;
    @BindView(R.id.imSolo)
    ImageView imSolo;
    @BindView(R.id.imDuo)
    ImageView imDuo;
    @BindView(R.id.flNotification)
    FrameLayout flNotification;
    @BindView(R.id.tvNotificationCount)
    TextView tvNotificationCount;
    @BindView(R.id.flAddFriend)
    FrameLayout flAddFriend;
    @BindView(R.id.flFacebookInvite)
    FrameLayout flFacebookInvite;
    @BindView(R.id.flLeaderboards)
    FrameLayout flLeaderboards;
    /**
     * Filled by setOnlineUserCount on each resume; on a failed request it keeps whatever text it
     * had before.
     */
    @BindView(R.id.tvOnlineUserCount)
    TextView tvOnlineUserCount;
    @BindView(R.id.flHint)
    FrameLayout flHint;
    @BindView(R.id.flVideo)
    FrameLayout flVideo;
    @BindView(R.id.flSettings)
    FrameLayout flSettings;
    /**
     * Kept so createNewRoom can dismiss the create-room dialog before sending the request.
     */
    private DGCreateRoom dgCreateRoom;
    /**
     * Mode sent by Play Now; onClickedSolo and onClickedDuo change it together with the two toggle
     * images, so the images and this field stay in step.
     */
    private GameMode selectedGameMode = GameMode.SOLO;
    /**
     * Non-null only while a Facebook game-request dialog is outstanding; each result callback
     * clears it, and onActivityResult forwards results only while it is set.
     */
    private CallbackManager sCallbackManager;
    /**
     * Set when the rating or invite popup is shown during this view setup; onViewCreated then
     * skips the daily-winners request so two popups do not stack.
     */
    private boolean isShowAppRateOrFacebookInvitePopup = false;
    /**
     * Latches after the first winners dialog, so later GetWinnersResponse events on the same
     * fragment are ignored.
     */
    private boolean isShowWinnerPopup = false;
    /**
     * Read from the host intent's extras in onViewCreated (false when the extra is absent) and
     * used only to decide whether a room-detail error gets a toast.
     */
    private boolean fromInviteGameNotification = false;
    /**
     * Defaults to true and is overwritten from preferences at the end of onViewCreated;
     * onClickedPlayNow writes it back unchanged.
     */
    private boolean kozKesilmeli = true;

    /**
     * Builds a locked room with the chosen rules and enqueues the create request. It is reached
     * only from the create-room dialog's listener, after a device connectivity check has passed.
     */
    private void createNewRoom(int gamemodeid, int handCount, int biddingType,
                               boolean blindNil, int minLevel, int handTime) {

        // Dismissed first, so the dialog closes even when the socket is down and only a toast
        // follows.
        if (dgCreateRoom != null) dgCreateRoom.dismiss();

        // This is a second check after Utils.checkConnection: the device can be online while the
        // app socket is disconnected, and that case gets the noConnection toast instead of
        // checkConnection.
        if (App.getInstance().isSocketConnected()) {
            CreateRoomRequest createRoomRequest = new CreateRoomRequest();
            RoomPropertiesModel roomPropertiesModel = new RoomPropertiesModel();
            roomPropertiesModel.setGameMode(gamemodeid);
            roomPropertiesModel.setHandCount(handCount);
            roomPropertiesModel.setHandTime(handTime);

            roomPropertiesModel.setBlindNil(blindNil);
            roomPropertiesModel.setBiddingType(biddingType);
            roomPropertiesModel.setRoomVersion(1);
            roomPropertiesModel.setMinLevel(minLevel);
            // The room is always created locked, with room version 1 and the player cap from
            // BaseSpadesGame.TOTAL_PLAYER_COUNT.
            roomPropertiesModel.setLock(true);

            createRoomRequest.properties = roomPropertiesModel;
            createRoomRequest.maxUserCount = BaseSpadesGame.TOTAL_PLAYER_COUNT;
            createRoomRequest.ownerUser = App.getInstance().getCurrentUser();
            // The room token is the current epoch milliseconds as text, for example
            // "1700000000000"; two rooms created in the same millisecond would get the same token.
            createRoomRequest.roomToken = "" + System.currentTimeMillis();
            createRoomRequest.setAsync(false);
            enqueue(createRoomRequest);
        } else {
            BaseActivity.showToast(getContext(), getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
    }

    /**
     * Loads the user's Facebook friends through the Graph API and stores them in App. It runs only
     * when there is a current access token whose permission set exists and contains user_friends;
     * otherwise it does nothing.
     */
    private void getFacebookFriends() {
        final List<BaseUserModel> friends = new ArrayList<>();
        if (AccessToken.getCurrentAccessToken() != null) {
            if (AccessToken.getCurrentAccessToken().getPermissions() != null) {
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                    // The callback runs asynchronously after executeAsync, so App's friend list
                    // changes some time after this method returns.
                    GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null,
                            HttpMethod.GET, new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response != null) {
                                try {
                                    JSONObject data = response.getJSONObject();
                                    if (data != null) {
                                        // getJSONArray throws when "data" is missing, so that case
                                        // is caught below rather than reaching the null check.
                                        JSONArray friendsArray = data.getJSONArray("data");
                                        if (friendsArray != null) {
                                            for (int i = 0; i < friendsArray.length(); i++) {
                                                JSONObject friend = friendsArray.getJSONObject(i);
                                                String id = friend.getString("id");
                                                String name = friend.getString("name");
                                                // The avatar URL is built from the friend id; an id
                                                // "42" gives the Graph picture URL for user 42 at
                                                // large size.
                                                String avatarUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                                UserModel model = new UserModel();
                                                // The Facebook id serves as both user id and
                                                // Facebook id, and the model is flagged as a
                                                // Facebook user so it can be told apart from server
                                                // friends.
                                                model.setUserId(id);
                                                model.setFacebookId(id);
                                                model.setAvatarUrl(avatarUrl);
                                                model.setName(name);
                                                model.setFacebookUser(true);
                                                friends.add(model);
                                            }

                                            // Stored only after the whole array parses; one
                                            // malformed entry throws, and the earlier list in App
                                            // is left as it was.
                                            App.getInstance().setFacebookFriends(friends);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    request.executeAsync();
                }
            }
        }
    }

    private void getFriends() {
        GetFriendsRequest getFriendsRequest = new GetFriendsRequest();
        getFriendsRequest.setUserId(App.getInstance().getCurrentUserId());
        getFriendsRequest.setAsync(true);
        enqueue(getFriendsRequest);
    }

    /**
     * Opens Facebook's game-request dialog with the invite message and the app name as title. A
     * fresh CallbackManager is made on each call so that onActivityResult can route the dialog's
     * result back to the callbacks below.
     */
    private void inviteFacebookFriends() {
        sCallbackManager = CallbackManager.Factory.create();
        GameRequestDialog requestDialog = new GameRequestDialog(getActivity());
        requestDialog.registerCallback(sCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onCancel() {
                sCallbackManager = null;

            }

            @Override
            public void onError(FacebookException error) {
                // Error shows a failure toast, success a short confirmation, and a cancel is
                // silent; all three release the callback manager.
                sCallbackManager = null;
                BaseActivity.showToast(getBaseActivity(), getString(R.string.inviteFailedMessage), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                BaseActivity.showToast(getBaseActivity(), getString(R.string.inviteSuccessMessage), Toast.LENGTH_SHORT);
                sCallbackManager = null;
            }
        });

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(getString(R.string.inviteTitleMessage))
                .setTitle(getString(R.string.app_name))
                .build();
        // The dialog is shown only when the Facebook SDK reports it can show; when it cannot,
        // nothing is displayed.
        if (GameRequestDialog.canShow()) {
            requestDialog.show(content);
        }
    }

    public static FRHome newInstance() {
        return new FRHome();
    }

    /**
     * Opens this app's store page, first through the market: scheme and, if no activity handles
     * that, through the https store URL. A failure of the fallback is only logged, and with no
     * context nothing happens.
     */
    private void openPlayStore() {
        if (getContext() != null && getContext().getPackageName() != null) {
            final String appPackageName = getContext().getPackageName();
            try {
                startFragmentActivity(FRHome.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                try {
                    startFragmentActivity(FRHome.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests details for an invited room; a GetRoomDetailResponse opens the room, and a
     * GET_ROOM_DETAIL error toasts only when the screen was opened from an invite notification.
     */
    private void sendRoomDetailRequest(String roomToken) {
        GetRoomDetailRequest getRoomDetailRequest = new GetRoomDetailRequest();
        getRoomDetailRequest.setRoomToken(roomToken);
        getRoomDetailRequest.setAsync(true);
        enqueue(getRoomDetailRequest);
    }

    /**
     * Sets the notification badge to the total unread count and plays or stops the bell animation.
     */
    private void setNotificationCount() {
        if (NotificationUtil.getInstance().getNotifications().size() == 0) {
            tvNotificationCount.setVisibility(View.GONE);
            lottieAnim.cancelAnimation();
        } else {
            int count = 0;
            for (NotificationModel model : NotificationUtil.getInstance().getNotifications()) {
                // Only positive unread counts are summed, so negative values cannot pull the total
                // down; counts 2, 0 and 3 give a badge of 5.
                if (model.getUnreadCount() > 0)
                    count += model.getUnreadCount();
            }
            // Notifications can exist with nothing unread, so a zero sum hides the badge just like
            // an empty list.
            if (count == 0) {
                tvNotificationCount.setVisibility(View.GONE);
                lottieAnim.cancelAnimation();
            } else {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(Integer.toString(count));
                lottieAnim.playAnimation();
            }
        }
    }

    /**
     * Fetched on each resume; onError leaves the previous count on screen.
     */
    private void setOnlineUserCount() {
        GetOnlineUserCountRequest getOnlineUserCountRequest = new GetOnlineUserCountRequest();
        GenericRetrofit.getOnlineUserCount(getOnlineUserCountRequest, new GetOnlineUserCountCallback() {
            @Override
            public void onSuccess(GetOnlineUserCountResponse getOnlineUserCountResponse) {
                // The callback writes straight to the view with no isAdded check.
                tvOnlineUserCount.setText(Integer.toString(getOnlineUserCountResponse.getOnlineUserCount()));
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Offers the Facebook invite once per install, after more than 12 app starts (13 or more), and
     * only if the game-request dialog can show.
     */
    private void showInviteFriendPopupIfPossible() {
        if (GameRequestDialog.canShow() &&
                !AdPreferences.getIsInviteFriendsPopupShown(getBaseActivity()) &&
                AdPreferences.getAppStartCount(getBaseActivity()) > 12) {
            isShowAppRateOrFacebookInvitePopup = true;
            // Marked as shown before display, so a failed show or a dismissal still counts and the
            // offer is not repeated.
            AdPreferences.setIsInviteFriendsPopupShown(getBaseActivity(), true);
            Dialog dgInviteAlert = new DGAlert(getBaseActivity(),
                    getString(R.string.win200Xp),
                    getString(R.string.inviteFriends200XpWinMessage),
                    new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            // Only the positive button does anything, and it opens the same invite
                            // dialog as the invite button.
                            inviteFacebookFriends();
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                @Override
                public void click() {
                }
            }, getString(R.string.no));

            try {
                dgInviteAlert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a store rating once per install, after more than 4 app starts (5 or more); yes
     * opens the store page and no does nothing.
     */
    private void showRateAppPopupIfPossible() {
        if (!AdPreferences.getIsRatePopupShown(getBaseActivity()) &&
                AdPreferences.getAppStartCount(getBaseActivity()) > 4) {
            // Set before show, like the invite popup, so onViewCreated skips the winners request
            // even if showing throws.
            isShowAppRateOrFacebookInvitePopup = true;
            AdPreferences.setIsRatePopupShown(getBaseActivity(), true);
            Dialog dgRateAlert = new DGAlert(getContext(),
                    getString(R.string.rateIt),
                    getString(R.string.rateMessage), () -> openPlayStore(), getString(R.string.yes), () -> {
            }, getString(R.string.no));

            try {
                dgRateAlert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs a three-step spotlight tour over the profile picture, add-friend button and
     * notification button. It waits for a global layout pass because the circle sizes come from
     * view widths, which are zero before layout.
     */
    private void showTutorial(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself only once the fragment is added; if it is not added
                // yet, it stays registered and tries again on the next layout pass.
                if (isAdded()) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    View firstView = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) firstView.findViewById(R.id.tvTitle)).setText(R.string.tutorial_second_title);
                    ((TextView) firstView.findViewById(R.id.tvContent)).setText(R.string.tutorial_second_content);
                    // The radius is half the width times 1.55, with integer division first; a
                    // width of 101 px gives 50 × 1.55 = 77.5 px, so the ring reaches past the
                    // picture.
                    CustomTarget firstTarget = new CustomTarget.Builder(getBaseActivity())
                            .setPoint(imProfile)
                            .setShape(new Circle(imProfile.getWidth() / 2 * 1.55f))
                            .setOverlay(firstView)
                            .build();

                    View secondView = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) secondView.findViewById(R.id.tvTitle)).setText(R.string.tutorial_fourth_title);
                    ((TextView) secondView.findViewById(R.id.tvContent)).setText(R.string.tutorial_fourth_content);
                    // These circles use exactly half the width, with integer division: a width of
                    // 121 px gives a radius of 60.
                    CustomTarget secondTarget = new CustomTarget.Builder(getBaseActivity())
                            .setPoint(flAddFriend)
                            .setShape(new Circle(flAddFriend.getWidth() / 2))
                            .setOverlay(secondView)
                            .build();

                    View thirdView = getLayoutInflater().inflate(R.layout.layout_target, null);
                    ((TextView) thirdView.findViewById(R.id.tvTitle)).setText(R.string.tutorial_fifth_title);
                    ((TextView) thirdView.findViewById(R.id.tvContent)).setText(R.string.tutorial_fifth_content);
                    CustomTarget thirdTarget = new CustomTarget.Builder(getBaseActivity())
                            .setPoint(flNotification)
                            .setShape(new Circle(flNotification.getWidth() / 2))
                            .setOverlay(thirdView)
                            .build();

                    // Tapping outside does not close the tour, so the user can leave it only
                    // through each overlay's Next button.
                    Spotlight spotlight = Spotlight.with(getBaseActivity())
                            .setOverlayColor(R.color.tutorial_overlay_background)
                            .setClosedOnTouchedOutside(false).
                                    setAnimation(new DecelerateInterpolator(2f))
                            .setTargets(firstTarget, secondTarget, thirdTarget);
                    spotlight.start();


                    // Shared by all three Next buttons; each tap closes the current spotlight
                    // target, which moves the tour to the next one.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAdded() && getBaseActivity() != null) {
                                spotlight.closeCurrentTarget();
                                // Only the third button has the "last" tag, so the tutorial flag
                                // is stored only when the final step is passed.
                                if (v.getTag() != null && v.getTag().equals("last")) {
                                    Preferences.setBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, true);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && getBaseActivity() != null &&
                                                    App.getInstance().isWinnerUpdateRequired()) {
                                                GetWinnersRequest getWinnersRequest = new GetWinnersRequest();
                                                getWinnersRequest.setAsync(true);
                                                enqueue(getWinnersRequest);
                                            }
                                        }
                                    }, 1500);
                                }
                            }
                        }
                    };


                    firstView.findViewById(R.id.btnNext).setOnClickListener(listener);
                    secondView.findViewById(R.id.btnNext).setOnClickListener(listener);
                    thirdView.findViewById(R.id.btnNext).setOnClickListener(listener);
                    // The tag is read at click time, so setting it after the listener is attached
                    // still takes effect.
                    thirdView.findViewById(R.id.btnNext).setTag("last");

                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home;
    }

    /**
     * Copies the current user's level progress, badge, level number, avatar, name and XP into the
     * header views; with no user, nothing changes.
     */
    private void updateUserInfo() {

        UserModel user = App.getInstance().getCurrentUser();

        if (user != null) {

            // A user without a level keeps whatever progress, badge and level text were shown
            // before.
            if (user.getLevel() != null) {
                cpPercent.setProgress(user.getLevel().getLevelPercent());
                imProfileBadge.setImageResource(user.getLevel().getLevelBadgeResourceId());
                tvProfileLevel.setText(Integer.toString(user.getLevel().getLevel()));
            }

            // A remote avatar URL is preferred; an empty URL falls back to the user's bundled
            // avatar resource. Both are cropped to a circle, with the empty-profile image as
            // placeholder.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            } else {
                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            }

            tvName.setText(user.getName());
            tvXP.setText(Integer.toString(user.getXP()));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to Facebook only while an invite is pending; after a callback has
        // cleared the manager, they go only to the super call.
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.flAddFriend)
    public void onClickedAddFriend() {
        showFragment(new FragmentFactory.Builder(FRAddFriend.newInstance()).build());
    }

    @OnClick(R.id.imDuo)
    public void onClickedDuo() {
        imSolo.setImageResource(R.drawable.ic_solo);
        imDuo.setImageResource(R.drawable.ic_duo_selected);
        selectedGameMode = GameMode.DOUBLE;
    }

    @OnClick(R.id.flFacebookInvite)
    public void onClickedFacebookInvite() {
        inviteFacebookFriends();
    }

    @OnClick(R.id.flGameRooms)
    public void onClickedGameWithFriend() {
        // Counts as empty only when the Facebook friend list is empty and the server friend list
        // is null or empty; friends from either source allow room creation.
        boolean isFriendsEmpty = App.getInstance().getFacebookFriends().size() == 0 && (App.getInstance().getFriends() == null || App.getInstance().getFriends().size() == 0);
        if (isFriendsEmpty) {
            // With no friends, the user is sent toward the add-friend page instead of the room
            // dialog.
            Dialog dgAlert = new DGAlert(getBaseActivity(),
                    getString(R.string.inviteFriends),
                    getString(R.string.suggestInviteFriends),
                    new DGAlert.OnPositiveButtonListener() {
                        @Override
                        public void click() {
                            showFragment(new FragmentFactory.Builder(FRAddFriend.newInstance()).build());
                        }
                    }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                @Override
                public void click() {
                }
            }, getString(R.string.no));

            try {
                dgAlert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UserModel user = App.getInstance().getCurrentUser();
            if (user != null) {
                // The dialog is given the user's level and GameMode.ALL; if no user is loaded,
                // tapping does nothing.
                dgCreateRoom = new DGCreateRoom(getContext(),
                        user.getLevel(),
                        new DGCreateRoom.OnNewRoomCreateListener() {
                            @Override
                            public void clicked(int gamemodeid, int handCount, int biddingType,
                                                boolean blindNil, int minLevel, int handTime) {

                                // This checks device connectivity; createNewRoom then separately
                                // checks the app socket.
                                if (Utils.checkConnection(getBaseActivity())) {
                                    createNewRoom(gamemodeid, handCount, biddingType, blindNil, minLevel, handTime);
                                } else {
                                    BaseActivity.showToast(getContext(), getString(R.string.checkConnection), Toast.LENGTH_LONG);
                                }
                            }
                        }, GameMode.ALL, true);

                try {
                    dgCreateRoom.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R.id.flHint)
    public void onClickedHint() {
        showFragment(new FragmentFactory.Builder(FRHelp.newInstance()).build());
    }

    @OnClick({R.id.flLeaderboards, R.id.llLeaderboard})
    public void onClickedLeaderBoard() {
        showFragment(new FragmentFactory.Builder(FRLeaderBoard.newInstance()).build());
    }

    @OnClick(R.id.flNotification)
    public void onClickedNotification() {
        showFragment(new FragmentFactory.Builder(FRNotification.newInstance()).build());
    }

    @OnClick(R.id.btnPlayNow)
    public void onClickedPlayNow() {
        // The mode is saved as its enum ordinal, and onViewCreated restores it by treating 0 as
        // solo and 1 as duo, so the two match only while GameMode keeps SOLO and DOUBLE in those
        // positions.
        Preferences.setInt(Preferences.Keys.GAME_MODE_OPTION, selectedGameMode.ordinal());
        Preferences.setBoolean(Preferences.Keys.KOZ_KESILMELI_OPTION, kozKesilmeli);
        ((ACHome) getBaseActivity()).playNow(selectedGameMode.ordinal(), null);
    }

    @OnClick(R.id.flProfile)
    public void onClickedProfile() {
        ((ACHome) getBaseActivity()).openProfile();
        // Logs a Firebase "click_profile" event with click=profile after the profile page is
        // opened.
        Bundle bundle = new Bundle();
        bundle.putString("click", "profile");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_profile", bundle);
    }

    @OnClick(R.id.flVideo)
    public void onClickedRewardedVideoAd() {
        // The badge is hidden before the ad is requested, so it stays hidden even when the host is
        // not ACHome.
        setRewardedVideoBadgeVisibility(false);

        if (getBaseActivity() instanceof ACHome) {
            ((ACHome) getBaseActivity()).showMaxRewardedVideo();
        }
    }

    @OnClick({R.id.imgBtnGame, R.id.tvGames})
    public void onClickedSelectGame() {
        ((ACHome) getBaseActivity()).showRoomsPage();
    }

    @OnClick(R.id.flSettings)
    public void onClickedSettings() {
        showFragment(new FragmentFactory.Builder(FRSettings.newInstance()).build());
    }

    @OnClick(R.id.imSolo)
    public void onClickedSolo() {
        imSolo.setImageResource(R.drawable.ic_solo_selected);
        imDuo.setImageResource(R.drawable.ic_duo);
        selectedGameMode = GameMode.SOLO;
    }

    @OnClick({R.id.imImageTournament, R.id.imTournament, R.id.flTournament})
    public void onClickedTournament() {
        // With no user loaded, the tap is ignored and no analytics hit is sent.
        if (App.getInstance().getCurrentUser() == null) return;

        ((ACHome) getBaseActivity()).showTournamentPage();

        // Sends a Google Analytics event in the Home Functions / Pages category, labelled for the
        // tournament click.
        App.getmTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Home Functions")
                .setAction("Pages")
                .setLabel("Tournaments Click")
                .build());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onErrorMessage(ErrorResponse errorResponse) {
        // Only room-detail errors are shown, and only when the screen was opened from an invite
        // notification; other errors are silent here.
        if (errorResponse.getServiceMethod() == ServiceMethod.GET_ROOM_DETAIL &&
                fromInviteGameNotification) {
            BaseActivity.showToast(getBaseActivity(), getString(R.string.remove_invite_room_error), Toast.LENGTH_LONG);
        }
    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived notificationReceived) {
        // The badge is refreshed for every notification, before the open-activity check, so it
        // stays current even when no popup is shown.
        setNotificationCount();
        if (getBaseActivity().isActivityOpen()) {
            // Game invites fetch the room detail, which then opens the room through
            // GetRoomDetailResponse, instead of showing a banner.
            if (notificationReceived.getNotification().getType() == NotificationType.INVITE_GAME) {
                sendRoomDetailRequest(notificationReceived.getNotification().getRoomToken());
            } else if (notificationReceived.getNotification().getType() == NotificationType.ACHIEVEMENT) {
                AchievementModel achievementModel = notificationReceived.getNotification().getAchievement();
                // A missing title is filled from FRAchievements.titles, indexed by achievement id;
                // an id of 3 takes titles[3].
                if (TextUtils.isEmpty(achievementModel.getTitle()))
                    achievementModel.setTitle(FRAchievements.titles[achievementModel.getId()]);
                TypedArray activeDrawables = getResources().obtainTypedArray(R.array.achievement_active);
                // The active icon is taken from the achievement_active array at the same index,
                // with 0 when there is no resource there; recycle releases the TypedArray straight
                // after the lookup.
                achievementModel.setDrawableActiveId(activeDrawables.getResourceId(achievementModel.getId(), 0));
                activeDrawables.recycle();
                new UnlockAchievementView(getBaseActivity()).show(achievementModel);
            } else if (notificationReceived.getNotification().getType() == NotificationType.FRIEND_REMOVED) {
                //don't show anything
            } else {
                // Any type not handled above gets a generic in-app notification banner.
                new NotificationView(getBaseActivity()).show(notificationReceived.getNotification());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onResponse(GetWinnersResponse getWinnersResponse) {
        // Needs the fragment attached, no winners dialog yet on this instance, and at least three
        // winners; two or fewer are ignored without updating the timestamp.
        if (getBaseActivity() != null && isAdded() && !isShowWinnerPopup && getWinnersResponse.getUsers() != null &&
                getWinnersResponse.getUsers().size() > 2) {
            // The last-update time is stored as a Gson JSON string of the current time, before the
            // dialog is shown, so a failed show still counts as an update.
            Preferences.setString(Preferences.Keys.WINNERS_LAST_UPDATE, App.getInstance().getGson().toJson(Calendar.getInstance().getTime()));
            try {
                isShowWinnerPopup = true;
                new DGDailyWinners(getActivity(), getWinnersResponse.getUsers(), getWinnersResponse.getPoints()).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // System push notifications are cleared whenever the home screen comes back to the front.
        PushService.clearNotifications(getBaseActivity());

        updateUserInfo();
        updateProfileNotificationUnReadCount();
        setOnlineUserCount();

        if (getBaseActivity().isActivityOpen()) {
            // A pending invite token is deleted before its request is sent, so it is processed
            // once even if the screen resumes again before the reply.
            String invitedRoomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);
            if (!TextUtils.isEmpty(invitedRoomToken)) {
                Preferences.deleteKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                sendRoomDetailRequest(invitedRoomToken);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The extra is read from the host activity's intent, not from fragment arguments; a
        // missing extras bundle leaves the flag false.
        if (getBaseActivity().getIntent() != null && getBaseActivity().getIntent().getExtras() != null) {
            fromInviteGameNotification = getBaseActivity().getIntent().getExtras().getBoolean("fromInviteGameNotification");
        }

        // The ring widths are 5 dp in pixels, truncated by the int cast: density 2.0 gives 10 px
        // and 2.75 gives 13.
        cpPercent.setBackgroundProgressWidth((int) (5 * App.metrics.density));
        cpPercent.setForegroundProgressWidth((int) (5 * App.metrics.density));
        cpPercent.setForgroundGradientColor(0xFFD6FD87, 0xFFBDFF2D);

        flGameRooms.setVisibility(View.VISIBLE);


        final UserModel mUser = App.getInstance().getCurrentUser();

        if (mUser != null) {
            updateUserInfo();
        }

        setNotificationCount();

        // The rating popup is tried before the invite popup; both set the flag that later
        // suppresses the winners request.
        showRateAppPopupIfPossible();
        showInviteFriendPopupIfPossible();

        // Friends are reloaded only when App reports that an update is needed; Facebook friends
        // also need a Facebook id on the user.
        if (App.getInstance().isFriendUpdateRequired()) {
            getFriends();
            if (mUser != null && !TextUtils.isEmpty(mUser.getFacebookId())) {
                getFacebookFriends();
            }
        }

        // On the first run the tutorial takes precedence and requests winners itself at the end;
        // later runs request them only when no rating or invite popup was raised in this setup.
        if (!Preferences.getBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, false)) {
            showTutorial(view);
        } else if (!isShowAppRateOrFacebookInvitePopup && App.getInstance().isWinnerUpdateRequired()) {
            GetWinnersRequest getWinnersRequest = new GetWinnersRequest();
            getWinnersRequest.setAsync(true);
            enqueue(getWinnersRequest);
        }

        // Announces client version 54 to the server; the reply can raise a major or minor update
        // popup in onResponse(InitResponse).
        InitRequest initRequest = new InitRequest();
        initRequest.setVersion(54);
        initRequest.setAsync(true);
        enqueue(initRequest);

        // INVISIBLE rather than GONE keeps the invite button's space in the layout when Facebook
        // game requests are unavailable.
        if (GameRequestDialog.canShow()) {
            flFacebookInvite.setVisibility(View.VISIBLE);
        } else {
            flFacebookInvite.setVisibility(View.INVISIBLE);
        }

        // Solo is selected first so that a saved value other than 0 or 1 still leaves a consistent
        // selection.
        onClickedSolo();


        // The badge follows whether the host's rewarded ad is loaded; with no activity it keeps
        // its layout default.
        ACHome activity = (ACHome) getActivity();
        if (activity != null) {
            MaxRewardedAd maxRewardedAd = activity.getMaxRewardedAd();
            if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                setRewardedVideoBadgeVisibility(true);
            } else {
                setRewardedVideoBadgeVisibility(false);
            }
        }

        // restore the last selected game mode
        int gameType = Preferences.getInt(Preferences.Keys.GAME_MODE_OPTION, 0);
        if (gameType == 0) {
            onClickedSolo();
        } else if (gameType == 1) {
            onClickedDuo();
        }

        // Loaded last, so the value from preferences replaces the field's initial true.
        kozKesilmeli = Preferences.getBoolean(Preferences.Keys.KOZ_KESILMELI_OPTION, true);
    }

    public void setRewardedVideoBadgeVisibility(boolean isVisible) {
        if (isVisible) {
            tvRewardedAdBadgeCount.setVisibility(View.VISIBLE);
        } else {
            tvRewardedAdBadgeCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows achievements plus unread messages on the profile badge; 2 achievements and 3 messages
     * give 5, and zero hides it. If MessageUtil has no instance, the badge is left unchanged.
     */
    public void updateProfileNotificationUnReadCount() {
        {
            int achievementCount = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);

            if (MessageUtil.getInstance() != null) {
                int messageCount = MessageUtil.getInstance().getUnreadCount();
                int count = achievementCount + messageCount;

                if (count == 0)
                    tvProfileNotificationCount.setVisibility(View.GONE);
                else {
                    tvProfileNotificationCount.setVisibility(View.VISIBLE);
                    tvProfileNotificationCount.setText(count + "");
                }
            }
        }
    }

    @Subscribe
    public void onResponse(GetUserDetailResponse getUserDetailResponse) {
        // The fresh user is stored at once, but the header is redrawn 300 ms later, and only if
        // the fragment is still added by then.
        if (getUserDetailResponse != null && getUserDetailResponse.getUser() != null && getView() != null) {
            App.getInstance().setUser(getUserDetailResponse.getUser());

            getView().postDelayed(() -> {
                if (isAdded()) {
                    updateUserInfo();
                }
            }, 300);
        }
    }

    @Subscribe
    public void onResponse(UpdateUserResponse updateUserResponse) {
        // Unlike the user-detail reply, this one does not store the returned user; it only redraws
        // from whatever App currently holds, after the same 300 ms delay.
        if (updateUserResponse != null && updateUserResponse.getUser() != null && getView() != null) {

            getView().postDelayed(() -> {
                if (isAdded()) {
                    updateUserInfo();
                }
            }, 300);
        }
    }

    @Subscribe
    public void onResponse(GetFriendsResponse getFriendsResponse) {
        // A null friend list in the reply leaves App's earlier list in place.
        if (getFriendsResponse != null && getFriendsResponse.getFriends() != null) {
            App.getInstance().setFriends(getFriendsResponse.getFriends());
        }
    }

    @Subscribe
    public void onEventReceived(Event.UpdateUnreadNotification updateUnreadNotification) {
        setNotificationCount();
    }

    @Subscribe
    public void onEventReceived(Event.UpdateFriends updateFriends) {
        // An UpdateFriends event always reloads server friends, without the isFriendUpdateRequired
        // check used in onViewCreated.
        getFriends();
    }

    @Subscribe
    public void onResponse(InitResponse initResponse) {
        if (initResponse != null) {
            // A major update wins when both flags are set. It offers a single button that opens
            // the store page and then finishes the host activity, so the app cannot be used until
            // it is updated.
            if (initResponse.isMajorUpdate()) {
                Dialog dialog = new DGAlert(getContext(), getString(R.string.warning), initResponse.getMessage(), new DGAlert.OnNaturalButtonListener() {
                    @Override
                    public void click() {
                        openPlayStore();

                        if (getBaseActivity() != null) {
                            getBaseActivity().finish();
                        }
                    }
                }, getString(R.string.yes));

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (initResponse.isMinorUpdate()) {
                // A minor update can be dismissed with no; yes only opens the store page.
                Dialog dialog = new DGAlert(getContext(), getString(R.string.warning), initResponse.getMessage(), new DGAlert.OnPositiveButtonListener() {
                    @Override
                    public void click() {
                        openPlayStore();
                    }
                }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                    @Override
                    public void click() {
                    }
                }, getString(R.string.no));

                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onResponse(GetRoomResponse getRoomResponse) {
        // Ignored while the host activity is not open. A reply with a room token starts play in
        // that room with mode 0; any other reply toasts a room-create error.
        if (getBaseActivity().isActivityOpen()) {
            App.infoLog(TAG, "GetRoomResponse");
            if (getRoomResponse != null && getRoomResponse.getRoom() != null && !TextUtils.isEmpty(getRoomResponse.getRoom().getRoomToken())) {
                ((ACHome) getBaseActivity()).playNow(0, getRoomResponse.getRoom().getRoomToken());
            } else {
                BaseActivity.showToast(getContext(), getString(R.string.roomCreateError), Toast.LENGTH_LONG);
            }
        }
    }

    @Subscribe
    public void onResponse(GetRoomDetailResponse response) {
        // A room detail is acted on only while the host activity is open and the reply carries a
        // room, which is then shown by the host.
        if (getBaseActivity().isActivityOpen() && response != null && response.getRoom() != null) {
            ((ACHome) getBaseActivity()).showRoom(response.getRoom());
        }
    }

    // Logged wrapper around Fragment.startActivity that skips a null intent
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        // A fixed debug line is logged on every call, before the null check, so a null intent is
        // logged too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
