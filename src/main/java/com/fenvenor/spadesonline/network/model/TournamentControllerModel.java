package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the tournament list: its properties and the joined users. isAd marks the
 * placeholder row the list adapter inserts for a native ad.
 */
public class TournamentControllerModel implements Serializable {
    private TournamentPropertiesModel properties;
    private List<BaseUserModel> users;
    private boolean isAd;

    public TournamentPropertiesModel getProperties() {
        return properties;
    }

    public List<BaseUserModel> getUsers() {
        return users;
    }

    public boolean getIsAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }
}
