/*
 * Serializable wrapper grouping a list of ComplainModel entries with one UserModel; it has getters
 * but no setters in this class.
 */
package com.fenvenor.spadesonline.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplainRootModel implements Serializable {
    private ArrayList<ComplainModel> complains;
    private UserModel user;

    public ArrayList<ComplainModel> getComplains() {
        return complains;
    }

    public UserModel getUser() {
        return user;
    }



}
