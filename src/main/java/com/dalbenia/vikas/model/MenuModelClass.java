/*
 * One menu entry that Gson parses, with its id, name, title, two URLs and icon URLs.
 * ModuleModelClass holds lists of these under its data key.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuModelClass {

    @Expose
    @SerializedName("MobileAppMenuID")
    private int menuId;
    @Expose
    @SerializedName("MenuName")
    private String menuName;
    @Expose
    @SerializedName("MenuTitle")
    private String menuTitle;
    /**
     * Two separate URL fields are kept, one for redirects and one for web views. Which one a
     * caller uses is decided outside this class.
     */
    @Expose
    @SerializedName("RedirectURL")
    private String redirectURL;
    @Expose
    @SerializedName("WebViewURL")
    private String webViewURL;
    @Expose
    @SerializedName("IconURL")
    private String iconURL;
    @Expose
    @SerializedName("FavouriteIconURL")
    private String favouriteIconURL;

    public String getMenuName() {
        return menuName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public String getWebViewURL() {
        return webViewURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    public int getMenuId() {
        return menuId;
    }
}
