package com.fenvenor.spadesonline.network.model;

import java.util.List;

/**
 * A user as the server sends it: the profile of BaseUserModel plus the achievements.
 */
public class UserModel extends BaseUserModel {
    private List<AchievementModel> achievements;

    public List<AchievementModel> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementModel> achievements) {
        this.achievements = achievements;
    }
}
