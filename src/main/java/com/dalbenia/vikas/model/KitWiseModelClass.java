/*
 * Holds one kit row that Gson builds from JSON, with each field bound to its server key by
 * @SerializedName. The class has getters but no setters, so other code only reads the parsed
 * values. A key missing from the JSON leaves its primitive field at 0 or 0.0 and its String field
 * at null.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KitWiseModelClass {

    @Expose
    @SerializedName("SchoolStoreItemGroupID")
    private int kitId;
    @Expose
    @SerializedName("ItemGroupName")
    private String kitName;
    @Expose
    @SerializedName("totalItems")
    private int totalItems;
    @Expose
    @SerializedName("kitwiseItemQuantity")
    private int itemQuantity;
    /**
     * A fractional amount is kept exactly as parsed, and no rounding happens here.
     */
    @Expose
    @SerializedName("otherKitAmount")
    private double kitAmount;
    /**
     * This is an int rather than a boolean, so the JSON value must be a number or a numeric
     * string, because Gson rejects a true/false literal for an int field.
     */
    @Expose
    @SerializedName("IsPurchased")
    private int isPurchased;
    /**
     * The JSON key is spelled AssignedLeval, and Gson matches keys exactly, so changing the
     * spelling breaks the binding.
     */
    @Expose
    @SerializedName("AssignedLeval")
    private int assignedLevel;
    @Expose
    @SerializedName("SaleDate")
    private String date;
    @Expose
    @SerializedName("MCBTransactionID")
    private String transactionId;

    @Expose
    @SerializedName("PaymentModeID")
    private int paymentModeId;

    @Expose
    @SerializedName("SchoolStoreSaleID")
    private int schoolStoreSaleId;
    @Expose
    @SerializedName("KitDescription")
    private String kitDesc;

    public int getPaymentModeId() {
        return paymentModeId;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public int getAssignedLevel() {
        return assignedLevel;
    }

    public int getKitId() {
        return kitId;
    }

    public String getKitName() {
        return kitName;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public double getKitAmount() {
        return kitAmount;
    }

}
