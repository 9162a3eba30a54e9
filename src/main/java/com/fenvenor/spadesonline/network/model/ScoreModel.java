package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

/**
 * Serializable per-mode score row (win, lose, xp, order) keyed by an int gameMode; BaseUserModel
 * sums win, lose and xp across its rows.
 */
public class ScoreModel implements Serializable {
	private int gameMode;
	private int order;
	private int win;
	private int lose;
	private int xp;

	public int getGameMode() {
		return gameMode;
	}

	public int getLose() {
		return lose;
	}

	public int getOrder() {
		return order;
	}

	public int getWin() {
		return win;
	}

	public int getXp() {
		return xp;
	}
}
