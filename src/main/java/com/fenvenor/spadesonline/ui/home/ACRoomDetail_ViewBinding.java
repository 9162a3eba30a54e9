/*
 * Binds the views of the room detail screen into the fields of an ACRoomDetail and later clears
 * them. The constructors look up each view by its resource id in the given root view and store it
 * straight into the target's package-visible fields. unbind() reverses this once, nulling every
 * field it set. The same target must not be unbound twice, and its fields stay null afterwards
 * until a new binding is made.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvenor.spadesonline.R;

/**
 * Implements the ButterKnife Unbinder contract, so the owner keeps this object and calls unbind()
 * when its views go away.
 */
public class ACRoomDetail_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind(); null afterwards marks the bindings as cleared.
   */
  private ACRoomDetail target;

  /**
   * Uses the activity's window decor view as the search root, so this form only works once the
   * activity's content view has been set.
   */
  @UiThread
  public ACRoomDetail_ViewBinding(ACRoomDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing any of these ids, or holding a view of another
   * class under one, makes the library throw an IllegalStateException here rather than leaving a
   * field null.
   */
  @UiThread
  public ACRoomDetail_ViewBinding(ACRoomDetail target, View source) {
    this.target = target;

    // The quoted field names are used only in the library's error message when a lookup fails.
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.tvGameMode = Utils.findRequiredViewAsType(source, R.id.tvGameMode, "field 'tvGameMode'", TextView.class);
    target.tvHandCount = Utils.findRequiredViewAsType(source, R.id.tvHandCount, "field 'tvHandCount'", TextView.class);
    target.tvBiddingType = Utils.findRequiredViewAsType(source, R.id.tvBiddingType, "field 'tvBiddingType'", TextView.class);
    target.tvMinLevel = Utils.findRequiredViewAsType(source, R.id.tvMinLevel, "field 'tvMinLevel'", TextView.class);
    target.tvHandTime = Utils.findRequiredViewAsType(source, R.id.tvHandTime, "field 'tvHandTime'", TextView.class);
    target.yourFriendInviteTV = Utils.findRequiredViewAsType(source, R.id.yourFriendInviteTV, "field 'yourFriendInviteTV'", TextView.class);
    // The next groups bind four seats, indexed 0 to 3, each with a profile image, name, seat
    // label, XP text, level text, level image and a constraint-layout Group; index n of every
    // group belongs to the same seat.
    target.imProfile0 = Utils.findRequiredViewAsType(source, R.id.imProfile0, "field 'imProfile0'", ImageView.class);
    target.imProfile1 = Utils.findRequiredViewAsType(source, R.id.imProfile1, "field 'imProfile1'", ImageView.class);
    target.imProfile2 = Utils.findRequiredViewAsType(source, R.id.imProfile2, "field 'imProfile2'", ImageView.class);
    target.imProfile3 = Utils.findRequiredViewAsType(source, R.id.imProfile3, "field 'imProfile3'", ImageView.class);
    target.tvName0 = Utils.findRequiredViewAsType(source, R.id.tvName0, "field 'tvName0'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvName1'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvName2'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tvName3, "field 'tvName3'", TextView.class);
    target.tvSeat0 = Utils.findRequiredViewAsType(source, R.id.tvSeat0, "field 'tvSeat0'", TextView.class);
    target.tvSeat1 = Utils.findRequiredViewAsType(source, R.id.tvSeat1, "field 'tvSeat1'", TextView.class);
    target.tvSeat2 = Utils.findRequiredViewAsType(source, R.id.tvSeat2, "field 'tvSeat2'", TextView.class);
    target.tvSeat3 = Utils.findRequiredViewAsType(source, R.id.tvSeat3, "field 'tvSeat3'", TextView.class);
    target.tvXP0 = Utils.findRequiredViewAsType(source, R.id.tvXP0, "field 'tvXP0'", TextView.class);
    target.tvXP1 = Utils.findRequiredViewAsType(source, R.id.tvXP1, "field 'tvXP1'", TextView.class);
    target.tvXP2 = Utils.findRequiredViewAsType(source, R.id.tvXP2, "field 'tvXP2'", TextView.class);
    target.tvXP3 = Utils.findRequiredViewAsType(source, R.id.tvXP3, "field 'tvXP3'", TextView.class);
    target.tvLevel0 = Utils.findRequiredViewAsType(source, R.id.tvLevel0, "field 'tvLevel0'", TextView.class);
    target.tvLevel1 = Utils.findRequiredViewAsType(source, R.id.tvLevel1, "field 'tvLevel1'", TextView.class);
    target.tvLevel2 = Utils.findRequiredViewAsType(source, R.id.tvLevel2, "field 'tvLevel2'", TextView.class);
    target.tvLevel3 = Utils.findRequiredViewAsType(source, R.id.tvLevel3, "field 'tvLevel3'", TextView.class);
    target.imLevel0 = Utils.findRequiredViewAsType(source, R.id.imLevel0, "field 'imLevel0'", ImageView.class);
    target.imLevel1 = Utils.findRequiredViewAsType(source, R.id.imLevel1, "field 'imLevel1'", ImageView.class);
    target.imLevel2 = Utils.findRequiredViewAsType(source, R.id.imLevel2, "field 'imLevel2'", ImageView.class);
    target.imLevel3 = Utils.findRequiredViewAsType(source, R.id.imLevel3, "field 'imLevel3'", ImageView.class);
    // A Group lets the activity show or hide all the views of one seat through a single field.
    target.group0 = Utils.findRequiredViewAsType(source, R.id.group0, "field 'group0'", Group.class);
    target.group1 = Utils.findRequiredViewAsType(source, R.id.group1, "field 'group1'", Group.class);
    target.group2 = Utils.findRequiredViewAsType(source, R.id.group2, "field 'group2'", Group.class);
    target.group3 = Utils.findRequiredViewAsType(source, R.id.group3, "field 'group3'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ACRoomDetail target = this.target;
    // A second call fails fast here instead of silently nulling fields of a target that may since
    // have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the target even
    // while the nulling below runs.
    this.target = null;

    // Nulling each field drops the target's references to the views, so the view hierarchy is not
    // kept alive through the target.
    target.imClose = null;
    target.tvGameMode = null;
    target.tvHandCount = null;
    target.tvBiddingType = null;
    target.tvMinLevel = null;
    target.tvHandTime = null;
    target.yourFriendInviteTV = null;
    target.imProfile0 = null;
    target.imProfile1 = null;
    target.imProfile2 = null;
    target.imProfile3 = null;
    target.tvName0 = null;
    target.tvName1 = null;
    target.tvName2 = null;
    target.tvName3 = null;
    target.tvSeat0 = null;
    target.tvSeat1 = null;
    target.tvSeat2 = null;
    target.tvSeat3 = null;
    target.tvXP0 = null;
    target.tvXP1 = null;
    target.tvXP2 = null;
    target.tvXP3 = null;
    target.tvLevel0 = null;
    target.tvLevel1 = null;
    target.tvLevel2 = null;
    target.tvLevel3 = null;
    target.imLevel0 = null;
    target.imLevel1 = null;
    target.imLevel2 = null;
    target.imLevel3 = null;
    target.group0 = null;
    target.group1 = null;
    target.group2 = null;
    target.group3 = null;
  }
}
