/*
 * Holds one transport record as plain String fields that callers fill through setters and read
 * back through getters. No conversion or validation happens: times, IDs, distance and coordinates
 * stay exactly as the text passed in, and a field never set stays null. The fields carry no access
 * modifier, so classes in the same package can read or write them directly as well as through the
 * accessors.
 */
package com.dalbenia.vikas.model;

public class TransportModelClass {

    /**
     * Type has both a getter and a setter; it is separate from Type1 and TypeID, so setting one of
     * these leaves the others unchanged.
     */
    String Type;
    /**
     * Every field here starts as null and changes only through its setter or through direct access
     * from the same package; no constructor fills any of them.
     */
    String BusNumber,
    BusDriverName,BusDriverContactNo,BusPickupPlace,BusPickupTime,BusDropTime,BusRouteName,BusRouteID,
    DropBusRouteStopID,IMEINo,Latitude,Longitude,NearestLandmark,RouteDistance,TransportType,
            BusRouteStopID,AssignID,Type1,TypeID,Teacherincharge1mobileno,Teacherincharge2mobileno,TrackUrl;
    public void setAssignID(String assignID) {
        AssignID = assignID;
    }

    public String getBusDriverContactNo() {
        return BusDriverContactNo;
    }

    public void setBusDriverContactNo(String busDriverContactNo) {
        BusDriverContactNo = busDriverContactNo;
    }

    public void setBusDriverName(String busDriverName) {
        BusDriverName = busDriverName;
    }

    public String getBusDropTime() {
        return BusDropTime;
    }

    public void setBusDropTime(String busDropTime) {
        BusDropTime = busDropTime;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public void setBusNumber(String busNumber) {
        BusNumber = busNumber;
    }

    public String getBusPickupPlace() {
        return BusPickupPlace;
    }

    public void setBusPickupPlace(String busPickupPlace) {
        BusPickupPlace = busPickupPlace;
    }

    public String getBusPickupTime() {
        return BusPickupTime;
    }

    public void setBusPickupTime(String busPickupTime) {
        BusPickupTime = busPickupTime;
    }

    public String getBusRouteID() {
        return BusRouteID;
    }

    public void setBusRouteID(String busRouteID) {
        BusRouteID = busRouteID;
    }

    public String getBusRouteName() {
        return BusRouteName;
    }

    public void setBusRouteName(String busRouteName) {
        BusRouteName = busRouteName;
    }

    public void setBusRouteStopID(String busRouteStopID) {
        BusRouteStopID = busRouteStopID;
    }

    public void setDropBusRouteStopID(String dropBusRouteStopID) {
        DropBusRouteStopID = dropBusRouteStopID;
    }

    /**
     * The parameter shadows the field, so the this prefix is required; without it the assignment
     * would write the parameter to itself and leave IMEINo null.
     */
    public void setIMEINo(String IMEINo) {
        this.IMEINo = IMEINo;
    }



    public void setRouteDistance(String routeDistance) {
        RouteDistance = routeDistance;
    }

    public void setTransportType(String transportType) {
        TransportType = transportType;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setType1(String type1) {
        Type1 = type1;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }



    /**
     * Coordinates are kept as text and nothing here parses or range-checks them, so a value such
     * as "abc" is accepted and stored unchanged.
     */
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setNearestLandmark(String nearestLandmark) {
        NearestLandmark = nearestLandmark;
    }

    public String getTeacherincharge2mobileno() {
        return Teacherincharge2mobileno;
    }

    public void setTeacherincharge2mobileno(String teacherincharge2mobileno) {
        Teacherincharge2mobileno = teacherincharge2mobileno;
    }

    public String getTeacherincharge1mobileno() {
        return Teacherincharge1mobileno;
    }

    public void setTeacherincharge1mobileno(String teacherincharge1mobileno) {
        Teacherincharge1mobileno = teacherincharge1mobileno;
    }

    /**
     * Returns the stored text unchanged; no URL format is checked when it is set.
     */
    public String getTrackUrl() {
        return TrackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        TrackUrl = trackUrl;
    }
}
