/*
 * Gson fills one store item from JSON by the names in the @SerializedName tags. All the mapped
 * fields can only be read. The one writable field is the transient ImageView, which a row attaches
 * so code holding the item can reach its image.
 */
package com.dalbenia.vikas.model;

import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One school-store item. Colour "0" means none; Size applies when IsGenderSpecific is 1. The
 * ImageView of the row showing the item is kept in a transient field.
 */
public class SchoolStoreItemsVendorCatItemsModelClass {

    @Expose
    @SerializedName("ItemName")
    private String itemName;
    /**
     * Price is a double and quantity an int; both read as 0 when their key is absent.
     */
    @Expose
    @SerializedName("SalePrice")
    private double salePrice;
    @Expose
    @SerializedName("SaleQuantity")
    private int saleQuantity;
    /**
     * Mapped to a boolean, so Gson expects JSON true or false here, not 0 or 1.
     */
    @Expose
    @SerializedName("IsLanguage")
    private boolean isLanguage;
    /**
     * The annotation value must match the JSON key exactly as written, or the description is left
     * null.
     */
    @Expose
    @SerializedName("ItemDesctiption")
    private String itemDesctiption;
    @Expose
    @SerializedName("Brand")
    private String brand;
    @Expose
    @SerializedName("Colour")
    private String colour;
    /**
     * Kept as an int flag rather than a boolean, so a JSON number is expected.
     */
    @Expose
    @SerializedName("IsGenderSpecific")
    private int isGenderSpecific;
    @Expose
    @SerializedName("Size")
    private String size;
    @Expose
    @SerializedName("ImagePath")
    private String imagePath;

    /**
     * The transient modifier makes Gson skip the view both when it reads and when it writes the
     * item.
     */
    private transient ImageView mImage;

    public ImageView getmImage() {
        return mImage;
    }

    public void setmImage(ImageView mImage) {
        this.mImage = mImage;
    }

    public String getItemName() {
        return itemName;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public int getSaleQuantity() {
        return saleQuantity;
    }

    public boolean isLanguage() {
        return isLanguage;
    }

    public String getItemDesctiption() {
        return itemDesctiption;
    }

    public String getBrand() {
        return brand;
    }

    public String getColour() {
        return colour;
    }

    public int getIsGenderSpecific() {
        return isGenderSpecific;
    }

    public String getSize() {
        return size;
    }

    public String getImagePath() {
        return imagePath;
    }
}
