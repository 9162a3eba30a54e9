/*
 * Binds the game activity's layout views to its fields and wires nine of them to one click
 * handler, then undoes all of it on request. One constructor resolves every view by its resource
 * id under a root view, stores it in the activity's field and, for clickable views, installs a
 * debouncing listener that forwards to the activity's onViewClicked. The binding keeps the
 * activity and each clickable view in its own fields, and that state is what unbind later clears.
 * Construction must come after the layout is inflated, and unbind may run only once per instance.
 */
package com.fenvenor.spadesonline.ui.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.view.TextView;

/**
 * Unbinder instance tied to exactly one activity; holding the returned object is how the caller
 * later releases the views and click listeners.
 */
public class ACGame_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and so marks the binding as
   * spent.
   */
  private ACGame target;

  /**
   * Separate references to the nine clickable views, kept apart from the activity's fields because
   * unbind nulls those fields first and still needs these views to detach their listeners.
   */
  private View imLockClickView;
  private View imAddPeopleClickView;
  private View imSoundClickView;
  private View imVibrationClickView;
  private View imSendMessageClickView;
  private View imChatClickView;
  private View imProfileLeftAddFriendImgClickView;
  private View imProfileRightAddFriendImgClickView;
  private View imProfileTopAddFriendImgClickView;

  /**
   * Convenience form that searches from the window's decor view, so the activity's content view
   * must already be set or the required-view lookups fail.
   */
  @UiThread
  public ACGame_ViewBinding(ACGame target) {
    // Delegates so all lookup and wiring logic lives in the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent under source or the view has the wrong class,
   * so a layout change that drops or retypes one of these views fails here at bind time rather
   * than later as a null field.
   */
  @UiThread
  public ACGame_ViewBinding(final ACGame target, View source) {
    // Stored so unbind can reach the activity and detect a second call.
    this.target = target;

    // Reused holder for each clickable view, between the untyped lookup and the typed cast.
    View view;
    // Plain views use a single lookup that finds and casts in one step, since no listener needs
    // the untyped reference.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.flRightMenu = Utils.findRequiredViewAsType(source, R.id.flRightMenu, "field 'flRightMenu'", FrameLayout.class);
    // Clickable views are looked up untyped first; the description names both the field and the
    // handler so an error message points at both uses.
    view = Utils.findRequiredView(source, R.id.imLock, "field 'imLock' and method 'onViewClicked'");
    // The cast can still fail on a wrong view class, with the same reference kept in the field
    // and, next, in the click-view field.
    target.imLock = Utils.castView(view, R.id.imLock, "field 'imLock'", ImageView.class);
    // Saved here because the activity field is cleared before listeners are detached in unbind.
    imLockClickView = view;
    // The debouncing base class drops extra clicks that arrive before its shared reset runs, so a
    // rapid double tap reaches the handler once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All nine listeners call the same method with the view that was clicked, so the activity
        // has to tell the buttons apart from that argument; the anonymous listener also captures
        // the final target, which is why unbind removes it.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imAddPeople, "field 'imAddPeople' and method 'onViewClicked'");
    target.imAddPeople = Utils.castView(view, R.id.imAddPeople, "field 'imAddPeople'", ImageView.class);
    imAddPeopleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imSound, "field 'imSound' and method 'onViewClicked'");
    target.imSound = Utils.castView(view, R.id.imSound, "field 'imSound'", ImageView.class);
    imSoundClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imVibration, "field 'imVibration' and method 'onViewClicked'");
    target.imVibration = Utils.castView(view, R.id.imVibration, "field 'imVibration'", ImageView.class);
    imVibrationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a plain field with no listener, unlike the lock, sound and chat buttons around it.
    target.imTrump = Utils.findRequiredViewAsType(source, R.id.imTrump, "field 'imTrump'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imSendMessage, "field 'imSendMessage' and method 'onViewClicked'");
    target.imSendMessage = Utils.castView(view, R.id.imSendMessage, "field 'imSendMessage'", ImageView.class);
    imSendMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imChat, "field 'imChat' and method 'onViewClicked'");
    target.imChat = Utils.castView(view, R.id.imChat, "field 'imChat'", ImageView.class);
    imChatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The left, right, top and bottom seat groups repeat the same set of name, XP, background,
    // timer, picture, level badge, score, bid and XP icon views, each under its own side-specific
    // id.
    target.tvNameLeft = Utils.findRequiredViewAsType(source, R.id.tvNameLeft, "field 'tvNameLeft'", TextView.class);
    target.tvXPLeft = Utils.findRequiredViewAsType(source, R.id.tvXPLeft, "field 'tvXPLeft'", TextView.class);
    target.imProfileLeftBG = Utils.findRequiredViewAsType(source, R.id.imProfileLeftBG, "field 'imProfileLeftBG'", ImageView.class);
    target.imProfileLeftTime = Utils.findRequiredViewAsType(source, R.id.imProfileLeftTime, "field 'imProfileLeftTime'", ImageView.class);
    target.imProfileLeft = Utils.findRequiredViewAsType(source, R.id.imProfileLeft, "field 'imProfileLeft'", ImageView.class);
    target.imProfileLeftLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileLeftLevelBadge, "field 'imProfileLeftLevelBadge'", ImageView.class);
    target.tvProfileLeftLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileLeftLevelBadge, "field 'tvProfileLeftLevelBadge'", TextView.class);
    target.tvScoreLeft = Utils.findRequiredViewAsType(source, R.id.tvScoreLeft, "field 'tvScoreLeft'", TextView.class);
    target.tvBidLeft = Utils.findRequiredViewAsType(source, R.id.tvBidLeft, "field 'tvBidLeft'", TextView.class);
    target.imXPLeft = Utils.findRequiredViewAsType(source, R.id.imXPLeft, "field 'imXPLeft'", ImageView.class);
    // Left seat's add-friend view is clickable and routed to the shared handler like the toolbar
    // buttons.
    view = Utils.findRequiredView(source, R.id.imProfileLeftAddFriendImg, "field 'imProfileLeftAddFriendImg' and method 'onViewClicked'");
    target.imProfileLeftAddFriendImg = Utils.castView(view, R.id.imProfileLeftAddFriendImg, "field 'imProfileLeftAddFriendImg'", ImageView.class);
    imProfileLeftAddFriendImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Right seat group, same layout of views as the left one.
    target.tvNameRight = Utils.findRequiredViewAsType(source, R.id.tvNameRight, "field 'tvNameRight'", TextView.class);
    target.tvXPRight = Utils.findRequiredViewAsType(source, R.id.tvXPRight, "field 'tvXPRight'", TextView.class);
    target.imProfileRightBG = Utils.findRequiredViewAsType(source, R.id.imProfileRightBG, "field 'imProfileRightBG'", ImageView.class);
    target.imProfileRightTime = Utils.findRequiredViewAsType(source, R.id.imProfileRightTime, "field 'imProfileRightTime'", ImageView.class);
    target.imProfileRight = Utils.findRequiredViewAsType(source, R.id.imProfileRight, "field 'imProfileRight'", ImageView.class);
    target.imProfileRightLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileRightLevelBadge, "field 'imProfileRightLevelBadge'", ImageView.class);
    target.tvProfileRightLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileRightLevelBadge, "field 'tvProfileRightLevelBadge'", TextView.class);
    target.tvScoreRight = Utils.findRequiredViewAsType(source, R.id.tvScoreRight, "field 'tvScoreRight'", TextView.class);
    target.tvBidRight = Utils.findRequiredViewAsType(source, R.id.tvBidRight, "field 'tvBidRight'", TextView.class);
    target.imXPRight = Utils.findRequiredViewAsType(source, R.id.imXPRight, "field 'imXPRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imProfileRightAddFriendImg, "field 'imProfileRightAddFriendImg' and method 'onViewClicked'");
    target.imProfileRightAddFriendImg = Utils.castView(view, R.id.imProfileRightAddFriendImg, "field 'imProfileRightAddFriendImg'", ImageView.class);
    imProfileRightAddFriendImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Top seat group; here the XP icon is bound before the bid text, an order that has no effect
    // because each lookup is independent.
    target.tvNameTop = Utils.findRequiredViewAsType(source, R.id.tvNameTop, "field 'tvNameTop'", TextView.class);
    target.tvXPTop = Utils.findRequiredViewAsType(source, R.id.tvXPTop, "field 'tvXPTop'", TextView.class);
    target.imProfileTopBG = Utils.findRequiredViewAsType(source, R.id.imProfileTopBG, "field 'imProfileTopBG'", ImageView.class);
    target.imProfileTopTime = Utils.findRequiredViewAsType(source, R.id.imProfileTopTime, "field 'imProfileTopTime'", ImageView.class);
    target.imProfileTop = Utils.findRequiredViewAsType(source, R.id.imProfileTop, "field 'imProfileTop'", ImageView.class);
    target.imProfileTopLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileTopLevelBadge, "field 'imProfileTopLevelBadge'", ImageView.class);
    target.tvProfileTopLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileTopLevelBadge, "field 'tvProfileTopLevelBadge'", TextView.class);
    target.tvScoreTop = Utils.findRequiredViewAsType(source, R.id.tvScoreTop, "field 'tvScoreTop'", TextView.class);
    target.imXPTop = Utils.findRequiredViewAsType(source, R.id.imXPTop, "field 'imXPTop'", ImageView.class);
    target.tvBidTop = Utils.findRequiredViewAsType(source, R.id.tvBidTop, "field 'tvBidTop'", TextView.class);
    // Last of the three seat add-friend views; the bottom seat group below binds no add-friend
    // view and gets no listener.
    view = Utils.findRequiredView(source, R.id.imProfileTopAddFriendImg, "field 'imProfileTopAddFriendImg' and method 'onViewClicked'");
    target.imProfileTopAddFriendImg = Utils.castView(view, R.id.imProfileTopAddFriendImg, "field 'imProfileTopAddFriendImg'", ImageView.class);
    imProfileTopAddFriendImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bottom seat group has only plain fields, so nothing for it appears among the listener
    // cleanup in unbind.
    target.tvNameBottom = Utils.findRequiredViewAsType(source, R.id.tvNameBottom, "field 'tvNameBottom'", TextView.class);
    target.tvXPBottom = Utils.findRequiredViewAsType(source, R.id.tvXPBottom, "field 'tvXPBottom'", TextView.class);
    target.imProfileBottomBG = Utils.findRequiredViewAsType(source, R.id.imProfileBottomBG, "field 'imProfileBottomBG'", ImageView.class);
    target.imProfileBottomTime = Utils.findRequiredViewAsType(source, R.id.imProfileBottomTime, "field 'imProfileBottomTime'", ImageView.class);
    target.imProfileBottom = Utils.findRequiredViewAsType(source, R.id.imProfileBottom, "field 'imProfileBottom'", ImageView.class);
    target.imProfileBottomLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileBottomLevelBadge, "field 'imProfileBottomLevelBadge'", ImageView.class);
    target.tvProfileBottomLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileBottomLevelBadge, "field 'tvProfileBottomLevelBadge'", TextView.class);
    target.tvScoreBottom = Utils.findRequiredViewAsType(source, R.id.tvScoreBottom, "field 'tvScoreBottom'", TextView.class);
    target.tvBidBottom = Utils.findRequiredViewAsType(source, R.id.tvBidBottom, "field 'tvBidBottom'", TextView.class);
    target.imXPBottom = Utils.findRequiredViewAsType(source, R.id.imXPBottom, "field 'imXPBottom'", ImageView.class);
    // The field name and the layout id differ: llScoreTable receives the view whose id is
    // llPointTable, so a search by id must use the latter.
    target.llScoreTable = Utils.findRequiredViewAsType(source, R.id.llPointTable, "field 'llScoreTable'", LinearLayout.class);
    target.topDialogProgressLL = Utils.findRequiredViewAsType(source, R.id.topDialogProgressLL, "field 'topDialogProgressLL'", LinearLayout.class);
    target.centerDialogProgressLL = Utils.findRequiredViewAsType(source, R.id.centerDialogProgressLL, "field 'centerDialogProgressLL'", LinearLayout.class);
    target.gameContainerLL = Utils.findRequiredViewAsType(source, R.id.gameContainerLL, "field 'gameContainerLL'", LinearLayout.class);
    // Typed as a Lottie animation view, so the cast fails if the layout swaps in a different view
    // class for this id.
    target.countDownLV = Utils.findRequiredViewAsType(source, R.id.countDownLV, "field 'countDownLV'", LottieAnimationView.class);
    target.topLoadingTextTV = Utils.findRequiredViewAsType(source, R.id.topLoadingTextTV, "field 'topLoadingTextTV'", TextView.class);
    target.centerLoadingTextTV = Utils.findRequiredViewAsType(source, R.id.centerLoadingTextTV, "field 'centerLoadingTextTV'", TextView.class);
    target.tvGameMode = Utils.findRequiredViewAsType(source, R.id.tvGameMode, "field 'tvGameMode'", TextView.class);
    target.tvGameHandCount = Utils.findRequiredViewAsType(source, R.id.tvGameHandCount, "field 'tvGameHandCount'", TextView.class);
    target.messageBalloonRootLL = Utils.findRequiredViewAsType(source, R.id.messageBalloonRootLL, "field 'messageBalloonRootLL'", LinearLayout.class);
    // The four percentage indicators use the app's own progress view class, one per seat side.
    target.cpPercentLeft = Utils.findRequiredViewAsType(source, R.id.cpPercentLeft, "field 'cpPercentLeft'", CircleProgressbar.class);
    target.cpPercentRight = Utils.findRequiredViewAsType(source, R.id.cpPercentRight, "field 'cpPercentRight'", CircleProgressbar.class);
    target.cpPercentTop = Utils.findRequiredViewAsType(source, R.id.cpPercentTop, "field 'cpPercentTop'", CircleProgressbar.class);
    target.cpPercentBottom = Utils.findRequiredViewAsType(source, R.id.cpPercentBottom, "field 'cpPercentBottom'", CircleProgressbar.class);
    target.topArrowImg = Utils.findRequiredViewAsType(source, R.id.topArrowImg, "field 'topArrowImg'", ImageView.class);
    target.bottomArrowImg = Utils.findRequiredViewAsType(source, R.id.bottomArrowImg, "field 'bottomArrowImg'", ImageView.class);
    target.leftArrowImg = Utils.findRequiredViewAsType(source, R.id.leftArrowImg, "field 'leftArrowImg'", ImageView.class);
    target.rightArrowImg = Utils.findRequiredViewAsType(source, R.id.rightArrowImg, "field 'rightArrowImg'", ImageView.class);
    target.topForEsliArrowImg = Utils.findRequiredViewAsType(source, R.id.topForEsliArrowImg, "field 'topForEsliArrowImg'", ImageView.class);
    // Root constraint layout is resolved last; a missing id here still throws after every earlier
    // field has already been set on the activity.
    target.rootCL = Utils.findRequiredViewAsType(source, R.id.rootCL, "field 'rootCL'", ConstraintLayout.class);
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this version so the field clearing
   * and listener removal still happen.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the activity stays reachable for the clearing below after the binding's
    // own field is nulled.
    ACGame target = this.target;
    // A second call finds the field already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, a repeat call is still
    // rejected by the check above.
    this.target = null;

    // Every field set in the constructor is nulled so the activity no longer holds the view tree
    // after unbinding.
    target.drawerLayout = null;
    target.flRightMenu = null;
    target.imLock = null;
    target.imAddPeople = null;
    target.imSound = null;
    target.imVibration = null;
    target.imTrump = null;
    target.imSendMessage = null;
    target.imChat = null;
    target.tvNameLeft = null;
    target.tvXPLeft = null;
    target.imProfileLeftBG = null;
    target.imProfileLeftTime = null;
    target.imProfileLeft = null;
    target.imProfileLeftLevelBadge = null;
    target.tvProfileLeftLevelBadge = null;
    target.tvScoreLeft = null;
    target.tvBidLeft = null;
    target.imXPLeft = null;
    target.imProfileLeftAddFriendImg = null;
    target.tvNameRight = null;
    target.tvXPRight = null;
    target.imProfileRightBG = null;
    target.imProfileRightTime = null;
    target.imProfileRight = null;
    target.imProfileRightLevelBadge = null;
    target.tvProfileRightLevelBadge = null;
    target.tvScoreRight = null;
    target.tvBidRight = null;
    target.imXPRight = null;
    target.imProfileRightAddFriendImg = null;
    target.tvNameTop = null;
    target.tvXPTop = null;
    target.imProfileTopBG = null;
    target.imProfileTopTime = null;
    target.imProfileTop = null;
    target.imProfileTopLevelBadge = null;
    target.tvProfileTopLevelBadge = null;
    target.tvScoreTop = null;
    target.imXPTop = null;
    target.tvBidTop = null;
    target.imProfileTopAddFriendImg = null;
    target.tvNameBottom = null;
    target.tvXPBottom = null;
    target.imProfileBottomBG = null;
    target.imProfileBottomTime = null;
    target.imProfileBottom = null;
    target.imProfileBottomLevelBadge = null;
    target.tvProfileBottomLevelBadge = null;
    target.tvScoreBottom = null;
    target.tvBidBottom = null;
    target.imXPBottom = null;
    target.llScoreTable = null;
    target.topDialogProgressLL = null;
    target.centerDialogProgressLL = null;
    target.gameContainerLL = null;
    target.countDownLV = null;
    target.topLoadingTextTV = null;
    target.centerLoadingTextTV = null;
    target.tvGameMode = null;
    target.tvGameHandCount = null;
    target.messageBalloonRootLL = null;
    target.cpPercentLeft = null;
    target.cpPercentRight = null;
    target.cpPercentTop = null;
    target.cpPercentBottom = null;
    target.topArrowImg = null;
    target.bottomArrowImg = null;
    target.leftArrowImg = null;
    target.rightArrowImg = null;
    target.topForEsliArrowImg = null;
    target.rootCL = null;

    // Removing each listener breaks the link from the view to the anonymous listener, and so to
    // the captured activity, before the view reference itself is dropped.
    imLockClickView.setOnClickListener(null);
    imLockClickView = null;
    imAddPeopleClickView.setOnClickListener(null);
    imAddPeopleClickView = null;
    imSoundClickView.setOnClickListener(null);
    imSoundClickView = null;
    imVibrationClickView.setOnClickListener(null);
    imVibrationClickView = null;
    imSendMessageClickView.setOnClickListener(null);
    imSendMessageClickView = null;
    imChatClickView.setOnClickListener(null);
    imChatClickView = null;
    imProfileLeftAddFriendImgClickView.setOnClickListener(null);
    imProfileLeftAddFriendImgClickView = null;
    imProfileRightAddFriendImgClickView.setOnClickListener(null);
    imProfileRightAddFriendImgClickView = null;
    // Exactly the nine views given listeners in the constructor are detached here, in the same
    // order.
    imProfileTopAddFriendImgClickView.setOnClickListener(null);
    imProfileTopAddFriendImgClickView = null;
  }
}
