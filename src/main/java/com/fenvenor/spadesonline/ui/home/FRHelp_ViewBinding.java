/*
 * Binds the close image of the help dialog into FRHelp's field and clears it again on unbind().
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRHelp_ViewBinding implements Unbinder {
  private FRHelp target;

  @UiThread
  public FRHelp_ViewBinding(FRHelp target, View source) {
    this.target = target;

    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRHelp target = this.target;
    // A repeated unbind() throws instead of nulling the field of a target that may have been bound
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imClose = null;
  }
}
