/*
 * Binds the notification dialog's empty-state label, list and close image from the inflated layout
 * onto the fragment's fields and clears them again on unbind.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRNotification_ViewBinding implements Unbinder {
  private FRNotification target;

  @UiThread
  public FRNotification_ViewBinding(FRNotification target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type, so a layout
    // change fails at bind time rather than later.
    target.tvNoNotification = Utils.findRequiredViewAsType(source, R.id.tvNoNotification, "field 'tvNoNotification'", TextView.class);
    target.lvNotification = Utils.findRequiredViewAsType(source, R.id.lvNotification, "field 'lvNotification'", ListView.class);
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRNotification target = this.target;
    // A null target means unbind already ran, so a repeated call fails with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoNotification = null;
    target.lvNotification = null;
    target.imClose = null;
  }
}
