/*
 * Turns a point total into a level, a progress percentage within that level and a badge drawable,
 * packed into a LevelModel. A table of sixteen contiguous point ranges drives the lookup: the
 * range that holds the points gives the level, the position within it gives the percent, and each
 * two levels share one badge. Points below zero count as level 1 at 0 percent, and points beyond
 * the last range count as level 16 at 100 percent.
 */
package com.fenvenor.spadesonline.ui.game;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.LevelModel;

public class LevelManager {

    /**
     * Example: 200 points falls in the second row (80 to 399), so the level is 2. The percent is
     * 120 / 319 * 100 = 37.6, truncated to 37, and badge index (2 - 1) / 2 = 0 selects badge1.
     */
    public static LevelModel getUserLevelModel(int userPoint) {
        int userLevel = 0;
        int levelPercentage = 0;

        if (userPoint < 0) {
            userLevel = 1;
            levelPercentage = getLevelPercent(0, 1);
        } else if (userPoint <= SIXTEEN_LEVEL_MAX_POINT){
            // The loop always finds a row here, because the first row starts at 0 and each MIN is
            // the previous MAX plus one. Every value from 0 to SIXTEEN_LEVEL_MAX_POINT therefore
            // lies in exactly one row.
            for (int i = 0; i < levelPoints.length; i++) {
                int minLevelPoint = levelPoints[i][0];
                int maxLevelPoint = levelPoints[i][1];

                if (minLevelPoint <= userPoint && maxLevelPoint >= userPoint) {
                    userLevel = i + 1;
                    // Percent is measured against max minus min, so the row's top value gives 100
                    // and its bottom gives 0; at 79 points in level 1 that is 79 / 79 = 100.
                    levelPercentage = getLevelPercent(userPoint - minLevelPoint, maxLevelPoint - minLevelPoint);
                    break;
                }
            }
        } else {
            // levelPoints.length is 16, so above the table the level is pinned to the last row and
            // getLevelPercent(1, 1) yields 100.
            userLevel = levelPoints.length;
            levelPercentage = getLevelPercent(1, 1);
        }

        LevelModel levelModel = new LevelModel();
        levelModel.setLevel(userLevel);
        levelModel.setLevelPercent(levelPercentage);
        // Levels pair onto the eight badges: levels 1 and 2 use index 0, and levels 15 and 16 use
        // index 7. Adding levels beyond 16 needs more badge entries, or the index runs past the
        // array.
        int levelBadgeResourceId = badgeIds[(userLevel - 1) / 2];
        levelModel.setLevelBadgeResourceId(levelBadgeResourceId);

        return levelModel;
    }

    private static int getLevelPercent(long userPoint, long maxUserPoint) {
        // Float division is scaled by 100, and the cast truncates toward zero, so 0.999 becomes
        // 99, not 100.
        return (int) (((float) userPoint / (float) maxUserPoint) * 100.0F);
    }

    public static final int FIRST_LEVEL_MIN_POINT = 0;
    public static final int FIRST_LEVEL_MAX_POINT = 79;

    public static final int SECOND_LEVEL_MIN_POINT = FIRST_LEVEL_MAX_POINT + 1;
    public static final int SECOND_LEVEL_MAX_POINT = 399;

    public static final int THIRD_LEVEL_MIN_POINT = SECOND_LEVEL_MAX_POINT + 1;
    public static final int THIRD_LEVEL_MAX_POINT = 1299;

    public static final int FOUR_LEVEL_MIN_POINT = THIRD_LEVEL_MAX_POINT + 1;
    public static final int FOUR_LEVEL_MAX_POINT = 3069;

    public static final int FIVE_LEVEL_MIN_POINT = FOUR_LEVEL_MAX_POINT + 1;
    public static final int FIVE_LEVEL_MAX_POINT = 6069;

    public static final int SIX_LEVEL_MIN_POINT = FIVE_LEVEL_MAX_POINT + 1;
    public static final int SIX_LEVEL_MAX_POINT = 12069;

    public static final int SEVEN_LEVEL_MIN_POINT = SIX_LEVEL_MAX_POINT + 1;
    public static final int SEVEN_LEVEL_MAX_POINT = 24069;

    public static final int EIGHT_LEVEL_MIN_POINT = SEVEN_LEVEL_MAX_POINT + 1;
    public static final int EIGHT_LEVEL_MAX_POINT = 48069;

    public static final int NINE_LEVEL_MIN_POINT = EIGHT_LEVEL_MAX_POINT + 1;
    public static final int NINE_LEVEL_MAX_POINT = 96069;

    public static final int TEN_LEVEL_MIN_POINT = NINE_LEVEL_MAX_POINT + 1;
    public static final int TEN_LEVEL_MAX_POINT = 196069;

