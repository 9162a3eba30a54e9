/*
 * Serializable room settings: bidding type, blind nil flag, game mode, hand count, hand time,
 * minimum level, room version, lock flag and tournament flag. Every field is a plain value with no
 * validation or range checks in this class, so callers must supply meaningful codes.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class RoomPropertiesModel implements Serializable {
	private int biddingType;
	private boolean blindNil;
	/**
	 * Plain int, not the GameMode enum; nothing in this class ties its value to GameMode ordinals.
	 */
	private int gameMode;
	private int handCount;
	private int handTime;
	private int minLevel;
	private int roomVersion;
	private boolean isLock;
	/**
	 * Has a getter but no setter in this class, unlike the other properties.
	 */
	private boolean isTournament;

	public int getBiddingType() {
		return biddingType;
	}

	public int getGameMode() {
		return gameMode;
	}

	public int getHandCount() {
		return handCount;
	}

	public int getHandTime() {
		return handTime;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public int getRoomVersion() {
		return roomVersion;
	}

	public boolean isBlindNil() {
		return blindNil;
	}

	public boolean isLock() {
		return isLock;
	}

	public boolean isTournament() {
		return isTournament;
	}

	public void setBiddingType(int biddingType) {
		this.biddingType = biddingType;
	}

	public void setBlindNil(boolean blindNil) {
		this.blindNil = blindNil;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setHandCount(int handCount) {
		this.handCount = handCount;
	}

	public void setHandTime(int handTime) {
		this.handTime = handTime;
	}

	public void setLock(boolean lock) {
		isLock = lock;
	}

	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public void setRoomVersion(int roomVersion) {
		this.roomVersion = roomVersion;
	}

}
