/*
 * Wires a chat dialog's inflated layout to an FRChat instance. The constructor looks up five views
 * by ID and stores them in FRChat's fields, then attaches click handlers to twenty-one more views
 * that route taps to four FRChat methods. Those handler views stay in this binding's own fields so
 * unbind can detach them later. A binding is built on the UI thread once the layout exists, and
 * unbind may run only once; after it, FRChat's bound fields are null.
 */
package com.fenvenor.spadesonline.ui.game;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

public class FRChat_ViewBinding implements Unbinder {
  /**
   * The FRChat whose fields this binding fills; it is non-null from construction until unbind,
   * which uses null to detect a repeated call.
   */
  private FRChat target;

  /**
   * Each View field below holds a clickable view found in the constructor and is not stored into
   * FRChat; it is kept only so unbind can remove that view's listener.
   */
  private View viSimileClickView;

  private View viMessageClickView;

  private View viCloseView;

  private View tvText1View;

  private View tvText2View;

  private View tvText3View;

  private View tvText4View;

  private View tvText5View;

  private View tvText6View;

  private View tvText7View;

  private View imImage1View;

  private View imImage2View;

  private View imImage3View;

  private View imImage4View;

  private View imImage5View;

  private View imImage6View;

  private View imImage7View;

  private View imImage8View;

  private View imImage9View;

  private View imImage10View;

  private View btnSendView;

