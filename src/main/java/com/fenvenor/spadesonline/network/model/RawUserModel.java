/*
 * Serializable base user identity holding a name and a user id.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;

public class RawUserModel implements Serializable {
    public String name;
    public String userId;

    /**
     * Returns the raw name, or an empty string when name is null.
     */
    public String getFullName() {
        return name == null ? "" : name;
    }

    /**
     * Splits on two consecutive spaces and, when a non-empty second part exists, returns the first
     * part plus that part's initial, e.g. "Jane  Doe" gives "Jane D". A single-space name is
     * returned unchanged.
     */
    public String getName() {
        if (name == null)
            return "";

        String[] split = name.split("\\  ");
        if (split.length > 1 && split[1].length() > 0)
            return split[0] + " " + split[1].charAt(0);
        else
            return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
