/*
 * Serializable ranking response holding one RankGameModel per category field: all, esli, gommeli,
 * kozmaca and tekli. It has getters only, and any category not set stays null.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class RankResponseModel implements Serializable {
	private RankGameModel all;
	private RankGameModel esli;
	private RankGameModel gommeli;
	private RankGameModel kozmaca;
	private RankGameModel tekli;

	public RankGameModel getAll() {
		return all;
	}

	public RankGameModel getEsli() {
		return esli;
	}

	public RankGameModel getGommeli() {
		return gommeli;
	}

	public RankGameModel getKozmaca() {
		return kozmaca;
	}

	public RankGameModel getTekli() {
		return tekli;
	}
}
