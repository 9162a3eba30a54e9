/*
 * Connects the ACRooms screen's layout views to its fields and click handlers, and undoes that
 * when unbind is called. The constructor looks up each view by id, stores it in the activity and
 * attaches debouncing click listeners. The private View fields keep the clicked views so that
 * unbind can detach their listeners after it nulls the activity's fields. unbind may run only once
 * per binding.
 */
package com.fenvenor.spadesonline.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.view.Button;

public class ACRooms_ViewBinding implements Unbinder {
  private ACRooms target;

  private View btnAllGameView;

  private View btnSingleView;

  private View btnTrumpView;

  private View btnRandomView;

  private View btnCreateRoomView;

  @UiThread
  public ACRooms_ViewBinding(ACRooms target) {
    // Binding from the activity uses its window's decor view as the root, so every id below is
    // searched in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ACRooms_ViewBinding(final ACRooms target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is absent from the layout, so removing one of these views
    // from the layout fails here at bind time; the string names the field in that error.
    target.itemRoomListHeaderTypeOne = Utils.findRequiredView(source, R.id.itemRoomListHeaderTypeOne, "field 'itemRoomListHeaderTypeOne'");
    target.itemRoomListHeaderTypeTwo = Utils.findRequiredView(source, R.id.itemRoomListHeaderTypeTwo, "field 'itemRoomListHeaderTypeTwo'");
    view = Utils.findRequiredView(source, R.id.btnAllGame, "field 'btnAllGame' and method 'onClickedAllGame'");
    target.btnAllGame = Utils.castView(view, R.id.btnAllGame, "field 'btnAllGame'", Button.class);
    btnAllGameView = view;
    // DebouncingOnClickListener ignores taps that come in too quickly after one another, so a fast
    // double tap does not run onClickedAllGame twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedAllGame();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSingle, "field 'btnSingle' and method 'onClickedSingle'");
    target.btnSingle = Utils.castView(view, R.id.btnSingle, "field 'btnSingle'", Button.class);
    btnSingleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedSingle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTrump, "field 'btnTrump' and method 'onClickedTrump'");
    target.btnTrump = Utils.castView(view, R.id.btnTrump, "field 'btnTrump'", Button.class);
    btnTrumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedTrump();
      }
    });
    // These views have no click handler, so they get no private View field and need no listener
    // cleanup in unbind.
    target.rvRooms = Utils.findRequiredViewAsType(source, R.id.rvRooms, "field 'rvRooms'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // btnRandom and btnCreateRoom are bound only for clicks: no activity field is set, but the
    // view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btnRandom, "method 'onClickedRandom'");
    btnRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedRandom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCreateRoom, "method 'onClickedCreateRoom'");
    btnCreateRoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCreateRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ACRooms target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRoomListHeaderTypeOne = null;
    target.itemRoomListHeaderTypeTwo = null;
    target.btnAllGame = null;
    target.btnSingle = null;
    target.btnTrump = null;
    target.rvRooms = null;
    target.swipeRefresh = null;

    // The anonymous listeners capture the activity, so removing them keeps any view that outlives
    // the screen from holding the activity.
    btnAllGameView.setOnClickListener(null);
    btnAllGameView = null;
    btnSingleView.setOnClickListener(null);
    btnSingleView = null;
    btnTrumpView.setOnClickListener(null);
    btnTrumpView = null;
    btnRandomView.setOnClickListener(null);
    btnRandomView = null;
    btnCreateRoomView.setOnClickListener(null);
    btnCreateRoomView = null;
  }
}
