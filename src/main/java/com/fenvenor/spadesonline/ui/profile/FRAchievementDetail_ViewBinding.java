/*
 * Fills the six view fields of an FRAchievementDetail from a given root view and clears them again
 * on unbind. No click listeners are set, so the fragment is the only thing this object holds.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;

public class FRAchievementDetail_ViewBinding implements Unbinder {
    private FRAchievementDetail target;

    /**
     * Each lookup throws if its id is missing under source or the view has another class, so the
     * layout must contain all six views with these types.
     */
    @UiThread
    public FRAchievementDetail_ViewBinding(FRAchievementDetail target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.cpPercent = Utils.findRequiredViewAsType(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.tvStep = Utils.findRequiredViewAsType(source, R.id.tvStep, "field 'tvStep'", TextView.class);
        target.tvXP = Utils.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
        target.imDrawable = Utils.findRequiredViewAsType(source, R.id.imDrawable, "field 'imDrawable'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FRAchievementDetail target = this.target;
        // Guards against a second unbind: the first call sets target to null, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.cpPercent = null;
        target.tvDescription = null;
        target.tvStep = null;
        target.tvXP = null;
        target.imDrawable = null;
    }
}
