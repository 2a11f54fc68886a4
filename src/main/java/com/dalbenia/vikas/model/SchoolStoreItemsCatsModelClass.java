/*
 * Holds one kit category filled through setters; nothing maps it from JSON here. The bought state
 * is an int flag, not a boolean, so callers compare it with 1. Counts are plain ints that default
 * to 0 until they are set.
 */
package com.dalbenia.vikas.model;

/**
 * One item category of a school-store kit, with its item counts and whether it was bought
 * (IsPurchased 1).
 */
public class SchoolStoreItemsCatsModelClass {

    private int schoolStoreSubCategoryId;
    private String schoolStoreSubCategoryName;
    /**
     * itemQuantity can be set and read back, while itemsCount has a setter only.
     */
    private int itemQuantity;
    private int itemsCount;
    /**
     * A value other than 0 or 1 is stored as given; this class does not check it.
     */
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
