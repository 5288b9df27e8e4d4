// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), written from this app's calls;
// takes the location mode and coordinate type the app asks for (the stand-in's fixes do not depend on them).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }
}
