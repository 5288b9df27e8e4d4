// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MarkerOptions), written from this app's calls;
// a marker overlay: an icon anchored (bottom centre) at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
