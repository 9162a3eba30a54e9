/*
 * Serializable achievement record holding a title, subtitle, XP reward, step progress and two
 * drawable ids. getDrawableId picks between the two ids by the unlock flag, so the shown image
 * follows isUnlock.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class AchievementModel implements Serializable {
  /**
   * id, xp, totalStep, isUnlock and canRepeat have getters but no setters in this class.
   */
  private int id;
  private String title;
  private String subtitle;
  private int xp;
  private int totalStep;
  private int drawableActiveId;
  private int drawablePassiveId;
  private int currentStep;
  private boolean isUnlock;
  private boolean canRepeat;

  public int getCurrentStep() {
    return currentStep;
  }

  public int getDrawableActiveId() {
    return drawableActiveId;
  }

  /**
   * Returns drawableActiveId when isUnlock is true, otherwise drawablePassiveId; e.g. a locked
   * achievement with active id 5 and passive id 6 yields 6.
   */
  public int getDrawableId() {
    if (isUnlock)
      return drawableActiveId;
    else
      return drawablePassiveId;
  }

  public int getId() {
    return id;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getTitle() {
    return title;
  }

  public int getTotalStep() {
    return totalStep;
  }

  public int getXP() {
    return xp;
  }

  public boolean isCanRepeat() {
    return canRepeat;
  }

  public boolean isUnlock() {
    return isUnlock;
  }

  public void setCurrentStep(int currentStep) {
    this.currentStep = currentStep;
  }

  public void setDrawableActiveId(int drawableActiveId) {
    this.drawableActiveId = drawableActiveId;
  }

  public void setDrawablePassiveId(int drawablePassiveId) {
    this.drawablePassiveId = drawablePassiveId;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
