/*
 * Serializable leaderboard entry wrapping a UserModel with its rank index and the xp value for
 * that ranking. Every user-derived getter guards against a null user.
 */
package com.fenvenor.spadesonline.network.model;

import com.fenvenor.spadesonline.R;

import java.io.Serializable;

public class UserRankModel implements Serializable {
	private UserModel user;
	/**
	 * getXP returns this stored ranking xp, while getUserXP recomputes the total from the user's
	 * score rows, so the two can differ.
	 */
	private int xp;
	private int index;

	public int getAvatarRes() {
		if (user == null)
			return R.drawable.ic_profile_empty;

		return user.getAvatarRes();
	}

	public String getAvatarUrl() {
		if (user == null)
			return "";

		return user.getAvatarUrl();
	}

	public int getIndex() {
		return index;
	}

	/**
	 * A null user yields the literal text "null", as getUserId does, whereas getAvatarUrl yields
	 * an empty string and getAvatarRes yields a placeholder drawable.
	 */
	public String getName() {
		if (user == null)
			return "null";

		return user.getName();
	}

	public UserModel getUser() {
		return user;
	}

	public String getUserId() {
		if (user == null)
			return "null";

		return user.getUserId();
	}

	public int getUserXP() {
		if (user == null)
			return 0;

		return user.getXP();
	}

	public int getXP() {
		return xp;
	}
}
