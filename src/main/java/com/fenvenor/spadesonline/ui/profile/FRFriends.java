/*
 * Shows a friend list in a three-column grid. It is either the current user's list, taken from the
 * app-wide list, or another user's list, fetched from the server when a user was passed to
 * newInstance. Tapping a friend requests that friend's details, and the reply comes back to this
 * fragment's onSuccess or onError. Both hide the loading indicator, and onSuccess also opens
 * ACProfile. controlError shows a message in place of the grid whenever the list is empty.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.RecyclerFriendAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GetFriendsCallback;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.GetFriendsRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.TextView;

import java.util.ArrayList;
import java.util.List;

public class FRFriends extends BaseFragment implements GetUserDetailCallback {
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.tvError)
    TextView tvError;

    /**
     * Null when showing the current user's friends; set only from the arguments, and used both for
     * the request and for the empty message.
     */
    private UserModel anotherProfile;
    /**
     * Starts empty so the fetch callback can clear and refill it; in the own-list branch it is
     * replaced by the list reference that App.getFriends returns.
     */
    private List<BaseUserModel> friends = new ArrayList<>();

    private void controlError() {
        // A null list is treated like an empty one.
        if (friends != null && friends.size() > 0) {
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.VISIBLE);

            if (anotherProfile != null) {
                // The message is the other user's name, a space, then the
                // no_friend_another_profile string.
                tvError.setText(anotherProfile.getName() + " " + getString(R.string.no_friend_another_profile));
            } else {
                tvError.setText(getString(R.string.no_friend));
            }
        }
    }

    /**
     * Leaves out the user key when the argument is null, which onViewCreated reads as the current
     * user's list; the bundle itself is set in both cases.
     */
    public static FRFriends newInstance(UserModel anotherProfile) {
        FRFriends frFriends = new FRFriends();
        Bundle bundle = new Bundle();
        if (anotherProfile != null) {
            bundle.putSerializable("user", anotherProfile);
        }
        frFriends.setArguments(bundle);
        return frFriends;
    }

    /**
     * The layout manager is set even with no friends, but the adapter is attached only when the
     * list has entries; controlError then decides whether the message shows.
     */
    private void setAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(gridLayoutManager);
        if (friends != null && friends.size() > 0) {
            RecyclerFriendAdapter adapter =
                    new RecyclerFriendAdapter(getBaseActivity(), friends) {
                        @Override
                        public void onItemClicked(BaseUserModel baseFriend) {
                            // Without a connection it shows a toast and sends nothing, so no
                            // loading indicator is started.
                            if (!Utils.checkConnection(FRFriends.this.getBaseActivity())) {
                                BaseActivity.showToast(FRFriends.this.getBaseActivity(), FRFriends.this.getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                                return;
                            }

                            // Only the user id is filled in; the request asks the server for the
                            // rest of the details.
                            UserModel userModel = new UserModel();
                            userModel.setUserId(baseFriend.getUserId());

                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(userModel);
                            GenericRetrofit.getUserDetail(request, FRFriends.this);

                            // Loading starts after the request is sent; onSuccess and onError hide
                            // it again.
                            if (FRFriends.this.getBaseActivity() != null) {
                                FRFriends.this.getBaseActivity().onShowLoading();
                            }
                        }
                    };

            rvList.setAdapter(adapter);
        }

        controlError();
    }

    @Override
    public void onError() {
        if (getBaseActivity() != null) {
            getBaseActivity().onHideLoading();
        }
    }

    @Override
    public void onSuccess(GetUserDetailResponse response) {
        // Acts only while an activity is attached; otherwise the reply is dropped.
        if (getBaseActivity() != null) {
            getBaseActivity().onHideLoading();

            Intent profileIntent = new Intent(getContext(), ACProfile.class);
            // Passes the fetched user as anotherProfile only when it is not the current user, so
            // tapping your own entry opens your own profile.
            if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getCurrentUserId())) {
                profileIntent.putExtra("anotherProfile", response.getUser());
            }
            startActivity(profileIntent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments().containsKey("user")) {
            anotherProfile = (UserModel) getArguments().getSerializable("user");

            GetFriendsRequest request = new GetFriendsRequest();
            request.setUserId(anotherProfile.getUserId());
            GenericRetrofit.getFriends(request, new GetFriendsCallback() {
                @Override
                public void onSuccess(GetFriendsResponse response) {
                    // Cleared before refilling so a repeated reply does not duplicate entries;
                    // null entries and entries without a user id are skipped.
                    friends.clear();
                    if (response.getFriends() != null) {
                        for (int i = 0; i < response.getFriends().size(); i++) {
                            BaseUserModel friend = response.getFriends().get(i);
                            if (friend != null && friend.getUserId() != null) {
                                friends.add(friend);
                            }
                        }
                    }

                    // The reply can arrive after the fragment was removed; in that case the views
                    // are not touched.
                    if (isAdded()) {
                        setAdapter();
                    }
                }

                @Override
                public void onError() {
                    // No list came: the page says so rather than staying blank.
                    if (isAdded()) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(getString(R.string.checkConnection));
                    }
                }
            });
        } else {
            friends = App.getInstance().getFriends();
            anotherProfile = null;

            setAdapter();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_friends;
    }
}
