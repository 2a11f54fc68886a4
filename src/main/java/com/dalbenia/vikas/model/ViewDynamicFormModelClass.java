/*
 * Holds one dynamic-form column as Gson reads it: the keys MTDataType1, ColumnName and ColumnData
 * map to three String fields. These are read only through getters, and any absent key leaves its
 * field null.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewDynamicFormModelClass {

    @Expose
    @SerializedName("MTDataType1")
    String dataType;
    @Expose
    @SerializedName("ColumnName")
    String columnName;
    @Expose
    @SerializedName("ColumnData")
    String columnData;

    public String getDataType() {
        return dataType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnData() {
        return columnData;
    }
}
