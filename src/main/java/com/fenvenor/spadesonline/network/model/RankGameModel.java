/*
 * Serializable leaderboard split into year, month and day lists of UserRankModel entries, exposed
 * through getters only.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;
import java.util.List;

public class RankGameModel implements Serializable {
	private List<UserRankModel> year;
	private List<UserRankModel> month;
	private List<UserRankModel> day;

	public List<UserRankModel> getDay() {
		return day;
	}

	public List<UserRankModel> getMonth() {
		return month;
	}

	public List<UserRankModel> getYear() {
		return year;
	}
}
