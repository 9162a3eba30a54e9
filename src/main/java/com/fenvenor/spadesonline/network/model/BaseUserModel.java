/*
 * User profile model that adds avatar, moderation, login-kind, game-seat and tournament flags to
 * RawUserModel's name and id. Win, loss and XP figures are not stored fields but sums over the
 * scores list. getLevel feeds that XP sum into LevelManager, so a missing scores list reads as the
 * level for 0 XP. Equality is by userId. Several flags are public fields as well as having
 * accessors, so they can change without going through a setter.
 */
package com.fenvenor.spadesonline.network.model;

import android.text.TextUtils;

import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.util.AvatarUtil;
import com.fenvenor.spadesonline.util.DateUtil;

import java.util.List;

public class BaseUserModel extends RawUserModel {
  public boolean isAdmin;
  public int avatarIndex;
  /**
   * Per-mode score rows; getWin, getLose and getXP add up every row, while getOrder reads only the
   * row whose mode is ALL.
   */
  public List<ScoreModel> scores;
  public String avatarUrl;
  public boolean isMessageBlocked;
  public String blockedDate;
  public String facebookId;
  private String color;
  private String title;
  private int turn;
  private int score;
  private boolean isFacebookUser;
  public boolean isChatEnable;
  private int gameOrder;
  private boolean isGuest;
  public boolean isNewApp;
  private boolean isBot;
  private boolean isBotGuest;
  public String firebaseId;
  /**
   * isTournamentContinue, isTournamentWin and isTournamentGameOver have getters but no setters
   * here; isTournamentNormal has both.
   */
  private boolean isTournamentNormal;
  private boolean isTournamentContinue;
  private boolean isTournamentWin;
  private boolean isTournamentGameOver;

  /**
   * Equal when both are BaseUserModel and TextUtils.equals matches the userIds, which also holds
   * when both ids are null. Otherwise it falls back to the inherited equals, which RawUserModel
   * does not override, so only the same instance matches.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BaseUserModel))
      return false;
    BaseUserModel another = (BaseUserModel) obj;
    if (TextUtils.equals(this.userId, another.userId))
      return true;
    else
      return super.equals(obj);
  }

  public int getAvatarIndex() {
    return avatarIndex;
  }

  public int getAvatarRes() {
    return AvatarUtil.getAvatar(avatarIndex);
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getColor() {
    return color;
  }

  public String getFacebookId() {
    return facebookId;
  }

  public String getFirebaseId() {
    return firebaseId;
  }

  public int getGameOrder() {
    return gameOrder;
  }

  /**
   * Level derives from the summed XP; e.g. scores with xp 120 and 80 pass 200 to LevelManager.
   */
  public LevelModel getLevel() {
    return LevelManager.getUserLevelModel(getXP());
  }

  public int getLose() {
    int total = 0;
    if (scores != null && scores.size() > 0)
      for (ScoreModel scoreModel : scores) {
        total += scoreModel.getLose();
      }
    return total;
  }

  /**
   * Returns the order of the first score row whose gameMode equals GameMode.ALL.ordinal(), which
   * is 2; with no such row, or no scores, the result is 0.
   */
  public int getOrder() {
    if (scores != null && scores.size() > 0)
      for (ScoreModel scoreModel : scores) {
        if (scoreModel.getGameMode() == GameMode.ALL.ordinal()) {
          return scoreModel.getOrder();
        }
      }

    return 0;
  }

  /**
   * Formats the long returned by DateUtil.getDiffDate for blockedDate as a decimal string.
   */
  public String getRemainingBlockDay() {
    return Long.toString(DateUtil.getDiffDate(blockedDate));
  }

  public int getScore() {
    return score;
  }

  public List<ScoreModel> getScores() {
    return scores;
  }

  public String getTitle() {
    return title;
  }

  public int getTurn() {
    return turn;
  }

  public int getWin() {
    int total = 0;
    if (scores != null && scores.size() > 0)
      for (ScoreModel scoreModel : scores) {
        total += scoreModel.getWin();
      }
    return total;
  }

  /**
   * Null or empty scores yield 0; e.g. rows with xp 300 and 150 give 450. getWin and getLose total
   * their own fields the same way.
   */
  public int getXP() {
    int total = 0;
    if (scores != null && scores.size() > 0)
      for (ScoreModel scoreModel : scores) {
        total += scoreModel.getXp();
      }
    return total;
  }

  public boolean isBot() {
    return isBot;
  }

  public boolean isBotGuest() {
    return isBotGuest;
  }

  public boolean isChatEnable() {
    return isChatEnable;
  }

  public boolean isFacebookUser() {
    return isFacebookUser;
  }

  public boolean isGuest() {
    return isGuest;
  }

  public boolean isMessageBlocked() {
    return isMessageBlocked;
  }

  public boolean isNewApp() {
    return isNewApp;
  }

  public boolean isTournamentContinue() {
    return isTournamentContinue;
  }

  public boolean isTournamentGameOver() {
    return isTournamentGameOver;
  }

  public boolean isTournamentNormal() {
    return isTournamentNormal;
  }

  public boolean isTournamentWin() {
    return isTournamentWin;
  }

  public void setAdmin(boolean admin) {
    isAdmin = admin;
  }

  public void setAvatarIndex(int avatarIndex) {
    this.avatarIndex = avatarIndex;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setChatEnable(boolean chatEnable) {
    isChatEnable = chatEnable;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setFacebookId(String facebookId) {
    this.facebookId = facebookId;
  }

  public void setFacebookUser(boolean facebookUser) {
    isFacebookUser = facebookUser;
  }

  public void setFirebaseId(String firebaseId) {
    this.firebaseId = firebaseId;
  }

  public void setGameOrder(int gameOrder) {
    this.gameOrder = gameOrder;
  }

  /**
   * Assigns the inherited name field directly, with the same effect as RawUserModel.setName.
   */
  @Override
  public void setName(String name) {
    this.name = name;
  }

  public void setNewApp(boolean newApp) {
    isNewApp = newApp;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTournamentNormal(boolean tournamentNormal) {
    isTournamentNormal = tournamentNormal;
  }

  public void setTurn(int turn) {
    this.turn = turn;
  }

}
