package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item category of a school-store kit, with its item counts and whether it was bought
 * (IsPurchased 1).
 */
public class SchoolStoreItemsCatsModelClass {

    @Expose
    @SerializedName("SchoolStoreSubCategoryID")
    private int schoolStoreSubCategoryId;
    @Expose
    @SerializedName("SchoolStoreSubCategoryName")
    private String schoolStoreSubCategoryName;
    @Expose
    @SerializedName("ItemQty")
    private int itemQuantity;
    @Expose
    @SerializedName("ItemsCount")
    private int itemsCount;
    @Expose
    @SerializedName("IsPurchased")
    private int isPurchased;

    public int getSchoolStoreSubCategoryId() {
        return schoolStoreSubCategoryId;
    }

    public void setSchoolStoreSubCategoryId(int schoolStoreSubCategoryId) {
        this.schoolStoreSubCategoryId = schoolStoreSubCategoryId;
    }

    public String getSchoolStoreSubCategoryName() {
        return schoolStoreSubCategoryName;
    }

    public void setSchoolStoreSubCategoryName(String schoolStoreSubCategoryName) {
        this.schoolStoreSubCategoryName = schoolStoreSubCategoryName;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }
}
