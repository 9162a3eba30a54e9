/*
 * Game modes; ALL's ordinal, 2, is matched against ScoreModel.gameMode in BaseUserModel.getOrder.
 */
package com.fenvenor.spadesonline.network.model;

public enum GameMode {
	SOLO,
	DOUBLE,
	ALL
}