  /**
   * Runs on the UI thread after inflation because it reads views from view and sets listeners on
   * them. An ID missing from view makes Butter Knife throw IllegalStateException naming the quoted
   * field or method, and any fields already assigned on frChat stay assigned.
   */
  @UiThread
  public FRChat_ViewBinding(final FRChat frChat, View view) {
    this.target = frChat;

    // viBackground is taken as a plain View, while the next four are also cast to their declared
    // widget types, so a view of another type under one of those IDs throws here instead of
    // failing later.
    frChat.viBackground = Utils.findRequiredView(view, R.id.viBackground, "field 'viBackground'");
    frChat.llWords = Utils.findRequiredViewAsType(view, R.id.llWords, "field 'llWords'", LinearLayout.class);
    frChat.llIcons = Utils.findRequiredViewAsType(view, R.id.llIcons, "field 'llIcons'", LinearLayout.class);
    frChat.lvChat = Utils.findRequiredViewAsType(view, R.id.lvChat, "field 'lvChat'", ListView.class);
    frChat.etMessage = Utils.findRequiredViewAsType(view, R.id.etMessage, "field 'etMessage'", EditText.class);
    // These three views share onViewClicked, and each passes the tapped view so that method can
    // tell the three sources apart.
    viSimileClickView = Utils.findRequiredView(view, R.id.viSimileClick, "method 'onViewClicked'");
    // Butter Knife's debouncing listener drops a click that arrives before clicks are re-enabled
    // on the next main-thread pass. That flag is shared by all such listeners, so a tap on one
    // view can swallow a near-simultaneous tap on another.
    viSimileClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onViewClicked(clickedView);
      }
    });
    viMessageClickView = Utils.findRequiredView(view, R.id.viMessageClick, "method 'onViewClicked'");
    viMessageClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onViewClicked(clickedView);
      }
    });
    viCloseView = Utils.findRequiredView(view, R.id.viClose, "method 'onViewClicked'");
    viCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onViewClicked(clickedView);
      }
    });
    // The seven text views all pass the tapped view to onClickedText. Adding an eighth needs a
    // layout ID, a field here, a lookup with a listener, and a matching null-out in unbind.
    tvText1View = Utils.findRequiredView(view, R.id.tvText1, "method 'onClickedText'");
    tvText1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText2View = Utils.findRequiredView(view, R.id.tvText2, "method 'onClickedText'");
    tvText2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText3View = Utils.findRequiredView(view, R.id.tvText3, "method 'onClickedText'");
    tvText3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText4View = Utils.findRequiredView(view, R.id.tvText4, "method 'onClickedText'");
    tvText4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText5View = Utils.findRequiredView(view, R.id.tvText5, "method 'onClickedText'");
    tvText5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText6View = Utils.findRequiredView(view, R.id.tvText6, "method 'onClickedText'");
    tvText6View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    tvText7View = Utils.findRequiredView(view, R.id.tvText7, "method 'onClickedText'");
    tvText7View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedText(clickedView);
      }
    });
    // The ten image views pass the tapped view to onClickedEmoji in the same way.
    imImage1View = Utils.findRequiredView(view, R.id.imImage1, "method 'onClickedEmoji'");
    imImage1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage2View = Utils.findRequiredView(view, R.id.imImage2, "method 'onClickedEmoji'");
    imImage2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage3View = Utils.findRequiredView(view, R.id.imImage3, "method 'onClickedEmoji'");
    imImage3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage4View = Utils.findRequiredView(view, R.id.imImage4, "method 'onClickedEmoji'");
    imImage4View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage5View = Utils.findRequiredView(view, R.id.imImage5, "method 'onClickedEmoji'");
    imImage5View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage6View = Utils.findRequiredView(view, R.id.imImage6, "method 'onClickedEmoji'");
    imImage6View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage7View = Utils.findRequiredView(view, R.id.imImage7, "method 'onClickedEmoji'");
    imImage7View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage8View = Utils.findRequiredView(view, R.id.imImage8, "method 'onClickedEmoji'");
    imImage8View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage9View = Utils.findRequiredView(view, R.id.imImage9, "method 'onClickedEmoji'");
    imImage9View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    imImage10View = Utils.findRequiredView(view, R.id.imImage10, "method 'onClickedEmoji'");
    imImage10View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedEmoji(clickedView);
      }
    });
    // Unlike the other handlers, onClickedSend takes no argument, so the send button's view is not
    // passed on.
    btnSendView = Utils.findRequiredView(view, R.id.btnSend, "method 'onClickedSend'");
    btnSendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        frChat.onClickedSend();
      }
    });
  }

  /**
   * Reverses the constructor, so the layout's views no longer hold listeners that capture the
   * FRChat and FRChat no longer holds the views. It is annotated CallSuper, so a subclass that
   * overrides it must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    FRChat target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the remaining steps, which use the local copy, so the guard above
    // trips on any later call.
    this.target = null;

    target.viBackground = null;
    target.llWords = null;
    target.llIcons = null;
    target.lvChat = null;
    target.etMessage = null;

    // The listener must be removed as well as the field cleared, because the anonymous listener
    // holds frChat; nulling the field alone would leave the view calling into the old FRChat.
    viSimileClickView.setOnClickListener(null);
    viSimileClickView = null;
    viMessageClickView.setOnClickListener(null);
    viMessageClickView = null;
    viCloseView.setOnClickListener(null);
    viCloseView = null;
    tvText1View.setOnClickListener(null);
    tvText1View = null;
    tvText2View.setOnClickListener(null);
    tvText2View = null;
    tvText3View.setOnClickListener(null);
    tvText3View = null;
    tvText4View.setOnClickListener(null);
    tvText4View = null;
    tvText5View.setOnClickListener(null);
    tvText5View = null;
    tvText6View.setOnClickListener(null);
    tvText6View = null;
    tvText7View.setOnClickListener(null);
    tvText7View = null;
    imImage1View.setOnClickListener(null);
    imImage1View = null;
    imImage2View.setOnClickListener(null);
    imImage2View = null;
    imImage3View.setOnClickListener(null);
    imImage3View = null;
    imImage4View.setOnClickListener(null);
    imImage4View = null;
    imImage5View.setOnClickListener(null);
    imImage5View = null;
    imImage6View.setOnClickListener(null);
    imImage6View = null;
    imImage7View.setOnClickListener(null);
    imImage7View = null;
    imImage8View.setOnClickListener(null);
    imImage8View = null;
    imImage9View.setOnClickListener(null);
    imImage9View = null;
    imImage10View.setOnClickListener(null);
    imImage10View = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
