/*
 * Checks LevelManager.getUserLevelModel, which turns an XP total into a LevelModel holding the
 * level, the percent reached within that level and a badge drawable. assertLevel builds one model
 * per total, compares all three fields and puts the total in each failure message.
 */
package com.fenvenor.spadesonline.ui.game;

import static org.junit.Assert.assertEquals;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.LevelModel;

import org.junit.Test;

public class LevelManagerTest {

    /**
     * Each check makes a fresh model, so no state carries from one total to the next.
     */
    private static void assertLevel(int xp, int level, int percent, int badge) {
        LevelModel model = LevelManager.getUserLevelModel(xp);
        assertEquals("level of " + xp, level, model.getLevel());
        assertEquals("percent of " + xp, percent, model.getLevelPercent());
        assertEquals("badge of " + xp, badge, model.getLevelBadgeResourceId());
    }

    @Test
    public void levelPercentAndBadgeAtTheLevelEdges() {
        assertLevel(0, 1, 0, R.drawable.badge1);
        // The asserted edges fit a level 1 that spans 0 to 79, so 79 is already 100 percent; level
        // 2 starts at 80 and level 3 at 400.
        assertLevel(79, 1, 100, R.drawable.badge1);
        assertLevel(80, 2, 0, R.drawable.badge1);
        // With level 2 spanning 80 to 399, 200 XP is 120 of 319 points in, about 37.6, asserted as
        // 37.
        assertLevel(200, 2, 37, R.drawable.badge1);
        // Levels 1 and 2 share badge1; level 3 moves to badge2, and level 16 shows badge8.
        assertLevel(400, 3, 0, R.drawable.badge2);
        assertLevel(LevelManager.SIXTEEN_LEVEL_MIN_POINT, 16, 0, R.drawable.badge8);
    }

    @Test
    public void totalsOutsideTheRangesAreClamped() {
        // A negative total is read as level 1 at 0 percent, and a total past the top stays at
        // level 16 and 100 percent.
        assertLevel(-5, 1, 0, R.drawable.badge1);
        assertLevel(LevelManager.SIXTEEN_LEVEL_MAX_POINT + 1, 16, 100, R.drawable.badge8);
    }
}
