// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), written from this app's calls;
// records the location mode and coordinate type the app asks for.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    private LocationMode locationMode;
    private String coorType;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
