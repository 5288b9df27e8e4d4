// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate), written from this app's calls;
// a change of the map centre and/or zoom level (null = unchanged).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
