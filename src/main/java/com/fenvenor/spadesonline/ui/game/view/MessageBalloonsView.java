/*
 * Shows seven quick-message balloons over a supplied parent and reports the tapped one as text
 * read from the app's string resources. show() adds the view to the parent and fades the balloons
 * in one by one; taps count only after the final fade-in ends. A tap records its position, starts
 * dismiss(), then passes the message text to the listener. dismiss() fades the other balloons in a
 * cascade, keeps the tapped one visible about two seconds, and then removes the view. The state
 * field blocks show(), dismiss() and taps while an animation is in progress.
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

public class MessageBalloonsView extends RelativeLayout {

    /**
     * Set while either animation runs; show(), dismiss() and the click handlers all return early
     * on it.
     */
    private static final int NOT_ALLOW_ACTION = -1;
    private static final int SHOW = 0;
    private static final int DISMISS = 1;
    private Context context;
    private LinearLayout helloBalloonLL;
    private LinearLayout successBalloonLL;
    private LinearLayout congratulationsBalloonLL;
    private LinearLayout thankYouBalloonLL;
    private LinearLayout pardonBalloonLL;
    private LinearLayout playFastBalloonLL;
    private LinearLayout playAgainBalloonLL;
    private OnMessageSelectedListener onMessageSelectedListener;
    private ViewGroup parent;

    /**
     * The initial DISMISS lets the first show() through; SHOW is reached only from the final
     * fade-in's listener.
     */
    private int state = DISMISS;
    /**
     * Position of the tapped balloon in dismiss()'s list, or -1 when no balloon was tapped;
     * dismiss() consumes it and puts it back to -1.
     */
    private int selectedMessageIndex = -1;

    /**
     * With a null parent, show() and dismiss() never add or remove the view; they only animate it.
     */
    public MessageBalloonsView(Context context, OnMessageSelectedListener onMessageSelectedListener, ViewGroup parent){
        super(context);
        this.context = context;
        this.onMessageSelectedListener = onMessageSelectedListener;
        this.parent = parent;
        init();
    }

    private void init(){
        // The layout is inflated with this view as root, so the ids below resolve among its own
        // children.
        LayoutInflater.from(context).inflate(R.layout.message_balloon_layout,this);
        helloBalloonLL = findViewById(R.id.helloBalloonLL);
        helloBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                // The index must match the balloon's position in dismiss()'s list: hello 0,
                // success 1, thank you 2, congratulations 3, pardon 4, play fast 5, play again 6.
                selectedMessageIndex = 0;
                // dismiss() runs before the listener here. That order works because the message
                // text comes from a string resource, not from selectedMessageIndex, which
                // dismiss() has already reset.
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.hello));
                }
            }
        });
        // Each field is bound to the id given here, so the field, not the id's name, decides which
        // message a balloon sends and its slot in the animations.
        successBalloonLL = findViewById(R.id.artistEmojiBalloonLL);
        successBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 1;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.basarilar));
                }
            }
        });
        congratulationsBalloonLL = findViewById(R.id.sadEmojiBalloonLL);
        congratulationsBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                // Congratulations is 3 and thank you below is 2 because of where each sits in
                // dismiss()'s list, not the order they are bound here.
                selectedMessageIndex = 3;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.congratulations));
                }
            }
        });
        thankYouBalloonLL = findViewById(R.id.angryEmojiBalloonLL);
        thankYouBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 2;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.thankYouMessage));
                }
            }
        });
        playFastBalloonLL = findViewById(R.id.confusedEmojiBalloonLL);
        playFastBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 5;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.playFastMessage));
                }
            }
        });
        playAgainBalloonLL = findViewById(R.id.sleepyEmojiBalloonLL);
        playAgainBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 6;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.playAgainMessage));                }
            }
        });
        pardonBalloonLL = findViewById(R.id.devilSmileEmojiBalloonLL);
        pardonBalloonLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (state != SHOW) return;
                selectedMessageIndex = 4;
                dismiss();
                if (onMessageSelectedListener!=null){
                    onMessageSelectedListener.onSelected(context.getString(R.string.pardon));                }
            }
        });
    }

    public void dismiss(){
        // A dismiss() during the fade-in is dropped, not deferred.
        if (state==DISMISS || state ==NOT_ALLOW_ACTION){
            return;
        }
        state = NOT_ALLOW_ACTION;
        helloBalloonLL.clearAnimation();
        successBalloonLL.clearAnimation();
        congratulationsBalloonLL.clearAnimation();
        playFastBalloonLL.clearAnimation();
        thankYouBalloonLL.clearAnimation();
        playAgainBalloonLL.clearAnimation();
        pardonBalloonLL.clearAnimation();
        // This list order drives both the fade-out cascade and what each selectedMessageIndex
        // refers to; show() fades the balloons in using the same order.
        List<LinearLayout> messageVWList = new ArrayList<>();
        messageVWList.add(helloBalloonLL);
        messageVWList.add(successBalloonLL);
        messageVWList.add(thankYouBalloonLL);
        messageVWList.add(congratulationsBalloonLL);
        messageVWList.add(pardonBalloonLL);
        messageVWList.add(playFastBalloonLL);
        messageVWList.add(playAgainBalloonLL);
        // Example with pardon (4) tapped: indices 0 to 3 start fading at 480, 400, 320, 240 and
        // indices 5 and 6 at 160 and 80. Pardon waits 2000 ms, so the view is removed at 2350 ms.
        int startDelay = 480;
        int selectedMessagesDisappearDuration = 2000;
        // Nothing picked: the first balloon fades last, without the long hold
        if (selectedMessageIndex==-1){
            // With no tap, hello at index 0 is held back with a delay of 480 while indices 1 to 6
            // get 400 down to 0, so the panel fades out as one cascade ending at 830 ms.
            selectedMessageIndex = 0;
            startDelay = 400;
            selectedMessagesDisappearDuration = 480;
        }
        LinearLayout selectedMessageViewGroup = null;
        for (int i = 0; i < messageVWList.size(); i++) {
            if (selectedMessageIndex != i){
                messageVWList.get(i).animate()
                        .alpha(0).setDuration(350).setStartDelay(startDelay)
                        .setListener(null);
                // Subtracting only for animated balloons keeps the 80 ms step even across the
                // selected balloon's slot.
                startDelay -= 80;
            }else {
                selectedMessageViewGroup = messageVWList.get(i);
            }
        }
        // Cleared so a later dismiss() with no tap does not hold back the previously chosen
        // balloon.
        selectedMessageIndex = -1;
        if (selectedMessageViewGroup != null){
            // This fade has the largest delay (2000 or 480 ms), so it ends after all others and is
            // the right place to detach the view.
            selectedMessageViewGroup.animate()
                    .alpha(0).setDuration(350).setStartDelay(selectedMessagesDisappearDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (parent != null){
                                // The view is detached before the state changes, so any show()
                                // allowed by DISMISS finds it without a parent and can add it
                                // again.
                                parent.removeView(MessageBalloonsView.this);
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
     * False while fading in or out, so callers cannot treat a half-shown panel as open.
     */
    public boolean isShow(){
        return state==SHOW;
    }

    public void show(){
        // Repeated or overlapping calls are ignored rather than restarting the animation.
        if (state==SHOW || state ==NOT_ALLOW_ACTION){
            return;
        }
        state = NOT_ALLOW_ACTION;
        if (parent !=null){
            parent.addView(MessageBalloonsView.this);
        }
        helloBalloonLL.clearAnimation();
        successBalloonLL.clearAnimation();
        congratulationsBalloonLL.clearAnimation();
        playFastBalloonLL.clearAnimation();
        thankYouBalloonLL.clearAnimation();
        playAgainBalloonLL.clearAnimation();
        pardonBalloonLL.clearAnimation();

        // Every balloon starts at alpha 0 so the fade-in begins from invisible regardless of how
        // the last dismiss() ended.
        helloBalloonLL.setAlpha(0);
        successBalloonLL.setAlpha(0);
        congratulationsBalloonLL.setAlpha(0);
        thankYouBalloonLL.setAlpha(0);
        playFastBalloonLL.setAlpha(0);
        playAgainBalloonLL.setAlpha(0);
        pardonBalloonLL.setAlpha(0);
        // Delays step by 80 ms from 0 to 480 in list order; the explicit 0 is needed because the
        // view's animator keeps the delay from its previous fade-out.
        helloBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(0)
                .setListener(null);
        successBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(80)
                .setListener(null);
        thankYouBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(160)
                .setListener(null);
        congratulationsBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(240)
                .setListener(null);
        pardonBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(320)
                .setListener(null);
        playFastBalloonLL.animate()
                .alpha(1).setDuration(350).setStartDelay(400)
                .setListener(null);
        playAgainBalloonLL.animate()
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
     * Receives the text of the tapped message, read with context.getString at tap time.
     */
    public interface OnMessageSelectedListener {
        void onSelected(String message);
    }
}
