/*
 * Holds one concern category read by Gson: the id to send and the name to show. toString hands the
 * name to the spinner without a custom adapter.
 */
package com.dalbenia.vikas.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One concern category of the parent concern form. The spinner shows it through toString.
 */
public class ParentConcernCategoriesModelClass {

    /**
     * The category's id, kept as an int; a missing key reads as 0.
     */
    @Expose
    @SerializedName("ServiceRequestID")
    private int serviceRequestId;
    @Expose
    @SerializedName("ServiceName")
    private String serviceName;

    public int getServiceRequestId() {
        return serviceRequestId;
    }

    public void setServiceRequestId(int serviceRequestId) {
        this.serviceRequestId = serviceRequestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        // Returns the raw name with no fallback, so a category parsed without ServiceName yields
        // null.
        return serviceName;
    }
}
