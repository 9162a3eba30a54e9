/*
 * Builds an in-app banner in code: a row with a 40dp picture and a text that takes the remaining
 * width. show fills both from a NotificationModel, adds the banner to the top of the activity's
 * content frame, slides it down from above and schedules hide after SHOW_MILLIS. hide, which also
 * runs on a tap, slides it back up and removes it from its parent when the animation ends.
 */
package com.fenvenor.spadesonline.util.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.util.ImageUtil;

/**
 * An in-app banner for a received notification: the sender's picture and the notification text
 * slide in at the top of the activity, stay for a few seconds and slide out again.
 */
public class NotificationView extends LinearLayout {
    private static final long SHOW_MILLIS = 3000;
    private static final long ANIMATION_MILLIS = 300;

    private final Activity activity;
    private final ImageView imProfile;
    private final TextView tvMessage;

    public NotificationView(Activity activity) {
        super(activity);
        this.activity = activity;

        int padding = dp(8);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xEE222222);

        imProfile = new ImageView(activity);
        addView(imProfile, new LayoutParams(dp(40), dp(40)));

        tvMessage = new TextView(activity);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setPadding(padding, 0, 0, 0);
        addView(tvMessage, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int value) {
        // The cast truncates, so 8 dp at density 1.33 is 10.64 and becomes 10 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void show(NotificationModel notification) {
        // A finishing activity is skipped, so the banner is never attached to a window that is
        // going away.
        if (notification == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        if (notification.getUser() != null) {
            ImageUtil.loadProfile(activity, notification.getUser(), imProfile);
        } else {
            imProfile.setImageResource(R.drawable.ic_profile_empty);
        }
        // The notification text is preferred; when it is null or empty the plain message is shown
        // instead.
        tvMessage.setText(!TextUtils.isEmpty(notification.getNotificationText())
                ? notification.getNotificationText() : notification.getMessage());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // addView throws when the view already has a parent, so show must not be called again
        // while this banner is still attached.
        content.addView(this, params);
        setOnClickListener(view -> hide());

        // Starts above the top edge and slides down once its height is known.
        setTranslationY(-dp(200));
        post(() -> {
            // When the posted run executes, the banner has been laid out, so its real height
            // places it just off screen before the slide to 0.
            setTranslationY(-getHeight());
            animate().translationY(0).setDuration(ANIMATION_MILLIS).start();
        });
        postDelayed(this::hide, SHOW_MILLIS);
    }

    private void hide() {
        // hide can be reached twice, from a tap and from the delayed call. Once the banner is
        // removed, a later call stops here.
        if (getParent() == null) {
            return;
        }
        animate().translationY(-getHeight()).setDuration(ANIMATION_MILLIS).withEndAction(() -> {
            // Checked again because the end action runs later, after the view may already have
            // been removed.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }).start();
    }
}
