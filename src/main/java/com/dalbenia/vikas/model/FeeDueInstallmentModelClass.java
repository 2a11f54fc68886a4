package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One installment with its fee lines ("data", as in VikasFeeDuesModel) and whether it is picked
 * for payment, which is not part of the server's answer. FeeDueDetailsFragment reads these from
 * its transport list, which nothing fills, so nothing picks one.
 */
public class FeeDueInstallmentModelClass {

    @Expose
    @SerializedName("data")
    private ArrayList<FeeDueDetailsModelClass> feeDuesDetails = new ArrayList<>();

    private transient boolean selected;

    public ArrayList<FeeDueDetailsModelClass> getFeeDuesDetails() {
        return feeDuesDetails;
    }

    public boolean isSelected() {
        return selected;
    }
}
