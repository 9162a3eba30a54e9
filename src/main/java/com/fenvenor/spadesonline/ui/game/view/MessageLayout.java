/*
 * Each balloon is a TextView with a rounded white background, handed to showBalloon. showBalloon
 * keeps the balloons array, one slot per seat, in step with what the parent game view holds.
 * Showing a balloon removes that seat's earlier one, places the new one by gravity and margin,
 * fades it in, and posts a delayed fade-out that removes it and clears its slot. The delayed work
 * runs through a Handler made on the calling thread, so calls belong on the UI thread.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.util.EmojiUtil;

/**
 * Speech balloons over the seats of the table: a bid, a chat line or an emoji. A balloon fades
 * in at the seat (relative: 0 bottom, 1 left, 2 top, 3 right), stays a while and fades out; a new
 * one at the same seat replaces it.
 */
public class MessageLayout {
    /**
     * Milliseconds from adding a balloon to the start of its fade-out. The 300 ms fade-in falls
     * inside this time, so a balloon is fully opaque for 2200 ms and on screen for 2800 ms in all.
     */
    private static final int SHOW_DURATION = 2500;
    private static final int FADE_DURATION = 300;

    private Context context;
    private BaseSpadesGame parent;
    private View[] balloons = new View[BaseSpadesGame.TOTAL_PLAYER_COUNT];

    public MessageLayout(Context context, BaseSpadesGame parent) {
        this.context = context;
        this.parent = parent;
    }

    public void setMessage(int seat, String message) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The padding is 8 dp left and right and half that top and bottom, in pixels: at density 2
        // this is 16 px and 8 px.
        int padding = (int) (8 * App.metrics.density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setBackground(createBalloonBackground());
        showBalloon(seat, textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * emoji is an index into EmojiUtil.EMOJIS, as EmojiUtil.getEmoji gives it.
     */
    public void setEmoji(int seat, int emoji) {
        TextView textView = new TextView(context);
        textView.setText(EmojiUtil.EMOJIS[emoji]);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        int padding = (int) (6 * App.metrics.density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setBackground(createBalloonBackground());
        showBalloon(seat, textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each balloon gets a fresh drawable. The stroke is 1 dp truncated to whole pixels, so density
     * 1.5 gives a 1 px border.
     */
    private GradientDrawable createBalloonBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * App.metrics.density);
        background.setStroke((int) App.metrics.density, Color.GRAY);
        return background;
    }

    private void showBalloon(final int seat, final View balloon, FrameLayout.LayoutParams layoutParams) {
        // The replaced balloon's own delayed fade-out still runs later. The identity check in its
        // end action keeps it from clearing the slot, which now holds this balloon.
        if (balloons[seat] != null) {
            parent.removeView(balloons[seat]);
        }
        int margin = (int) (16 * App.metrics.density);
        switch (seat) {
            case 0:
                // above the hand: the card height of the bid panel plus a margin
                float w = App.isSmallHeight ? 0.77f : 0.87f;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Example: a game width of 1000 on a normal-height screen gives 1000 * 0.87 / 7 *
                // 1.5 = 186; with a 32 px margin at density 2 the total is 218 px.
                layoutParams.bottomMargin = (int) ((parent.getGameWidth() * w) / 7 * 1.5f) + margin;
                break;
            case 1:
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = margin;
                break;
            case 2:
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.topMargin = margin;
                break;
            case 3:
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = margin;
                break;
        }
        balloons[seat] = balloon;
        parent.addView(balloon, layoutParams);
        // Alpha is zeroed after adding, so the first frame is invisible; the animator set up on
        // the next line starts by itself without a start call.
        balloon.setAlpha(0);
        balloon.animate().alpha(1).setDuration(FADE_DURATION);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                balloon.animate().alpha(0).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(balloon);
                        if (balloons[seat] == balloon) {
                            balloons[seat] = null;
                        }
                    }
                });
            }
        }, SHOW_DURATION);
    }
}
