/*
 * Connects the list and error views of FRFriends to its layout and clears those fields on unbind.
 * No listeners are set, so the fragment is the only thing this object holds.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.view.TextView;

public class FRFriends_ViewBinding implements Unbinder {
    private FRFriends target;

    /**
     * Either lookup throws if its id is missing under source or the view has a different class.
     */
    @UiThread
    public FRFriends_ViewBinding(FRFriends target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FRFriends target = this.target;
        // A repeat unbind throws, because target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.tvError = null;
    }
}
