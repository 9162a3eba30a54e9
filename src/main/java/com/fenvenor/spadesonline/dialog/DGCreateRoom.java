/*
 * Dialog for choosing a new room's settings. The game-type, hand-count and minimum-level views
 * each hold an index into a string array from resources, and every tap advances that index with
 * wraparound. setCurrentModes then redraws all three labels. The create button passes the choices
 * to the listener without dismissing the dialog, and cancel only dismisses. Levels above the
 * player's own are cut from the list, and disabledMode locks the level choice.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.util.view.TextView;

public
class DGCreateRoom extends Dialog {

    /**
     * These are indexes, not values: selectedGameType indexes gameTypes, selectedGameCount indexes
     * gameHandCounts and selectedLevel indexes the trimmed levels.
     */
    private int selectedGameType;
    private int selectedGameCount;
    private int selectedLevel;
    public String[] gameTypes, levels;
    private String[] gameHandCounts, handTimes;
    TextView gameTypeView;
    TextView gameCountView;
    TextView minLevelView;

    public interface OnNewRoomCreateListener{
        /**
         * biddingType is always passed as 0 and blindNil as false. The level the user picks arrives
         * as minLevel.
         */
        void clicked(int gameType, int gameCount,  int biddingType, boolean blindNil , int minLevel,int handTime);
    }
    /**
     * Nothing here changes this index, so the hand time is always the second entry of
     * game_hand_time.
     */
    private int selectedGameTime = 1;

    public
    DGCreateRoom(final Context context, final LevelModel level, final OnNewRoomCreateListener listener, GameMode defaultGame, boolean disabledMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow()!=null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dg_create_room);

        findViewById(R.id.btnCreateRoom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        // Hand count and hand time are the chosen entries' text parsed with
                        // parseInt, which throws NumberFormatException on non-numeric text. Game
                        // type and level are passed as indexes.
                        listener.clicked(selectedGameType, Integer.parseInt(gameHandCounts[selectedGameCount]), 0, false, selectedLevel, Integer.parseInt(handTimes[selectedGameTime]));
                    }
                }
        );

        findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        dismiss();
                    }
                }
        );

        this.gameTypeView = findViewById(R.id.tvGameType);
        this.gameCountView = findViewById(R.id.tvGameCount);
        this.minLevelView = findViewById(R.id.tvMinLevel);

        Resources resources = context.getResources();
        this.gameTypes = resources.getStringArray(R.array.game_type);
        this.levels = resources.getStringArray(R.array.game_level);
        this.handTimes = resources.getStringArray(R.array.game_hand_time);
        this.gameHandCounts = resources.getStringArray(R.array.game_hand_count);
        // Keeps the first level+1 entries; for example, level 3 keeps entries 0 to 3. A level past
        // the array's last index throws ArrayIndexOutOfBoundsException.
        String[] levelTempArray = new String[level.getLevel()+1];
        for (int i = 0; i<level.getLevel()+1; i++)
            levelTempArray[i] = this.levels[i];
        this.levels = levelTempArray;
        // The GameMode ordinal is used directly as an index into gameTypes. A null default or ALL
        // keeps index 0.
        if (defaultGame != null && defaultGame != GameMode.ALL)
            this.selectedGameType = defaultGame.ordinal();
        // Listeners and labels are set before disabledMode runs. Disabled mode then greys the
        // level view and removes its listener, so the level stays at index 0.
        setClickListeners();
        setCurrentModes();

        if (disabledMode){
            minLevelView.setBackgroundResource(R.drawable.bg_rectangle_gray);
            minLevelView.setTextColor(context.getResources().getColor(R.color.gray));
            minLevelView.setOnClickListener(null);
        }
    }

    private void setClickListeners(){
        this.gameTypeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        // Pre-increment, then modulo wraps the index; with 3 types, index 2
                        // becomes 3 % 3 = 0.
                        selectedGameType = ++selectedGameType % gameTypes.length;
                        setCurrentModes();
                    }
                }
        );

        this.gameCountView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        selectedGameCount = ++selectedGameCount % gameHandCounts.length;
                        setCurrentModes();
                    }
                }
        );

        this.minLevelView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public
                    void onClick(View v) {
                        selectedLevel = ++selectedLevel % levels.length;
                        setCurrentModes();
                    }
                }
        );
    }

    /**
     * Every index must stay within its array's bounds, which the modulo cycling and the
     * default-type assignment are relied on to keep.
     */
    private void setCurrentModes(){
        this.gameTypeView.setText(gameTypes[selectedGameType]);
        this.gameCountView.setText(gameHandCounts[selectedGameCount]);
        this.minLevelView.setText(levels[selectedLevel]);
    }
}
