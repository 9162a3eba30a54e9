/*
 * Connects the leaderboard fragment to its inflated layout: the constructor looks up each view by
 * id, stores buttons and the list on the fragment's fields, and routes button clicks to the
 * fragment's onClicked methods. The binder keeps its own references to the clicked views so that
 * unbind can later detach their listeners and clear the fragment's fields. The constructor must
 * run on the UI thread, and unbind may run only once per binding.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.view.Button;

/**
 * Holds the fragment as target until unbind, which uses a null target to tell that the bindings
 * are already cleared.
 */
public class FRLeaderBoard_ViewBinding implements Unbinder {
  private FRLeaderBoard target;

  /**
   * Kept only so that unbind can remove this button's click listener; the fragment's own field is
   * cleared separately.
   */
  private View viewBtnAllGame;

  private View viewBtnSingle;

  private View viewBtnTrump;

  private View viewBtnAllTime;

  private View viewBtnMonth;

  private View viewBtnDay;

  private View viewImClose;

  @UiThread
  public FRLeaderBoard_ViewBinding(final FRLeaderBoard target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.btnAllGame, "field 'btnAllGame' and method 'onClickedAllGame'");
    target.btnAllGame = Utils.castView(view, R.id.btnAllGame, "field 'btnAllGame'", Button.class);
    viewBtnAllGame = view;
    // The debouncing listener drops a second click that arrives in quick succession, so one tap
    // cannot fire onClickedAllGame twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedAllGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSingle, "field 'btnSingle' and method 'onClickedSingle'");
    target.btnSingle = Utils.castView(view, R.id.btnSingle, "field 'btnSingle'", Button.class);
    viewBtnSingle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedSingle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTrump, "field 'btnTrump' and method 'onClickedTrump'");
    target.btnTrump = Utils.castView(view, R.id.btnTrump, "field 'btnTrump'", Button.class);
    viewBtnTrump = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedTrump();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAllTime, "field 'btnAllTime' and method 'onClickedAllTime'");
    target.btnAllTime = Utils.castView(view, R.id.btnAllTime, "field 'btnAllTime'", Button.class);
    viewBtnAllTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedAllTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMonth, "field 'btnMonth' and method 'onClickedMonth'");
    target.btnMonth = Utils.castView(view, R.id.btnMonth, "field 'btnMonth'", Button.class);
    viewBtnMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDay, "field 'btnDay' and method 'onClickedDay'");
    target.btnDay = Utils.castView(view, R.id.btnDay, "field 'btnDay'", Button.class);
    viewBtnDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedDay();
      }
    });
    // The list needs no click handler, so no binder field is kept for it, and unbind only nulls
    // the fragment's reference.
    target.lvLeaderBoard = Utils.findRequiredViewAsType(source, R.id.lvLeaderBoard, "field 'lvLeaderBoard'", ListView.class);
    // The close image has no field on the fragment, only a click handler, so viewImClose is the
    // only reference to it and is used just for unbind.
    view = Utils.findRequiredView(source, R.id.imClose, "method 'onClickedClose'");
    viewImClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and this.target is nulled first, so a second call to unbind
    // throws instead of clearing everything again.
    FRLeaderBoard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAllGame = null;
    target.btnSingle = null;
    target.btnTrump = null;
    target.btnAllTime = null;
    target.btnMonth = null;
    target.btnDay = null;
    target.lvLeaderBoard = null;

    // Removing each listener stops the anonymous listeners, which capture target, from calling
    // into a fragment whose views are gone.
    viewBtnAllGame.setOnClickListener(null);
    viewBtnAllGame = null;
    viewBtnSingle.setOnClickListener(null);
    viewBtnSingle = null;
    viewBtnTrump.setOnClickListener(null);
    viewBtnTrump = null;
    viewBtnAllTime.setOnClickListener(null);
    viewBtnAllTime = null;
    viewBtnMonth.setOnClickListener(null);
    viewBtnMonth = null;
    viewBtnDay.setOnClickListener(null);
    viewBtnDay = null;
    viewImClose.setOnClickListener(null);
    viewImClose = null;
  }
}
