package com.fenvenor.spadesonline.util.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.util.discretescrollview.transform.ScaleTransformer;

/**
 * A horizontal carousel: one item sits in the centre and the list always comes to rest with an
 * item there. The side padding is kept at half the free width around one item (the items are
 * drawn into it), so the layout manager's start and end both fall on the centre slot: a
 * scrollToPosition or a smooth scroll to an item brings it to the centre.
 */
public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private boolean slideOnFling = false;
    private ScaleTransformer itemTransformer;
    /**
     * The position asked for before the centre padding was known; it is centred once it is.
     */
    private int pendingPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        new CenterSnapHelper().attachToRecyclerView(this);
    }

    /**
     * With true a fling may pass several items; with false it moves at most one.
     */
    public void setSlideOnFling(boolean result) {
        slideOnFling = result;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    /**
     * The adapter position of the item nearest the centre.
     */
    public int getCurrentItem() {
        View center = findCenterChild();
        if (center == null) {
            return pendingPosition == NO_POSITION ? 0 : pendingPosition;
        }
        return getChildAdapterPosition(center);
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        stopScroll();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    private View findCenterChild() {
        int center = getWidth() / 2;
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            final int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                post(() -> {
                    int target = pendingPosition != NO_POSITION ? pendingPosition : getCurrentItem();
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    if (target != NO_POSITION) {
                        layoutManager.scrollToPositionWithOffset(target, 0);
                    }
                    pendingPosition = NO_POSITION;
                });
            } else {
                pendingPosition = NO_POSITION;
            }
        }
        applyItemTransformation();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransformation();
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float position = ((child.getLeft() + child.getRight()) / 2f - center) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    /**
     * Snaps the nearest item to the centre; without slideOnFling a fling ends at most one item
     * away from the one in the centre.
     */
    private class CenterSnapHelper extends LinearSnapHelper {
        @Override
        public int findTargetSnapPosition(@NonNull LayoutManager manager, int velocityX, int velocityY) {
            int target = super.findTargetSnapPosition(manager, velocityX, velocityY);
            if (!slideOnFling && target != NO_POSITION) {
                int current = getCurrentItem();
                target = Math.max(current - 1, Math.min(current + 1, target));
            }
            return target;
        }
    }
}
