/*
 * Holds one fee-due group read by Gson: totals, an installment name, a due date and the nested
 * detail rows under data. Two screen-side values sit alongside these. The checkbox view and the
 * selection flag are transient, so Gson skips them in both directions, and they hold only what
 * screen code sets.
 */
package com.dalbenia.vikas.model;

import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VikasFeeDuesModel {

    @Expose
    @SerializedName("TotalPaid")
    private Double totalPaid;
    @Expose
    @SerializedName("TotalBalance")
    private Double totalBalance;
    @Expose
    @SerializedName("TotalAmount")
    private Double totalAmount;
    @Expose
    @SerializedName("DueDate1")
    private String dueDate1;
    @Expose
    @SerializedName("FeeDescription")
    private String feeDescription;
    @Expose
    @SerializedName("freezebit")
    private Integer freezebit;
    @Expose
    @SerializedName("InstallmentName")
    private String installmentName;
    /**
     * Nested detail rows; null when the data key is absent, and getData returns this same list
     * rather than a copy.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<VikasFeeDueDetailsModel> data = null;

    /*  local  */

    @SerializedName("CheckBoImg")
    private transient ImageView checkboxImg;

    /**
     * Starts false on each new instance, including deserialized ones, because Gson never writes
     * transient fields.
     */
    @SerializedName("isel")
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ImageView getCheckboxImg() {
        return checkboxImg;
    }

    public void setCheckboxImg(ImageView checkboxImg) {
        this.checkboxImg = checkboxImg;
    }

    public String getDueDate1() {
        return dueDate1;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public Double getTotalPaid() {
        return totalPaid;
    }

    public Double getTotalBalance() {
        return totalBalance;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<VikasFeeDueDetailsModel> getData() {
        return data;
    }
}
