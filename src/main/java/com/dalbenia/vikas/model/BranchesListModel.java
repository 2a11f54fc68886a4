package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One branch of the login screen's branch spinner.
 */
public class BranchesListModel {

    @Expose
    @SerializedName("BranchID")
    private int branchId;

    public int getBranchID() {
        return branchId;
    }
}
