/*
 * Builds a full-screen, title-less score dialog from TeamScore values given to its constructors.
 * The first constructor fills a two-side layout in which each side is labelled with two player
 * names. The second constructor fills a four-player layout with one column per player. Both
 * constructors run in the same order: set up the window, inflate the layout, look up the views,
 * then write each number with a sign and a green or red colour. The finish type sets the continue
 * button's label and decides whether pressing it calls the ranking listener before the dialog
 * dismisses.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.ui.game.TeamScore;

/**
 * All the work happens during construction. Scores are turned into strings as soon as they are
 * read, so changing a TeamScore object after the dialog is built does not change what it shows.
 */
public class DGScore extends Dialog {

    /**
     * Only FINISH_GAME_TYPE is ever tested, so any other finishType value gets the hand-end label
     * and never triggers the ranking callback, not just this one.
     */
    public static final int FINISH_HAND_TYPE = 0;
    public static final int FINISH_GAME_TYPE = 1;

    /**
     * Kept so the constructors can resolve colour and string resources; nothing else in the class
     * reads it after construction.
     */
    Context context;

    public DGScore(Context context, int finishType, TeamScore team1Score, TeamScore team2Score,
                   String firstPlayerName, String secondPlayerName, String thirdPlayerName, String fourthPlayerName, OnOpenRankingTableListener rankingTableListener) {
        super(context);
        this.context = context;
        // Android requires window features to be requested before any content is set, so this line
        // has to stay ahead of setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // A transparent window background lets the layout draw its own frame. MATCH_PARENT
            // sizing stops the window from wrapping its content, which is what a plain Dialog does
            // by default.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Outside touches are ignored, but the back button still cancels. Cancelling that way goes
        // straight to dismissal without passing through the button handler, so the ranking
        // listener is not called.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Every findViewById below searches this layout, so an id missing from dg_score returns
        // null and the first setText on that view throws a NullPointerException.
        setContentView(R.layout.dg_score);

        TextView titleTV = findViewById(R.id.titleTV);
        // In this layout the ids prefixed "own" hold team1Score and those prefixed "comp" hold
        // team2Score. The local names follow the score objects, not the ids.
        TextView team1NamesTV = findViewById(R.id.ownPlayerNamesTV);
        TextView team2NamesTV = findViewById(R.id.compPlayerNamesTV);

        TextView team1BagPenaltyTV = findViewById(R.id.ownPlayerBagPenaltyTV);
        View bagTitleTV = findViewById(R.id.bagPenaltyTitleTV);
        TextView totalBagsTitleTV = findViewById(R.id.totalBagsTitleTV);

        TextView firstPlayerBidTV = findViewById(R.id.ownPlayerBidTV);
        TextView firstPlayerBagsTV = findViewById(R.id.ownPlayerBagsTV);
        TextView team1BidScoreTV = findViewById(R.id.ownPlayerBidScoreTV);
        TextView team1NilScoreTV = findViewById(R.id.ownPlayerNilScoreTV);
        TextView team1HandScoreTV = findViewById(R.id.ownPlayerScoreTV);
        TextView team1OverallScoreTV = findViewById(R.id.ownPlayerGameScoreTV);
        TextView team1TotalBags = findViewById(R.id.ownPlayerTotalBagsTV);
        TextView team1Tricks = findViewById(R.id.ownPlayerTricksTV);
        TextView secondPlayerBidTV = findViewById(R.id.compPlayerBidTV);
        TextView secondPlayerBagsTV = findViewById(R.id.compPlayerBagsTV);
        TextView team2BidScoreTV = findViewById(R.id.compPlayerBidScoreTV);
        TextView team2NilScoreTV = findViewById(R.id.compPlayerNilScoreTV);
        TextView team2BagPenaltyTV = findViewById(R.id.compPlayerBagPenaltyTV);
        TextView team2HandScoreTV = findViewById(R.id.compPlayerScoreTV);
        TextView team2OverallScoreTV = findViewById(R.id.compPlayerGameScoreTV);
        TextView team2TotalBags = findViewById(R.id.compPlayerTotalBagsTV);
        TextView secondPlayerTricksTV = findViewById(R.id.compPlayerTricksTV);

        // A bag count of zero or less shows a dash instead of a number. For example, bags 2 shows
        // "2" and bags 0 shows "-".
        if (team1Score.bags > 0) {
            firstPlayerBagsTV.setText("" + team1Score.bags);
        } else {
            firstPlayerBagsTV.setText("-");
        }

        if (team2Score.bags > 0) {
            secondPlayerBagsTV.setText(team2Score.bags + "");
        } else {
            secondPlayerBagsTV.setText("-");
        }

        // Bids, tricks and total bags are written as plain numbers with no sign or colour, so a
        // zero shows as "0" and not as a dash.
        firstPlayerBidTV.setText(team1Score.bids + "");
        secondPlayerBidTV.setText(team2Score.bids + "");

        team1Tricks.setText(team1Score.tricks + "");
        secondPlayerTricksTV.setText(team2Score.tricks + "");

        team1TotalBags.setText(team1Score.overallBags + "");
        team2TotalBags.setText(team2Score.overallBags + "");

        // The bag penalty column appears only if at least one side has a negative penalty. For
        // example, -100 and 0 show "-100" in red and "-" for the other side. If both are zero or
        // positive, both cells and the column title are set to GONE.
        if (team1Score.bagsPenalty < 0 || team2Score.bagsPenalty < 0) {
            if (team1Score.bagsPenalty < 0) {
                team1BagPenaltyTV.setText(team1Score.bagsPenalty + "");
                // Penalties are only ever coloured red. A side with no penalty keeps the layout's
                // default colour for its dash.
                team1BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                team1BagPenaltyTV.setText("-");
            }

            if (team2Score.bagsPenalty < 0) {
                team2BagPenaltyTV.setText(team2Score.bagsPenalty + "");
                team2BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                team2BagPenaltyTV.setText("-");
            }
        } else {
            // GONE, unlike INVISIBLE, releases the column's space, so the remaining cells close up
            // in the layout.
            team1BagPenaltyTV.setVisibility(View.GONE);
            team2BagPenaltyTV.setVisibility(View.GONE);
            bagTitleTV.setVisibility(View.GONE);
        }

        // Zero counts as non-negative and shows as "+0" in green. A negative value such as -40
        // shows "-40" in red; the minus comes from the number itself, which is why no sign is
        // added in the else branch.
        if (team1Score.bidScore >= 0) {
            team1BidScoreTV.setText("+" + team1Score.bidScore);
            team1BidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team1BidScoreTV.setText("" + team1Score.bidScore);
            team1BidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The second side follows the same sign and colour rule as the first.
        if (team2Score.bidScore >= 0) {
            team2BidScoreTV.setText("+" + team2Score.bidScore);
            team2BidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team2BidScoreTV.setText("" + team2Score.bidScore);
            team2BidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The nil score has three cases instead of two. Positive shows "+N" in green, negative
        // shows the number in red, and exactly zero shows a dash without setting a colour, so "+0"
        // is never shown here.
        if (team1Score.nilScore > 0) {
            team1NilScoreTV.setText("+" + team1Score.nilScore);
            team1NilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team1Score.nilScore < 0) {
            team1NilScoreTV.setText("" + team1Score.nilScore);
            team1NilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            team1NilScoreTV.setText("-");
        }

        // Same three-way nil rule for the second side; for example, 100 shows "+100" in green and
        // -100 shows "-100" in red.
        if (team2Score.nilScore > 0) {
            team2NilScoreTV.setText("+" + team2Score.nilScore);
            team2NilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team2Score.nilScore < 0) {
            team2NilScoreTV.setText("" + team2Score.nilScore);
            team2NilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            team2NilScoreTV.setText("-");
        }

        // The hand score uses the bid score rule, so a hand worth nothing still shows "+0" in
        // green and not a dash.
        if (team1Score.handScore >= 0) {
            team1HandScoreTV.setText("+" + team1Score.handScore);
            team1HandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team1HandScoreTV.setText("" + team1Score.handScore);
            team1HandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team2Score.handScore >= 0) {
            team2HandScoreTV.setText("+" + team2Score.handScore);
            team2HandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team2HandScoreTV.setText("" + team2Score.handScore);
            team2HandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The running game total uses the same rule. A side below zero overall, such as -20, shows
        // "-20" in red even if this hand's score was positive.
        if (team1Score.overallScore >= 0) {
            team1OverallScoreTV.setText("+" + team1Score.overallScore);
            team1OverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team1OverallScoreTV.setText("" + team1Score.overallScore);
            team1OverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team2Score.overallScore >= 0) {
            team2OverallScoreTV.setText("+" + team2Score.overallScore);
            team2OverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            team2OverallScoreTV.setText("" + team2Score.overallScore);
            team2OverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The title comes from a string resource, so it follows the device language and not the
        // finish type.
        titleTV.setText(context.getString(R.string.score_title));
        // Partners are joined with " / ". For example, first name "P1" and third name "P3" give
        // "P1 / P3". A null name is concatenated as the text "null" and does not throw.
        team1NamesTV.setText(firstPlayerName + " / " + thirdPlayerName);
        team2NamesTV.setText(secondPlayerName + " / " + fourthPlayerName);

        Button continueBtn = findViewById(R.id.continueBtn);
        // The anonymous listener captures finishType and rankingTableListener, which works because
        // constructor parameters are effectively final here.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so whatever it opens starts while this dialog
                // is still showing. After a hand, or with a null listener, pressing the button
                // only dismisses.
                if (rankingTableListener != null && finishType == FINISH_GAME_TYPE) {
                    rankingTableListener.open();
                }
                dismiss();
            }
        });

        // The label matches what the click will do: rankings at game end, continue otherwise.
        if (finishType == FINISH_GAME_TYPE) {
            continueBtn.setText(context.getString(R.string.goToRankings));
        } else {
            continueBtn.setText(context.getString(R.string.continueString));
        }
    }

    /**
     * Solo constructor: team1Score is the device's own player and team2Score to team4Score are the
     * other three players in order. All four must be non-null, while the listener may be null as
     * before. The parameters are still named team even though each one holds a single player.
     */
    public DGScore(Context context, int finishType, TeamScore team1Score, TeamScore team2Score, TeamScore team3Score,
                   TeamScore team4Score, String firstPlayerName, String secondPlayerName, String thirdPlayerName, String fourthPlayerName, OnOpenRankingTableListener rankingTableListener) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The solo layout uses "firstComp", "secondComp" and "thirdComp" ids for players two to
        // four, so every id below must exist in dg_solo_score.
        setContentView(R.layout.dg_solo_score);

        TextView titleTV = findViewById(R.id.titleTV);
        TextView player1NamesTV = findViewById(R.id.ownPlayerNamesTV);
        // Each player has a separate name view here, unlike the joined partner label in the side
        // constructor.
        TextView player2NamesTV = findViewById(R.id.firstCompPlayerNamesTV);
        TextView player3NamesTV = findViewById(R.id.secondCompPlayerNamesTV);
        TextView player4NamesTV = findViewById(R.id.thirdCompPlayerNamesTV);

        TextView player1BagPenaltyTV = findViewById(R.id.ownPlayerBagPenaltyTV);
        View bagTitleTV = findViewById(R.id.bagPenaltyTitleTV);
        TextView totalBagsTitleTV = findViewById(R.id.totalBagsTitleTV);

        TextView ownPlayerBidTV = findViewById(R.id.ownPlayerBidTV);
        TextView ownPlayerBagsTV = findViewById(R.id.ownPlayerBagsTV);
        TextView ownPlayerBidScoreTV = findViewById(R.id.ownPlayerBidScoreTV);
        TextView ownPlayerNilScoreTV = findViewById(R.id.ownPlayerNilScoreTV);
        TextView ownPlayerHandScoreTV = findViewById(R.id.ownPlayerScoreTV);
        TextView ownPlayerOverallScoreTV = findViewById(R.id.ownPlayerGameScoreTV);
        TextView ownPlayerTotalBags = findViewById(R.id.ownPlayerTotalBagsTV);
        TextView ownPlayerTricks = findViewById(R.id.ownPlayerTricksTV);

        TextView player2BagPenaltyTV = findViewById(R.id.firstCompPlayerBagPenaltyTV);
        TextView player3BagPenaltyTV = findViewById(R.id.secondCompPlayerBagPenaltyTV);
        TextView player4BagPenaltyTV = findViewById(R.id.thirdCompPlayerBagPenaltyTV);

        TextView firstCompPlayerBidTV = findViewById(R.id.firstCompPlayerBidTV);
        TextView firstCompPlayerBagsTV = findViewById(R.id.firstCompPlayerBagsTV);
        TextView firstCompPlayerBidScoreTV = findViewById(R.id.firstCompPlayerBidScoreTV);
        TextView firstCompPlayerNilScoreTV = findViewById(R.id.firstCompPlayerNilScoreTV);
        TextView firstCompPlayerHandScoreTV = findViewById(R.id.firstCompPlayerScoreTV);
        TextView firstCompPlayerOverallScoreTV = findViewById(R.id.firstCompPlayerGameScoreTV);
        TextView firstCompPlayerTotalBags = findViewById(R.id.firstCompPlayerTotalBagsTV);
        TextView firstCompPlayerTricks = findViewById(R.id.firstCompPlayerTricksTV);
        TextView secondCompPlayerBidTV = findViewById(R.id.secondCompPlayerBidTV);
        TextView secondCompPlayerBagsTV = findViewById(R.id.secondCompPlayerBagsTV);
        TextView secondCompPlayerBidScoreTV = findViewById(R.id.secondCompPlayerBidScoreTV);
        TextView secondCompPlayerNilScoreTV = findViewById(R.id.secondCompPlayerNilScoreTV);
        TextView secondCompPlayerHandScoreTV = findViewById(R.id.secondCompPlayerScoreTV);
        TextView secondCompPlayerOverallScoreTV = findViewById(R.id.secondCompPlayerGameScoreTV);
        TextView secondCompPlayerTotalBags = findViewById(R.id.secondCompPlayerTotalBagsTV);
        TextView secondCompPlayerTricks = findViewById(R.id.secondCompPlayerTricksTV);
        TextView thirdCompPlayerBidTV = findViewById(R.id.thirdCompPlayerBidTV);
        TextView thirdCompPlayerBagsTV = findViewById(R.id.thirdCompPlayerBagsTV);
        TextView thirdCompPlayerBidScoreTV = findViewById(R.id.thirdCompPlayerBidScoreTV);
        TextView thirdCompPlayerNilScoreTV = findViewById(R.id.thirdCompPlayerNilScoreTV);
        TextView thirdCompPlayerHandScoreTV = findViewById(R.id.thirdCompPlayerScoreTV);
        TextView thirdCompPlayerOverallScoreTV = findViewById(R.id.thirdCompPlayerGameScoreTV);
        TextView thirdCompPlayerTotalBags = findViewById(R.id.thirdCompPlayerTotalBagsTV);
        TextView thirdCompPlayerTricks = findViewById(R.id.thirdCompPlayerTricksTV);

        // Same bag rule as the side constructor, applied to each of the four players: a positive
        // count is shown and anything else shows "-".
        if (team1Score.bags > 0) {
            ownPlayerBagsTV.setText("" + team1Score.bags);
        } else {
            ownPlayerBagsTV.setText("-");
        }

        if (team2Score.bags > 0) {
            firstCompPlayerBagsTV.setText(team2Score.bags + "");
        } else {
            firstCompPlayerBagsTV.setText("-");
        }

        if (team3Score.bags > 0) {
            secondCompPlayerBagsTV.setText(team3Score.bags + "");
        } else {
            secondCompPlayerBagsTV.setText("-");
        }

        if (team4Score.bags > 0) {
            thirdCompPlayerBagsTV.setText(team4Score.bags + "");
        } else {
            thirdCompPlayerBagsTV.setText("-");
        }

        // Bids, tricks and total bags again appear as plain numbers for all four players.
        ownPlayerBidTV.setText(team1Score.bids + "");
        firstCompPlayerBidTV.setText(team2Score.bids + "");
        secondCompPlayerBidTV.setText(team3Score.bids + "");
        thirdCompPlayerBidTV.setText(team4Score.bids + "");

        ownPlayerTricks.setText(team1Score.tricks + "");
        firstCompPlayerTricks.setText(team2Score.tricks + "");
        secondCompPlayerTricks.setText(team3Score.tricks + "");
        thirdCompPlayerTricks.setText(team4Score.tricks + "");

        ownPlayerTotalBags.setText(team1Score.overallBags + "");
        firstCompPlayerTotalBags.setText(team2Score.overallBags + "");
        secondCompPlayerTotalBags.setText(team3Score.overallBags + "");
        thirdCompPlayerTotalBags.setText(team4Score.overallBags + "");

        // A single negative penalty among the four players is enough to show the whole column. For
        // example, penalties 0, -100, 0, 0 show "-", "-100" in red, "-", "-". Only when none is
        // negative are all four cells and the title hidden.
        if (team1Score.bagsPenalty < 0 || team2Score.bagsPenalty < 0 || team3Score.bagsPenalty < 0 || team4Score.bagsPenalty < 0) {
            if (team1Score.bagsPenalty < 0) {
                player1BagPenaltyTV.setText(team1Score.bagsPenalty + "");
                player1BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                player1BagPenaltyTV.setText("-");
            }

            if (team2Score.bagsPenalty < 0) {
                player2BagPenaltyTV.setText(team2Score.bagsPenalty + "");
                player2BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                player2BagPenaltyTV.setText("-");
            }

            if (team3Score.bagsPenalty < 0) {
                player3BagPenaltyTV.setText(team3Score.bagsPenalty + "");
                player3BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                player3BagPenaltyTV.setText("-");
            }

            if (team4Score.bagsPenalty < 0) {
                player4BagPenaltyTV.setText(team4Score.bagsPenalty + "");
                player4BagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
            } else {
                player4BagPenaltyTV.setText("-");
            }
        } else {
            player1BagPenaltyTV.setVisibility(View.GONE);
            player2BagPenaltyTV.setVisibility(View.GONE);
            player3BagPenaltyTV.setVisibility(View.GONE);
            player4BagPenaltyTV.setVisibility(View.GONE);
            bagTitleTV.setVisibility(View.GONE);
        }

        // The bid score rule is repeated per player: zero or more gets a "+" and green, and below
        // zero shows red with the number's own minus sign.
        if (team1Score.bidScore >= 0) {
            ownPlayerBidScoreTV.setText("+" + team1Score.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            ownPlayerBidScoreTV.setText("" + team1Score.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team2Score.bidScore >= 0) {
            firstCompPlayerBidScoreTV.setText("+" + team2Score.bidScore);
            firstCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            firstCompPlayerBidScoreTV.setText("" + team2Score.bidScore);
            firstCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team3Score.bidScore >= 0) {
            secondCompPlayerBidScoreTV.setText("+" + team3Score.bidScore);
            secondCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            secondCompPlayerBidScoreTV.setText("" + team3Score.bidScore);
            secondCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team4Score.bidScore >= 0) {
            thirdCompPlayerBidScoreTV.setText("+" + team4Score.bidScore);
            thirdCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            thirdCompPlayerBidScoreTV.setText("" + team4Score.bidScore);
            thirdCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The nil rule is repeated per player: zero shows a dash with no colour change, and any
        // other value is signed and coloured.
        if (team1Score.nilScore > 0) {
            ownPlayerNilScoreTV.setText("+" + team1Score.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team1Score.nilScore < 0) {
            ownPlayerNilScoreTV.setText("" + team1Score.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            ownPlayerNilScoreTV.setText("-");
        }

        if (team2Score.nilScore > 0) {
            firstCompPlayerNilScoreTV.setText("+" + team2Score.nilScore);
            firstCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team2Score.nilScore < 0) {
            firstCompPlayerNilScoreTV.setText("" + team2Score.nilScore);
            firstCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            firstCompPlayerNilScoreTV.setText("-");
        }

        if (team3Score.nilScore > 0) {
            secondCompPlayerNilScoreTV.setText("+" + team3Score.nilScore);
            secondCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team3Score.nilScore < 0) {
            secondCompPlayerNilScoreTV.setText("" + team3Score.nilScore);
            secondCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            secondCompPlayerNilScoreTV.setText("-");
        }

        if (team4Score.nilScore > 0) {
            thirdCompPlayerNilScoreTV.setText("+" + team4Score.nilScore);
            thirdCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else if (team4Score.nilScore < 0) {
            thirdCompPlayerNilScoreTV.setText("" + team4Score.nilScore);
            thirdCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        } else {
            thirdCompPlayerNilScoreTV.setText("-");
        }

        // The hand score per player follows the bid score rule, so zero shows "+0".
        if (team1Score.handScore >= 0) {
            ownPlayerHandScoreTV.setText("+" + team1Score.handScore);
            ownPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            ownPlayerHandScoreTV.setText("" + team1Score.handScore);
            ownPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team2Score.handScore >= 0) {
            firstCompPlayerHandScoreTV.setText("+" + team2Score.handScore);
            firstCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            firstCompPlayerHandScoreTV.setText("" + team2Score.handScore);
            firstCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team3Score.handScore >= 0) {
            secondCompPlayerHandScoreTV.setText("+" + team3Score.handScore);
            secondCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            secondCompPlayerHandScoreTV.setText("" + team3Score.handScore);
            secondCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team4Score.handScore >= 0) {
            thirdCompPlayerHandScoreTV.setText("+" + team4Score.handScore);
            thirdCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            thirdCompPlayerHandScoreTV.setText("" + team4Score.handScore);
            thirdCompPlayerHandScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // The overall score per player follows the same rule; for example, 250 shows "+250" in
        // green.
        if (team1Score.overallScore >= 0) {
            ownPlayerOverallScoreTV.setText("+" + team1Score.overallScore);
            ownPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            ownPlayerOverallScoreTV.setText("" + team1Score.overallScore);
            ownPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team2Score.overallScore >= 0) {
            firstCompPlayerOverallScoreTV.setText("+" + team2Score.overallScore);
            firstCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            firstCompPlayerOverallScoreTV.setText("" + team2Score.overallScore);
            firstCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team3Score.overallScore >= 0) {
            secondCompPlayerOverallScoreTV.setText("+" + team3Score.overallScore);
            secondCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            secondCompPlayerOverallScoreTV.setText("" + team3Score.overallScore);
            secondCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        if (team4Score.overallScore >= 0) {
            thirdCompPlayerOverallScoreTV.setText("+" + team4Score.overallScore);
            thirdCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.greenScoreColor));
        } else {
            thirdCompPlayerOverallScoreTV.setText("" + team4Score.overallScore);
            thirdCompPlayerOverallScoreTV.setTextColor(context.getResources().getColor(R.color.redScoreColor));
        }

        // Each name is set on its own view with no joining, because players here are not grouped
        // into partnerships.
        titleTV.setText(context.getString(R.string.score_title));
        player1NamesTV.setText(firstPlayerName);
        player2NamesTV.setText(secondPlayerName);
        player3NamesTV.setText(thirdPlayerName);
        player4NamesTV.setText(fourthPlayerName);

        Button continueBtn = findViewById(R.id.continueBtn);
        // Same behaviour as the side constructor: call the listener only at game end and only when
        // it is non-null, then dismiss.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rankingTableListener != null && finishType == FINISH_GAME_TYPE) {
                    rankingTableListener.open();
                }
                dismiss();
            }
        });

        // The label choice matches the side constructor.
        if (finishType == FINISH_GAME_TYPE) {
            continueBtn.setText(context.getString(R.string.goToRankings));
        } else {
            continueBtn.setText(context.getString(R.string.continueString));
        }
    }

    /**
     * Callback that opens the ranking table. It is called from the button's click handler on the
     * main thread, before this dialog dismisses.
     */
    public interface OnOpenRankingTableListener {
        void open();
    }

}
