/*
 * Fills FRInviteFriend's list, close icon and error text fields from the dialog's inflated view.
 * Each one is looked up by ID and cast to its widget type, and a missing view or a view of another
 * type throws.
 */
package com.fenvenor.spadesonline.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRInviteFriend_ViewBinding implements Unbinder {
  private FRInviteFriend target;

  @UiThread
  public FRInviteFriend_ViewBinding(FRInviteFriend target, View source) {
    this.target = target;

    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  /**
   * Nulls those three fields; a second call throws because target is already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    FRInviteFriend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.imClose = null;
    target.tvError = null;
  }
}
