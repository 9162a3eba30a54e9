/*
 * Shows a player profile screen for either the signed-in user or another user passed in through
 * the launching intent. onCreate decides which user to show, fills the header through
 * updateUserInfo and sets up a four-page vertical pager whose indicator dots follow the selected
 * page. For another user, setAddRemoveButton works out the friend button's state from App's friend
 * list, FriendUtil and the stored notifications, and onClickedFriend sends the matching request
 * through GenericRetrofit. Results come back to onSuccess or onError and are then posted on the
 * bus, while Otto subscribers react to notifications, user updates and room details, which open
 * ACRoomDetail.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.PagerProfileAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.dialog.DGUserName;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GetFriendsCallback;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.AcceptFriendRequest;
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest;
import com.fenvenor.spadesonline.network.request.SendFriendRequest;
import com.fenvenor.spadesonline.network.request.UpdateUserRequest;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse;
import com.fenvenor.spadesonline.network.response.UpdateUserResponse;
import com.fenvenor.spadesonline.ui.home.ACRoomDetail;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.FriendUtil;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.OnPageChangeListener;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.fenvenor.spadesonline.util.view.VerticalViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ACProfile extends BaseActivity implements GetFriendsCallback {
    /**
     * The bound views below are read in onCreate right after super.onCreate, so binding to the
     * getLayoutId layout has to be done by the time that call returns.
     */
    @BindView(R.id.cpPercent)
    CircleProgressbar cpPercent;
    @BindView(R.id.imProfileBadge)
    ImageView imProfileBadge;
    @BindView(R.id.tvProfileLevel)
    TextView tvProfileLevel;
    @BindView(R.id.imProfile)
    ImageView imProfile;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvXP)
    TextView tvXP;
    @BindView(R.id.tvRanking)
    TextView tvRanking;
    @BindView(R.id.imMessageIcon)
    ImageView imMessageIcon;
    @BindView(R.id.tvMessageCount)
    TextView tvMessageCount;
    @BindView(R.id.tvUnlockAchievementCount)
    TextView tvUnlockAchievementCount;
    @BindView(R.id.vpPager)
    VerticalViewPager vpPager;
    @BindView(R.id.imStatistics)
    ImageView imStatistics;
    @BindView(R.id.imAchievements)
    ImageView imAchievements;
    @BindView(R.id.imMessages)
    ImageView imMessages;
    @BindView(R.id.tvAddRemoveFriend)
    TextView tvAddRemoveFriend;
    @BindView(R.id.imFriends)
    ImageView imFriends;
    @BindView(R.id.tvEditProfile)
    TextView tvEditProfile;

    /**
     * Stays null when the intent carries no "anotherProfile" extra; set whenever the extra exists,
     * even if it holds the signed-in user.
     */
    private UserModel anotherProfile;

    /**
     * Precondition: anotherProfile must be non-null, because it is dereferenced with no check;
     * callers guard this. Returns true if any stored notification is a FRIEND_REQUEST whose
     * sender's user id equals the shown profile's id, and false for a null or empty list.
     */
    private boolean isFriendRequest() {
        List<NotificationModel> notifications = NotificationUtil.getInstance().getNotifications();
        if (notifications != null && notifications.size() != 0) {
            for (NotificationModel notification : notifications) {
                if (notification.getType() == NotificationType.FRIEND_REQUEST && TextUtils.equals(notification.getUser().getUserId(), anotherProfile.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan of App's cached friends comparing user ids with TextUtils.equals; returns false
     * when no other profile is shown or the list is null or empty.
     */
    private boolean isMyFriend() {
        List<BaseUserModel> friends = App.getInstance().getFriends();
        if(anotherProfile != null && friends != null && friends.size() != 0) {
            for (BaseUserModel friend : friends) {
                if (TextUtils.equals(friend.getUserId(), anotherProfile.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sent async through enqueue; the reply arrives as a GetRoomDetailResponse handled by the bus
     * subscriber at the end of this class.
     */
    private void sendRoomDetailRequest(String roomToken) {
        GetRoomDetailRequest request = new GetRoomDetailRequest();
        request.setRoomToken(roomToken);
        request.setAsync(true);
        enqueue(request);
    }

    /**
     * Checks run in priority order: confirmed friend, then a request already sent by us and
     * tracked in FriendUtil, then an incoming request, then a plain add. With density 2.0, the
     * padding works out to 32 px horizontally and 16 px vertically.
     */
    private void setAddRemoveButton() {
        int paddingHorizontalPx = (int) Utils.dp2px(getResources(), 16);
        int paddingVerticalPx = (int) Utils.dp2px(getResources(), 8);

        // Re-enables the button that onClickedFriend disabled before its request; only the
        // pending-add branch turns clickability back off.
        tvAddRemoveFriend.setClickable(true);
        tvAddRemoveFriend.setEnabled(true);

        if (isMyFriend()) {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_red_bold);
            // Setting a background can replace the view's padding with the drawable's own, so the
            // padding is applied again after every background change.
            tvAddRemoveFriend.setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
            tvAddRemoveFriend.setText(getString(R.string.delete_friend));
            // Once the friendship is confirmed, the profile is passed to FriendUtil.removeFriend,
            // the counterpart of the addFriend call that onSuccess makes after a request is sent.
            FriendUtil.getInstance().removeFriend(anotherProfile);
        } else if (FriendUtil.getInstance().isAddedFriend(anotherProfile)) {
            tvAddRemoveFriend.setClickable(false);
            tvAddRemoveFriend.setBackgroundResource(R.drawable.bg_rectangle_gray_bold);
            tvAddRemoveFriend.setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
            tvAddRemoveFriend.setText(getString(R.string.added_friend));
        } else if (anotherProfile != null && isFriendRequest()) {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_orange_bold);
            tvAddRemoveFriend.setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
            tvAddRemoveFriend.setText(getString(R.string.accept_friend));
        } else {
            tvAddRemoveFriend.setBackgroundResource(R.drawable.selector_rectangle_press_green_bold);
            tvAddRemoveFriend.setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx);
            tvAddRemoveFriend.setText(getString(R.string.add_friend));
        }
    }

    private void updateUserInfo(UserModel model) {
        // Level data is optional, so the progress ring, badge and level number keep their previous
        // contents when it is missing.
        if(model.getLevel() != null) {
            cpPercent.setProgress(model.getLevel().getLevelPercent());
            imProfileBadge.setImageResource(model.getLevel().getLevelBadgeResourceId());
            tvProfileLevel.setText(Integer.toString(model.getLevel().getLevel()));
        }

        // A non-empty avatar URL wins; otherwise the built-in avatar resource is loaded. Both
        // paths crop to a circle and show the empty-profile image while loading.
        if (!TextUtils.isEmpty(model.getAvatarUrl())) {
            Picasso.get()
                    .load(model.getAvatarUrl())
                    .placeholder(R.drawable.ic_profile_empty)
                    .transform(new CircleTransform())
                    .into(imProfile);
        } else {
            Picasso.get()
                    .load(model.getAvatarRes())
                    .placeholder(R.drawable.ic_profile_empty)
                    .transform(new CircleTransform())
                    .into(imProfile);
        }
        tvName.setText(model.getName());

        tvXP.setText(Integer.toString(model.getXP()));
        // Ranking shows the model's order value as plain text, so an order of 12 displays "12".
        tvRanking.setText(Integer.toString(model.getOrder()));
    }

    @OnClick(R.id.tvEditProfile)
    public void onClickedEdit() {
        // The dialog is prefilled with the signed-in user; the callback edits that same cached
        // UserModel in place before sending it.
        Dialog dialog = new DGUserName(this, App.getInstance().getCurrentUser()) {
            @Override
            public void onEnteredInfo(String name, int avatarIndex) {
                UserModel user = App.getInstance().getCurrentUser();
                user.setName(name);
                user.setFirebaseId(App.getInstance().getFirebaseId());
                // Clearing the URL makes updateUserInfo fall back to the avatar resource picked
                // through avatarIndex instead of a remote image.
                user.setAvatarUrl("");
                user.setAvatarIndex(avatarIndex);
                UpdateUserRequest request = new UpdateUserRequest();
                request.setUser(user);
                // The server reply arrives as an UpdateUserResponse, which the subscriber near the
                // end of this class uses to redraw the header.
                ACProfile.this.enqueue(request);

                Bundle bundle = new Bundle();
                bundle.putString("profile", "edit");
                FirebaseAnalytics.getInstance(ACProfile.this).logEvent("edit_profile", bundle);
            }
        };
        // Any exception from show is printed and swallowed, so a failed show leaves the screen as
        // it was.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tvAddRemoveFriend)
    public void onClickedFriend() {
        // Disabled first so repeated taps cannot send duplicate requests while one is in flight;
        // setAddRemoveButton turns it back on when the friend state is redrawn.
        tvAddRemoveFriend.setEnabled(false);
        tvAddRemoveFriend.setClickable(false);
        // The branch order mirrors setAddRemoveButton, so the action taken always matches the
        // label the user tapped: remove, accept or add.
        if (!Utils.checkConnection(this)) {
            showToast(ACProfile.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            setAddRemoveButton();
            return;
        } else if(isMyFriend()) {
            SendFriendRequest request = new SendFriendRequest();
            request.setUserId(App.getInstance().getCurrentUserId());
            request.setFriendUserId(anotherProfile.getUserId());
            // The same request type is used for removal, with the cancel flag set; the add branch
            // below sends it with the flag cleared.
            request.setCancel(true);
            GenericRetrofit.sendFriendRequest(request, this);
            onShowLoading();

            Bundle bundle = new Bundle();
            bundle.putString("friend", "remove");
            FirebaseAnalytics.getInstance(this).logEvent("remove_friend", bundle);
        } else if (isFriendRequest()) {
            AcceptFriendRequest request = new AcceptFriendRequest();
            request.setUserId(App.getInstance().getCurrentUserId());
            request.setFriendUserId(anotherProfile.getUserId());
            // This activity is passed as the GetFriendsCallback, so the reply reaches onSuccess or
            // onError below.
            GenericRetrofit.acceptFriends(request, this);
            onShowLoading();

            Bundle bundle = new Bundle();
            bundle.putString("friend", "accept");
            FirebaseAnalytics.getInstance(this).logEvent("accept_friend", bundle);
        } else {
            SendFriendRequest request = new SendFriendRequest();
            request.setUserId(App.getInstance().getCurrentUserId());
            request.setFriendUserId(anotherProfile.getUserId());
            request.setCancel(false);
            GenericRetrofit.sendFriendRequest(request, this);
            onShowLoading();

            Bundle bundle = new Bundle();
            bundle.putString("friend", "add");
            FirebaseAnalytics.getInstance(this).logEvent("add_friend", bundle);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ring strokes are 8 dp, converted to pixels with the display density; at density 2.0 that
        // is 16 px.
        cpPercent.setBackgroundProgressWidth((int) (8.f * App.metrics.density));
        cpPercent.setForegroundProgressWidth((int) (8.f * App.metrics.density));
        cpPercent.setForgroundGradientColor(0xFFDBFA9C, 0xFFBDFF2D);

        //if another profile
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("anotherProfile")) {
            anotherProfile = (UserModel) getIntent().getExtras().getSerializable("anotherProfile");
        }
        UserModel me = App.getInstance().getCurrentUser();
        UserModel user = me;
        // The other-user layout is used only when both users are known and their ids differ;
        // opening your own profile through the extra falls back to the own-profile layout.
        if (anotherProfile != null && me != null && !TextUtils.equals(anotherProfile.getUserId(), me.getUserId())) {
            user = anotherProfile;
            imMessageIcon.setImageResource(R.drawable.ic_send_other_message);
            tvAddRemoveFriend.setVisibility(View.VISIBLE);
            // Must run after anotherProfile is set, because every branch of the button logic reads
            // it.
            setAddRemoveButton();
            tvMessageCount.setVisibility(View.GONE);
            tvUnlockAchievementCount.setVisibility(View.GONE);
        } else {
            imMessageIcon.setImageResource(R.drawable.ic_messages);
            tvAddRemoveFriend.setVisibility(View.GONE);
            updateMessageUnReadCount();
            updateUnlockAchievementUnReadCount();

            // Editing is offered only to users without a Facebook id.
            if (me != null && TextUtils.isEmpty(me.getFacebookId())) {
                tvEditProfile.setVisibility(View.VISIBLE);
                tvEditProfile.setEnabled(true);
                tvEditProfile.setClickable(true);
            }
        }

        if (user != null) {
            updateUserInfo(user);
        }
        // The adapter receives anotherProfile as is, which may be null or may equal the signed-in
        // user.
        vpPager.setAdapter(new PagerProfileAdapter(getSupportFragmentManager(), anotherProfile));
        vpPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 match the statistics, achievements, messages and friends tabs
                // also used by onViewClicked; resource id 0 clears a dot.
                switch (position) {
                    case 0:
                        imStatistics.setImageResource(R.drawable.bg_circle_selected);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(0);
                        break;
                    case 1:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(R.drawable.bg_circle_selected);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(0);
                        break;
                    case 2:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(R.drawable.bg_circle_selected);
                        imFriends.setImageResource(0);
                        break;
                    case 3:
                        imStatistics.setImageResource(0);
                        imAchievements.setImageResource(0);
                        imMessages.setImageResource(0);
                        imFriends.setImageResource(R.drawable.bg_circle_selected);
                        break;
                }
            }
        });
        // The message redirect wins when both extras are true; otherwise the statistics page is
        // chosen.
        if (getIntent().getBooleanExtra("redirectToMessage", false)) {
            vpPager.setCurrentItem(2);
        } else if (getIntent().getBooleanExtra("redirectToAchievements", false)) {
            vpPager.setCurrentItem(1);
        } else {
            vpPager.setCurrentItem(0);
        }
    }

    @Override
    public void onError() {
        // Hides the loading indicator and redraws the friend button that onClickedFriend disabled.
        onHideLoading();
        setAddRemoveButton();
    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived event) {
        if (isActivityOpen()) {
            // Game invites fetch room details, which then open the room screen. Any other
            // notification redraws the friend button after 300 ms, giving the shared notification
            // and friend state time to update first.
            if (event.getNotification().getType() == NotificationType.INVITE_GAME) {
                sendRoomDetailRequest(event.getNotification().getRoomToken());
            } else {
                if(anotherProfile != null) {
                    tvAddRemoveFriend.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAddRemoveButton();
                        }
                    }, 300);
                }
                // No banner is shown for FRIEND_REMOVED, or for a MESSAGE while the messages page,
                // position 2, is open.
                if(event.getNotification().getType() != NotificationType.FRIEND_REMOVED && !(event.getNotification().getType() == NotificationType.MESSAGE && vpPager.getCurrentItem() == 2)) {
                    new NotificationView(this).show(event.getNotification());
                }
            }
        }
    }

    @Subscribe
    public void onResponse(GetFriendsResponse response) {
        // Reached when onSuccess posts the response on the bus; the 300 ms delay redraws the
        // button after the friend data has had time to change.
        tvAddRemoveFriend.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAddRemoveButton();
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isActivityOpen()) {
            // A pending invite token saved in preferences is used once; it is deleted before the
            // request so the next resume does not open the room again.
            String roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);
            if (!TextUtils.isEmpty(roomToken)) {
                Preferences.deleteKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                sendRoomDetailRequest(roomToken);
            }
        }
    }

    @Override
    public void onSuccess(GetFriendsResponse response) {
        onHideLoading();
        // A 404 with a non-empty message is shown to the user as is, and nothing is posted on the
        // bus in that case.
        if (response.getStatusCode() == 404 && !TextUtils.isEmpty(response.getStatusMessage())) {
            showToast(ACProfile.this, response.getStatusMessage(), Toast.LENGTH_LONG);
            setAddRemoveButton();
        } else {
            // After accepting, the matching FRIEND_REQUEST notifications become FRIEND_ACCEPTED
            // and are saved, so isFriendRequest no longer matches this user.
            if (response.isAccept()) {
                List<NotificationModel> notifications = NotificationUtil.getInstance().getNotifications();
                if (notifications != null && notifications.size() > 0) {
                    for (NotificationModel notification : notifications) {
                        if (notification.getType() == NotificationType.FRIEND_REQUEST && TextUtils.equals(notification.getUser().getUserId(), anotherProfile.getUserId())) {
                            notification.setType(NotificationType.FRIEND_ACCEPTED);
                        }
                    }
                }
                NotificationUtil.getInstance().saveNotifications();

            } else if (response.isAdd()) {
                showToast(ACProfile.this, getString(R.string.add_friend_description), Toast.LENGTH_SHORT);
                // Records the sent request so setAddRemoveButton shows the grey "added" state
                // until the friendship is confirmed.
                FriendUtil.getInstance().addFriend(anotherProfile);
            }
            // Posting reaches the GetFriendsResponse subscriber above, which redraws the button.
            BusProvider.post(response);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_profile;
    }

    @OnClick({R.id.flStatistics, R.id.flAchievements, R.id.flMessages, R.id.flFriends})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.flStatistics:
                vpPager.setCurrentItem(0);
                break;
            case R.id.flAchievements:
                vpPager.setCurrentItem(1);
                // Opening achievements resets the stored unread count to zero and then refreshes
                // the badge, which hides it.
                Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
                updateUnlockAchievementUnReadCount();

                Bundle bundle = new Bundle();
                bundle.putString("click", "achievements");
                FirebaseAnalytics.getInstance(this).logEvent("click_achievements", bundle);
                break;
            case R.id.flMessages:
                vpPager.setCurrentItem(2);
                break;
            case R.id.flFriends:
                vpPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Hidden at zero; otherwise the count is shown as text, so 3 unread messages display "3".
     */
    public void updateMessageUnReadCount() {
        if (MessageUtil.getInstance().getUnreadCount() == 0) {
            tvMessageCount.setVisibility(View.GONE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(MessageUtil.getInstance().getUnreadCount() + "");
        }
    }

    public void updateUnlockAchievementUnReadCount() {
        // Reads the stored unread-achievement count, defaulting to 0 when nothing is saved, which
        // hides the badge.
        int count = Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0);
        if (count == 0) {
            tvUnlockAchievementCount.setVisibility(View.GONE);
        } else {
            tvUnlockAchievementCount.setVisibility(View.VISIBLE);
            tvUnlockAchievementCount.setText(count + "");
        }
    }

    @Subscribe
    public void onResponse(final UpdateUserResponse response) {
        // The header is redrawn after a 300 ms delay from the user in the reply, not from the
        // locally edited copy.
        if (response != null && response.getUser() != null) {
            tvEditProfile.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo(response.getUser());
                }
            }, 300);
        }
    }

    @Subscribe
    public void onResponse(GetRoomDetailResponse response) {
        // Opens the room screen with the room under the "room" key, and only while this activity
        // is open, so a late reply starts nothing.
        if (isActivityOpen()) {
            if (response != null && response.getRoom() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("room", response.getRoom());
                Intent intent = new Intent(this, ACRoomDetail.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }
}
