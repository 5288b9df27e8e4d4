// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap), written from this app's calls;
// records the map status (centre, zoom) and the marker overlays, which its MapView draws (one map type: no tiles).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    final List<MarkerOptions> overlays = new ArrayList<>();
    LatLng target;
    float zoom = 12;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        mapView.invalidate();
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
        mapView.invalidate();
    }

    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }
}
