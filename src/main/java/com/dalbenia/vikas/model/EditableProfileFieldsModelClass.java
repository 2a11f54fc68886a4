/*
 * Holds one row of the editable-field settings. Gson fills the fields under the JSON names in the
 * @SerializedName tags, and when Gson is set to exclude fields without @Expose, only these
 * annotated fields are mapped. Every field is a String, the length limit included, and every field
 * has a setter, so a caller can change any value after parsing. TableName can be set but not read
 * back through this class.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One editable profile field of the student edit settings: the column, its shown label, its
 * current value and its limits. EntryGroupType is "Father", "Mother" or "Address".
 */
public class EditableProfileFieldsModelClass {

    /**
     * Holds the field's current value; setActualData replaces it on this same object, and the
     * change is seen by anything else holding the object.
     */
    @Expose
    @SerializedName("ActualData")
    private String actualData;
    @Expose
    @SerializedName("ColumnName")
    private String columnName;
    @Expose
    @SerializedName("data_type")
    private String dataType;
    /**
     * The limit arrives as text, so a caller must parse it before comparing lengths. Gson leaves
     * it null when the key is absent.
     */
    @Expose
    @SerializedName("character_maximum_length")
    private String maxLength;
    /**
     * TableName has a setter but no getter here.
     */
    @Expose
    @SerializedName("TableName")
    private String tableName;
    @Expose
    @SerializedName("ColumnDisplayText")
    private String columnDisplayText;
    @Expose
    @SerializedName("EntryGroupType")
    private String entryGroupType;

    public String getActualData() {
        return actualData;
    }

    public void setActualData(String actualData) {
        this.actualData = actualData;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnDisplayText() {
        return columnDisplayText;
    }

    public void setColumnDisplayText(String columnDisplayText) {
        this.columnDisplayText = columnDisplayText;
    }

    public String getEntryGroupType() {
        return entryGroupType;
    }

    public void setEntryGroupType(String entryGroupType) {
        this.entryGroupType = entryGroupType;
    }
}
