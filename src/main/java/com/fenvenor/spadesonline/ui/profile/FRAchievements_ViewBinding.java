/*
 * Links the fragment's rvLevel field to the RecyclerView in its layout, and clears that field on
 * unbind.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRAchievements_ViewBinding implements Unbinder {
    private FRAchievements target;

    /**
     * Throws if rvLevel is missing under source or is not a RecyclerView.
     */
    @UiThread
    public FRAchievements_ViewBinding(FRAchievements target, View source) {
        this.target = target;

        target.rvLevel = Utils.findRequiredViewAsType(source, R.id.rvLevel, "field 'rvLevel'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FRAchievements target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvLevel = null;
    }
}
