package com.fenvenor.spadesonline.ui.profile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRMessages_ViewBinding implements Unbinder {
  private FRMessages target;

  @UiThread
  public FRMessages_ViewBinding(FRMessages target, View source) {
    this.target = target;

    // Both views are required in the layout, or binding throws.
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRMessages target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.tvError = null;
  }
}
