/*
 * One selectable language (its id and display text) that Gson parses from JSON; its toString lets
 * it be shown directly in list widgets.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageToChangeModel {

    @Expose
    @SerializedName("LanguageID")
    private int languageId;
    @Expose
    @SerializedName("DisplayText")
    private String language;

    /**
     * Returns only the display text, or null when the key was absent, so adapters that render
     * items through toString show the language name.
     */
    @Override
    public String toString() {
        return language;
    }

    public int getLanguageId() {
        return languageId;
    }

    public String getLanguage() {
        return language;
    }

}
