/*
 * Binds the six views used by the add-friend dialog into an FRAddFriend's fields and clears them
 * again on unbind().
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
import com.fenvenor.spadesonline.util.view.Button;
import com.fenvenor.spadesonline.util.view.EditText;

public class FRAddFriend_ViewBinding implements Unbinder {
  private FRAddFriend target;

  /**
   * All lookups are required, so a layout missing one of these ids, or holding the wrong view
   * class, fails here with an exception.
   */
  @UiThread
  public FRAddFriend_ViewBinding(FRAddFriend target, View source) {
    this.target = target;

    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.tvNoAddFriends = Utils.findRequiredViewAsType(source, R.id.tvNoAddFriends, "field 'tvNoAddFriends'", TextView.class);
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  /**
   * Can be called only once; a second call throws, and the fields are nulled so the dialog no
   * longer holds its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    FRAddFriend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.tvNoAddFriends = null;
    target.imClose = null;
    target.etUsername = null;
    target.btnSearch = null;
    target.tvError = null;
  }
}
