package com.fenvenor.spadesonline.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

/**
 * Binds the dialog's views and click handlers and clears them again on unbind.
 */
public class FRMessageDetailDialog_ViewBinding implements Unbinder {
  private FRMessageDetailDialog target;

  /**
   * Kept so unbind can remove the listeners from the same views they were set on.
   */
  private View viewImSend;

  private View viewImDelete;

  @UiThread
  public FRMessageDetailDialog_ViewBinding(final FRMessageDetailDialog target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so the layout must contain each of these ids or binding throws.
    target.lvMessages = Utils.findRequiredViewAsType(source, R.id.lvMessages, "field 'lvMessages'", ListView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imSend, "field 'imSend' and method 'onClickedSend'");
    target.imSend = Utils.castView(view, R.id.imSend, "field 'imSend'", ImageView.class);
    viewImSend = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, which keeps one
    // tap from sending twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedSend();
      }
    });
    target.imProfile = Utils.findRequiredViewAsType(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvXP = Utils.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
    target.vEditTextBg = Utils.findRequiredView(source, R.id.vEditTextBg, "field 'vEditTextBg'");
    view = Utils.findRequiredView(source, R.id.imDelete, "method 'onClickedDelete'");
    viewImDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FRMessageDetailDialog target = this.target;
    // A second unbind is a programming error and fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMessages = null;
    target.etMessage = null;
    target.imSend = null;
    target.imProfile = null;
    target.tvName = null;
    target.tvXP = null;
    target.vEditTextBg = null;

    // Listeners are removed so the views no longer hold a reference back to the fragment.
    viewImSend.setOnClickListener(null);
    viewImSend = null;
    viewImDelete.setOnClickListener(null);
    viewImDelete = null;
  }
}
