/*
 * An immutable description of one fragment to show, assembled through the nested Builder. The
 * Builder's defaults are viewId 0, no back stack, AnimationType.NO_ANIM and a tag equal to the
 * fragment's simple class name. Only the Builder can create an instance, because the constructor
 * is private.
 */
package com.fenvenor.spadesonline.util;

import androidx.fragment.app.Fragment;

/**
 * How BaseActivity.showFragment shows a fragment: into the container viewId, or, for a dialog
 * fragment without a container, as a dialog.
 */
public class FragmentFactory {

    private final Fragment fragment;
    private final int viewId;
    private final String tag;
    private final boolean addToBackStack;
    private final AnimationType animation;

    /**
     * Each field is copied once from the builder here, so later calls on the same builder do not
     * change an instance that is already built.
     */
    private FragmentFactory(Builder builder) {
        this.fragment = builder.fragment;
        this.viewId = builder.viewId;
        this.tag = builder.tag;
        this.addToBackStack = builder.addToBackStack;
        this.animation = builder.animation;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getViewId() {
        return viewId;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public AnimationType getAnimation() {
        return animation;
    }

    public static class Builder {
        private final Fragment fragment;
        /**
         * 0 stands for no container.
         */
        private int viewId = 0;
        private String tag;
        private boolean addToBackStack = false;
        private AnimationType animation = AnimationType.NO_ANIM;

        public Builder(Fragment fragment) {
            this.fragment = fragment;
            // By default the tag is the class's simple name, so two fragments of the same class
            // share a tag unless setTag gives each its own.
            this.tag = fragment.getClass().getSimpleName();
        }

        public Builder setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder addToBackStack(boolean addToBackStack) {
            this.addToBackStack = addToBackStack;
            return this;
        }

        public Builder setAnimation(AnimationType animation) {
            this.animation = animation;
            return this;
        }

        public FragmentFactory build() {
            return new FragmentFactory(this);
        }
    }
}
