/*
 * Body of the achievement/unlock POST; it has the same userId and achievementId fields as the
 * increment body and differs only in the path its constructor fixes.
 */
package com.fenvenor.spadesonline.network.request;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.ServiceMethod;

public class UnLockAchievementRequest extends BaseRequest {
    private int achievementId;
    private String userId;

    public UnLockAchievementRequest() {
        super(ServiceMethod.UNLOCK_ACHIEVEMENT);
    }

    public void setAchievementId(int achievementId) {
        this.achievementId = achievementId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
