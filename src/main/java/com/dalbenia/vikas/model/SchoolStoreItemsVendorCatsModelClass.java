/*
 * Gson fills a store category's name and builds its item list from the nested
 * SchoolStoreVendorCatItems array, with one item object per array element.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One category of school-store items with the items offered in it.
 */
public class SchoolStoreItemsVendorCatsModelClass {

    @Expose
    @SerializedName("SchoolStoreCategoryName")
    private String schoolStoreCategoryName;
    /**
     * There is no default list: if the key is absent, the getter returns null, so callers must
     * check before iterating.
     */
    @Expose
    @SerializedName("SchoolStoreVendorCatItems")
    private ArrayList<SchoolStoreItemsVendorCatItemsModelClass> schoolStoreVendorCatItems;

    public String getSchoolStoreCategoryName() {
        return schoolStoreCategoryName;
    }

    public ArrayList<SchoolStoreItemsVendorCatItemsModelClass> getSchoolStoreVendorCatItems() {
        return schoolStoreVendorCatItems;
    }
}
