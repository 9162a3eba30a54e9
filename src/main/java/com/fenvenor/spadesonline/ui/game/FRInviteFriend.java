/*
 * Shows a dialog listing friends to invite into a game room. When the view is created, it puts
 * Facebook friends ahead of the app's friend list and hands the result to a list adapter. The
 * adapter's callbacks send one invite request per tapped profile and show an error text when too
 * many are picked. The room token and the already-invited users come from newInstance before the
 * dialog is shown.
 */
package com.fenvenor.spadesonline.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.ListInviteFriendAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.request.SendInviteGameRequest;

import java.util.ArrayList;
import java.util.List;

public class FRInviteFriend extends BaseDialogFragment {
    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.tvError)
    TextView tvError;

    /**
     * Passed to the adapter unchanged; both fields are set directly by newInstance rather than
     * through fragment arguments.
     */
    private ArrayList<BaseUserModel> invitedFriends;
    private String roomToken;

    public static FRInviteFriend newInstance(String roomToken, ArrayList<BaseUserModel> invitedFriends) {
        FRInviteFriend fragment = new FRInviteFriend();
        fragment.roomToken = roomToken;
        fragment.invitedFriends = invitedFriends;
        return fragment;
    }

    private void setAdapter(List<BaseUserModel> list) {
        // A null or empty list is swapped for a new one so that addAll below has a target. For
        // example, three app friends plus two Facebook friends give five rows, with the two
        // Facebook ones first.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        list.addAll(0, App.getInstance().getFacebookFriends());
        if (list.size() > 0) {
            lvList.setVisibility(View.VISIBLE);
            ListInviteFriendAdapter adapter = new ListInviteFriendAdapter(getBaseActivity(), list, invitedFriends) {
                @Override
                public void onClickedProfile(BaseUserModel user) {
                    // Each tap sends its own request, built from that friend, the current user and
                    // this dialog's room token, through the base class's enqueue.
                    SendInviteGameRequest sendInviteGameRequest = new SendInviteGameRequest();
                    sendInviteGameRequest.setFriend(user);
                    sendInviteGameRequest.setUser(App.getInstance().getCurrentUser());
                    sendInviteGameRequest.setRoomToken(roomToken);
                    enqueue(sendInviteGameRequest);
                }

                @Override
                public void onMaxUserSelected() {
                    tvError.setVisibility(View.VISIBLE);
                }
            };
            lvList.setAdapter(adapter);
        } else {
            lvList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_invite_friend;
    }

    @Override
    public void onDialogViewCreated() {
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setAdapter(App.getInstance().getFriends());
    }
}
