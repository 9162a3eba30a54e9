/*
 * Reply carrying one achievement and a flag for whether it was unlocked just now, beside the
 * status fields that BaseResponse holds.
 */
package com.fenvenor.spadesonline.network.response;

import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.model.AchievementModel;

public class AchievementResponse extends BaseResponse {
    private AchievementModel achievement;
    private boolean achievementUnlockedNow;

    public AchievementModel getAchievement() {
        return achievement;
    }

    public boolean isAchievementUnlockedNow() {
        return achievementUnlockedNow;
    }
}
