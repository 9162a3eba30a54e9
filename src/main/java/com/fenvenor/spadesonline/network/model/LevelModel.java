/*
 * Serializable level snapshot holding a level number, a badge drawable resource id and a progress
 * percent; BaseUserModel.getLevel obtains one from LevelManager using the user's summed XP.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class LevelModel implements Serializable {
  private int level;
  private int levelBadgeResourceId;
  private int levelPercent;

  public int getLevel() {
    return level;
  }

  public int getLevelBadgeResourceId() {
    return levelBadgeResourceId;
  }

  public int getLevelPercent() {
    return levelPercent;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setLevelBadgeResourceId(int levelBadgeResourceId) {
    this.levelBadgeResourceId = levelBadgeResourceId;
  }

  public void setLevelPercent(int levelPercent) {
    this.levelPercent = levelPercent;
  }



}
