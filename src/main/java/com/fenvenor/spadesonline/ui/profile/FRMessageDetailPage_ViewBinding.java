package com.fenvenor.spadesonline.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

/**
 * Binds the page's views and the send click handler.
 */
public class FRMessageDetailPage_ViewBinding implements Unbinder {
  private FRMessageDetailPage target;

  /**
   * Kept so unbind can detach the send listener.
   */
  private View viewImSend;

  @UiThread
  public FRMessageDetailPage_ViewBinding(final FRMessageDetailPage target, View source) {
    this.target = target;

    View view;
    target.lvMessages = Utils.findRequiredViewAsType(source, R.id.lvMessages, "field 'lvMessages'", ListView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imSend, "field 'imSend' and method 'onClickedSend'");
    target.imSend = Utils.castView(view, R.id.imSend, "field 'imSend'", ImageView.class);
    viewImSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedSend();
      }
    });
    target.vEditTextBg = Utils.findRequiredView(source, R.id.vEditTextBg, "field 'vEditTextBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FRMessageDetailPage target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMessages = null;
    target.etMessage = null;
    target.imSend = null;
    target.vEditTextBg = null;

    viewImSend.setOnClickListener(null);
    viewImSend = null;
  }
}
