/*
 * Binds the settings dialog's views onto the fragment's fields and sends exit button clicks to
 * onClickedExit through a debouncing listener. The other views are only stored; their listeners
 * are set by the fragment. unbind clears the fields and the exit listener.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.view.Button;

public class FRSettings_ViewBinding implements Unbinder {
  private FRSettings target;

  /**
   * Kept so unbind can remove the exit listener, the only listener this binder installs.
   */
  private View viewBtnExit;

  @UiThread
  public FRSettings_ViewBinding(final FRSettings target, View source) {
    this.target = target;

    View view;
    // The exit button is both stored as a field and wired to onClickedExit, so the description
    // names both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onClickedExit'");
    target.btnExit = Utils.castView(view, R.id.btnExit, "field 'btnExit'", Button.class);
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedExit();
      }
    });
    // These views get no listener here; FRSettings sets their listeners itself in
    // onDialogViewCreated.
    target.btnRateApp = Utils.findRequiredViewAsType(source, R.id.btnRateApp, "field 'btnRateApp'", LinearLayout.class);
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.tgSound = Utils.findRequiredViewAsType(source, R.id.tgSound, "field 'tgSound'", ToggleButton.class);
    target.tgVibrate = Utils.findRequiredViewAsType(source, R.id.tgVibrate, "field 'tgVibrate'", ToggleButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRSettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind call throw instead of running twice.
    this.target = null;

    target.btnExit = null;
    target.btnRateApp = null;
    target.imClose = null;
    target.tgSound = null;
    target.tgVibrate = null;
    target.btnDelete = null;

    // Only the exit listener is removed here, since it is the only one this binder set.
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
  }
}
