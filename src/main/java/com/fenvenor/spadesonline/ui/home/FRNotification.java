/*
 * Shows the stored notifications in a dialog and handles accept, cancel, profile and message
 * actions on each entry. The entries come from the NotificationUtil singleton. Accepting or
 * cancelling sends a friend request to the server. Opening a profile or message view clears the
 * entry's unread count, saves it and posts an UpdateUnreadNotification event. Bus events and
 * GetFriendsResponse replies refresh the adapter and the empty-list label. acceptedNotification
 * carries the entry chosen in onClickedAccept to the later response handler, which marks it as
 * accepted.
 */
package com.fenvenor.spadesonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.ListNotificationAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.network.request.AcceptFriendRequest;
import com.fenvenor.spadesonline.network.request.CancelFriendRequest;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FRNotification extends BaseDialogFragment {
    @BindView(R.id.tvNoNotification)
    TextView tvNoNotification;
    @BindView(R.id.lvNotification)
    ListView lvNotification;
    @BindView(R.id.imClose)
    ImageView imClose;
    /**
     * Built on the shared list when the view is created, also when that list is still empty, so
     * entries that arrive later show in it. Every handler checks it before calling
     * notifyDataSetChanged.
     */
    private ListNotificationAdapter adapter;
    /**
     * Only the most recent accept is remembered; a second accept before the response overwrites
     * it.
     */
    private NotificationModel acceptedNotification;

    public static FRNotification newInstance() {
        return new FRNotification();
    }

    /**
     * Shows the empty label when the shared list has zero entries and hides it otherwise, so it
     * must run after any change to the list; it touches a view, so callers run it only while
     * attached.
     */
    private void controlError() {
        if (NotificationUtil.getInstance().getNotifications().size() == 0)
            tvNoNotification.setVisibility(View.VISIBLE);
        else
            tvNoNotification.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_notification;
    }

    @Override
    public void onDialogViewCreated() {
        List<NotificationModel> notificationModels = NotificationUtil.getInstance().getNotifications();
        // Only this branch sets the label here; with one or more entries the label keeps its
        // layout state. The adapter is built either way.
        if (notificationModels.size() == 0) tvNoNotification.setVisibility(View.VISIBLE);

        {
            adapter = new ListNotificationAdapter(getBaseActivity(), notificationModels) {
                @Override
                public void onClickedAccept(NotificationModel notificationModel) {
                    // Saved before the request is sent so that onResponse can change this entry's
                    // type once the server confirms.
                    acceptedNotification = notificationModel;
                    AcceptFriendRequest acceptFriendRequest = new AcceptFriendRequest();
                    acceptFriendRequest.setUserId(App.getInstance().getCurrentUserId());
                    acceptFriendRequest.setFriendUserId(notificationModel.getUser().getUserId());
                    enqueue(acceptFriendRequest);

                    Bundle bundle = new Bundle();
                    bundle.putString("friend", "accept");
                    FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("accept_friend", bundle);
                }

                @Override
                public void onClickedCancel(NotificationModel notificationModel, int position) {
                    CancelFriendRequest cancelFriendRequest = new CancelFriendRequest();
                    cancelFriendRequest.setUserId(App.getInstance().getCurrentUserId());
                    cancelFriendRequest.setFriendUserId(notificationModel.getUser().getUserId());
                    cancelFriendRequest.setAsync(true);
                    enqueue(cancelFriendRequest);

                    // The entry is removed by its adapter position and the view refreshed at once,
                    // without waiting for the cancel request to finish, and controlError then
                    // shows the empty label if this was the last entry.
                    NotificationUtil.getInstance().removeItem(position);
                    notifyDataSetChanged();
                    controlError();

                    Bundle bundle = new Bundle();
                    bundle.putString("friend", "remove");
                    FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("remove_friend", bundle);
                }

                @Override
                public void onClickedGoProfile(NotificationModel notificationModel) {
                    // Zeroing the unread count and saving it before the event is posted means
                    // every subscriber, including this fragment's own handler, sees the updated
                    // count when it refreshes.
                    notificationModel.setUnreadCount(0);
                    NotificationUtil.getInstance().saveNotifications();
                    BusProvider.post(new Event.UpdateUnreadNotification());

                    Intent intent = new Intent(getContext(), ACProfile.class);
                    // Passes the notification's user to the profile screen; the message variant
                    // below adds redirectToMessage=true, and the two are otherwise the same.
                    intent.putExtra("anotherProfile", notificationModel.getUser());
                    startActivityWithLog(FRNotification.this, intent);
                }

                @Override
                public void onClickedSendMessage(NotificationModel notificationModel) {
                    notificationModel.setUnreadCount(0);
                    NotificationUtil.getInstance().saveNotifications();
                    BusProvider.post(new Event.UpdateUnreadNotification());

                    Intent intent = new Intent(getContext(), ACProfile.class);
                    intent.putExtra("anotherProfile", notificationModel.getUser());
                    intent.putExtra("redirectToMessage", true);
                    startActivityWithLog(FRNotification.this, intent);
                }
            };
            lvNotification.setAdapter(adapter);
        }

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Subscribe
    public void onEventReceived(Event.UpdateUnreadNotification event) {
        if (adapter != null) adapter.notifyDataSetChanged();
        if (isAdded()) controlError();
    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (isAdded()) controlError();
    }

    @Subscribe
    public void onResponse(GetFriendsResponse acceptFriendResponse) {
        // Acts only while attached and only for a reply whose isAccept is true; other replies are
        // ignored.
        if (isAdded() && acceptFriendResponse.isAccept()) {
            // ekleme isleminde user favorimize eklendiyse, bildirimin tipini değiştiriyoruz
            if (acceptedNotification != null) {
                // Changing the type, saving, then redrawing makes the accepted entry show as an
                // accepted friend without reloading the list.
                acceptedNotification.setType(NotificationType.FRIEND_ACCEPTED);
                NotificationUtil.getInstance().saveNotifications();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            // Aksi halde listeyi 300ms gecikmeyle yeniliyoruz.
            else
                lvNotification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs 300 ms later, so the adapter is checked again at that
                        // point rather than at posting time.
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }, 300);
        }
    }

    // Logs the call and starts the activity when an intent is given
    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started; a null intent just returns.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
