package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One installment with its fee lines ("data", as in VikasFeeDuesModel). Whether the user picked
 * it for payment is local state that Gson skips.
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