    public static final int ELEVEN_LEVEL_MIN_POINT = TEN_LEVEL_MAX_POINT + 1;
    public static final int ELEVEN_LEVEL_MAX_POINT = 400069;

    public static final int TWELVE_LEVEL_MIN_POINT = ELEVEN_LEVEL_MAX_POINT + 1;
    public static final int TWELVE_LEVEL_MAX_POINT = 800069;

    public static final int THIRTEEN_LEVEL_MIN_POINT = TWELVE_LEVEL_MAX_POINT + 1;
    public static final int THIRTEEN_LEVEL_MAX_POINT = 1600069;

    public static final int FOURTEEN_LEVEL_MIN_POINT = THIRTEEN_LEVEL_MAX_POINT + 1;
    public static final int FOURTEEN_LEVEL_MAX_POINT = 3200069;

    public static final int FIFTEEN_LEVEL_MIN_POINT = FOURTEEN_LEVEL_MAX_POINT + 1;
    public static final int FIFTEEN_LEVEL_MAX_POINT = 5600069;

    public static final int SIXTEEN_LEVEL_MIN_POINT = FIFTEEN_LEVEL_MAX_POINT + 1;
    public static final int SIXTEEN_LEVEL_MAX_POINT = 8800069;

    /**
     * Row i holds the inclusive minimum and maximum points of level i + 1. Rows must stay in
     * ascending order and touch end to end for the lookup above to cover every point.
     */
    public static final int[][] levelPoints ={
            {FIRST_LEVEL_MIN_POINT, FIRST_LEVEL_MAX_POINT},
            {SECOND_LEVEL_MIN_POINT, SECOND_LEVEL_MAX_POINT},
            {THIRD_LEVEL_MIN_POINT, THIRD_LEVEL_MAX_POINT},
            {FOUR_LEVEL_MIN_POINT, FOUR_LEVEL_MAX_POINT},
            {FIVE_LEVEL_MIN_POINT, FIVE_LEVEL_MAX_POINT},
            {SIX_LEVEL_MIN_POINT, SIX_LEVEL_MAX_POINT},
            {SEVEN_LEVEL_MIN_POINT, SEVEN_LEVEL_MAX_POINT},
            {EIGHT_LEVEL_MIN_POINT, EIGHT_LEVEL_MAX_POINT},
            {NINE_LEVEL_MIN_POINT, NINE_LEVEL_MAX_POINT},
            {TEN_LEVEL_MIN_POINT, TEN_LEVEL_MAX_POINT},
            {ELEVEN_LEVEL_MIN_POINT, ELEVEN_LEVEL_MAX_POINT},
            {TWELVE_LEVEL_MIN_POINT, TWELVE_LEVEL_MAX_POINT},
            {THIRTEEN_LEVEL_MIN_POINT, THIRTEEN_LEVEL_MAX_POINT},
            {FOURTEEN_LEVEL_MIN_POINT, FOURTEEN_LEVEL_MAX_POINT},
            {FIFTEEN_LEVEL_MIN_POINT, FIFTEEN_LEVEL_MAX_POINT},
            {SIXTEEN_LEVEL_MIN_POINT, SIXTEEN_LEVEL_MAX_POINT}
    };

    public static final int[] badgeIds = {
            R.drawable.badge1,
            R.drawable.badge2,
            R.drawable.badge3,
            R.drawable.badge4,
            R.drawable.badge5,
            R.drawable.badge6,
            R.drawable.badge7,
            R.drawable.badge8,

    };

    public static final int ESLI_BATAK_BENIM_ISIM = 1500;
    public static final int TEKLI_BATAK_BENIM_ISIM = 1000;
    public static final int FIVE_GAME_STRIKE_BONUS = 100;
    public static final int TEN_GAME_STRIKE_BONUS = 300;
    public static final int KOZ_MACA_BENIM_ISIM = 3000;
    public static final int GOMMELI_BATAK_BENIM_ISIM = 2000;
    public static final int BONUS_50000_BONUS = 250000;
    public static final int BONUS_10000_BONUS = 50000;
    public static final int BONUS_5000_BONUS = 25000;
    public static final int BONUS_1000_BONUS = 5000;
    public static final int BONUS_500_BONUS = 2500;
    public static final int BONUS_100_BONUS = 500;
    public static final int BONUS_10_BONUS = 50;
    public static final int FIRST_ORDER_POINT = 10;
    public static final int SECOND_ORDER_POINT = 4;
    public static final int THIRD_ORDER_POINT = 2;
    public static final int THREE_GAME_STRIKE_BONUS = 40;
    public static final int ESLI_BATAK_EFENDISI = 5000;
    public static final int TEKLI_BATAK_EFENDISI = 4000;
    public static final int KOZ_MACA_EFENDISI = 10000;
    public static final int GOMMELI_BATAK_EFENDISI = 8000;

}
