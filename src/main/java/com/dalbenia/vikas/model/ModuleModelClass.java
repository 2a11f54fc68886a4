/*
 * One app module as Gson parses it: a name, its menu entries nested under the data key, and a
 * visitor-management flag. It links the module to its list of MenuModelClass items.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModuleModelClass {

    @Expose
    @SerializedName("ModuleID")
    private int moduleId;
    @Expose
    @SerializedName("ModuleName")
    private String module;

    /**
     * The JSON key data maps to the menus list. If the key is absent the list is null, so callers
     * must check before iterating.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<MenuModelClass> menus;

    /**
     * The flag is an int, so callers compare numbers rather than test a boolean.
     */
    @Expose
    @SerializedName("isvisitormngt_enable")
    private int isVisitorManagementEnabled;

    public String getModule() {
        return module;
    }


    public ArrayList<MenuModelClass> getMenus() {
        return menus;
    }



    public int getIsVisitorManagementEnabled() {
        return isVisitorManagementEnabled;
    }
}
