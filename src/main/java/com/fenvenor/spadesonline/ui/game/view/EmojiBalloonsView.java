/*
 * Shows seven emoji balloons as an overlay on a supplied parent and reports the one the user taps
 * as an index. show() adds the view to the parent and fades the balloons in one after another;
 * taps are accepted only after the last fade-in ends. A tap records its index, notifies the
 * listener and calls dismiss(). dismiss() fades the other balloons in a cascade, holds the tapped
 * one about two seconds, then removes the view from the parent. The state field goes from DISMISS
 * through NOT_ALLOW_ACTION to SHOW and back the same way, and show(), dismiss() and taps are
 * ignored while an animation is running.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvenor.spadesonline.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiBalloonsView extends RelativeLayout {

    /**
     * Transitional state set at the start of show() and dismiss(); while it holds, show(),
     * dismiss() and every tap return early, so a second call cannot start overlapping animations.
     */
    private static final int NOT_ALLOW_ACTION = -1;
    private static final int SHOW = 0;
    private static final int DISMISS = 1;
    private Context context;
    private LinearLayout smileEmojiBalloonLL;
    private LinearLayout artistEmojiBalloonLL;
    private LinearLayout sadEmojiBalloonLL;
    private LinearLayout angryEmojiBalloonLL;
    private LinearLayout confusedEmojiBalloonLL;
    private LinearLayout devilSmileEmojiBalloonLL;
    private LinearLayout sleepyEmojiBalloonLL;
    private OnEmojiSelectedListener onEmojiSelectedListener;
    private ViewGroup parent;

    /**
     * Starts as DISMISS so the first call to show() passes its guard; it reaches SHOW only when
     * the last fade-in finishes.
     */
    private int state = DISMISS;
    /**
     * Position of the tapped balloon in dismiss()'s balloon list, or -1 when dismiss() runs
     * without a tap; dismiss() resets it to -1 after use.
     */
    private int selectedMessageIndex = -1;

    /**
     * parent may be null, in which case show() and dismiss() only animate and never add or remove
     * this view.
     */
    public EmojiBalloonsView(Context context, OnEmojiSelectedListener onEmojiSelectedListener, ViewGroup parent){
        super(context);
        this.context = context;
        this.onEmojiSelectedListener = onEmojiSelectedListener;
        this.parent = parent;
        init();
    }

    private void init(){
        // Inflates into this view itself, so the balloons become children of this RelativeLayout
        // and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.emoji_balloon_layout,this);
        smileEmojiBalloonLL = findViewById(R.id.smileEmojiBalloonLL);
        smileEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the fade-in or fade-out are dropped; only a fully shown panel
                // reports a choice.
                if (state != SHOW) return;
                // Each index here must equal the balloon's position in the list built in dismiss()
                // (smile 0, artist 1, angry 2, sad 3, devil smile 4, confused 5, sleepy 6), or a
                // different balloon would be held back during the fade-out.
                selectedMessageIndex = 0;
                if (onEmojiSelectedListener!=null){
                    // The listener gets the index before dismiss() runs because dismiss() resets
                    // selectedMessageIndex to -1.
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        artistEmojiBalloonLL = findViewById(R.id.artistEmojiBalloonLL);
        artistEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 1;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        sadEmojiBalloonLL = findViewById(R.id.sadEmojiBalloonLL);
        sadEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                // Sad is 3 and angry below is 2, matching their places in dismiss()'s list rather
                // than the order they are looked up here.
                selectedMessageIndex = 3;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        angryEmojiBalloonLL = findViewById(R.id.angryEmojiBalloonLL);
        angryEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 2;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        confusedEmojiBalloonLL = findViewById(R.id.confusedEmojiBalloonLL);
        confusedEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 5;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        sleepyEmojiBalloonLL = findViewById(R.id.sleepyEmojiBalloonLL);
        sleepyEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 6;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
        devilSmileEmojiBalloonLL = findViewById(R.id.devilSmileEmojiBalloonLL);
        devilSmileEmojiBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 4;
                if (onEmojiSelectedListener!=null){
                    onEmojiSelectedListener.onSelected(selectedMessageIndex);
                }
                dismiss();
            }
        });
    }

    public void dismiss(){
        // Only a fully shown panel can be dismissed; a call during the fade-in is ignored rather
        // than queued.
        if (state==DISMISS || state ==NOT_ALLOW_ACTION){
            return;
        }
        state = NOT_ALLOW_ACTION;
        smileEmojiBalloonLL.clearAnimation();
        artistEmojiBalloonLL.clearAnimation();
        sadEmojiBalloonLL.clearAnimation();
        confusedEmojiBalloonLL.clearAnimation();
        angryEmojiBalloonLL.clearAnimation();
        sleepyEmojiBalloonLL.clearAnimation();
        devilSmileEmojiBalloonLL.clearAnimation();
        // This order sets both the fade-out cascade and the meaning of selectedMessageIndex;
        // show() fades the balloons in using the same order.
        List<LinearLayout> messageVWList = new ArrayList<>();
        messageVWList.add(smileEmojiBalloonLL);
        messageVWList.add(artistEmojiBalloonLL);
        messageVWList.add(angryEmojiBalloonLL);
        messageVWList.add(sadEmojiBalloonLL);
        messageVWList.add(devilSmileEmojiBalloonLL);
        messageVWList.add(confusedEmojiBalloonLL);
        messageVWList.add(sleepyEmojiBalloonLL);
        // Unselected balloons start fading at 480 ms for the first in the list and 80 ms less for
        // each later one, so they fade out in reverse of the fade-in order. Example with sad (3)
        // tapped: indices 0, 1, 2 start at 480, 400, 320 and 4, 5, 6 at 240, 160, 80, while the
        // tapped balloon waits 2000 ms.
        int startDelay = 480;
        int selectedMessagesDisappearDuration = 2000;
        // Nothing picked: the first balloon fades last, without the long hold
        if (selectedMessageIndex==-1){
            // Holding index 0 back gives indices 1 to 6 delays of 400 down to 0 and index 0 a
            // delay of 480, so the whole panel fades in one 80 ms cascade and is removed after 830
            // ms.
            selectedMessageIndex = 0;
            startDelay = 400;
            selectedMessagesDisappearDuration = 480;
        }
        LinearLayout selectedMessageViewGroup = null;
        for (int i = 0; i < messageVWList.size(); i++) {
            // The delay drops only for balloons that actually animate, so the cascade has no gap
            // where the selected balloon sits.
            if (selectedMessageIndex != i){
                messageVWList.get(i).animate()
                        .alpha(0).setDuration(350).setStartDelay(startDelay)
                        .setListener(null);
                startDelay -= 80;
            }else {
                selectedMessageViewGroup = messageVWList.get(i);
            }
        }
        // Reset so the next dismiss() without a tap takes the no-selection path instead of reusing
        // the old index.
        selectedMessageIndex = -1;
        if (selectedMessageViewGroup != null){
            // This balloon's delay (2000 or 480 ms) is the largest, so its fade ends last; its
            // listener is therefore where the view is removed and the state returned to DISMISS.
            selectedMessageViewGroup.animate()
                    .alpha(0).setDuration(350).setStartDelay(selectedMessagesDisappearDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The view must be detached before the next show() calls addView on
                            // the parent again. The state becomes DISMISS only after removal, so
                            // show() cannot run first.
                            if (parent != null){
                                parent.removeView(EmojiBalloonsView.this);
                            }
                            state = DISMISS;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
        }
    }

    /**
     * True only between the end of the fade-in and the start of dismiss(); it is false during both
     * animations.
     */
    public boolean isShow(){
        return state==SHOW;
    }

    public void show(){
        // A call while the panel is shown or mid-animation is ignored.
        if (state==SHOW || state ==NOT_ALLOW_ACTION){
            return;
        }
        state = NOT_ALLOW_ACTION;
        if (parent !=null){
            parent.addView(EmojiBalloonsView.this);
        }
        smileEmojiBalloonLL.clearAnimation();
        artistEmojiBalloonLL.clearAnimation();
        sadEmojiBalloonLL.clearAnimation();
        confusedEmojiBalloonLL.clearAnimation();
        angryEmojiBalloonLL.clearAnimation();
        sleepyEmojiBalloonLL.clearAnimation();
        devilSmileEmojiBalloonLL.clearAnimation();

        // Alpha is reset to 0 first so each fade-in starts from invisible, whatever alpha the last
        // animation left.
        smileEmojiBalloonLL.setAlpha(0);
        artistEmojiBalloonLL.setAlpha(0);
        sadEmojiBalloonLL.setAlpha(0);
        angryEmojiBalloonLL.setAlpha(0);
        confusedEmojiBalloonLL.setAlpha(0);
        sleepyEmojiBalloonLL.setAlpha(0);
        devilSmileEmojiBalloonLL.setAlpha(0);
        // Delays rise by 80 ms in dismiss()'s list order, from 0 for smile to 480 for sleepy. The
        // explicit delay of 0 is needed because animate() keeps the delay set by the previous
        // animation on that view.
        smileEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(0)
                .setListener(null);
        artistEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(80)
                .setListener(null);
        angryEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(160)
                .setListener(null);
        sadEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(240)
                .setListener(null);
        devilSmileEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(320)
                .setListener(null);
        confusedEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(400)
                .setListener(null);
        sleepyEmojiBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(480)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        state = SHOW;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Receives the tapped balloon's position in dismiss()'s list, from 0 to 6.
     */
    public interface OnEmojiSelectedListener {
        void onSelected(int index);
    }
}
