// Stand-in for the Baidu map SDK (com.baidu.mapapi.utils.SpatialRelationUtil), written from this app's calls;
// a point lies in the circle when its great-circle distance to the centre is at most the radius (metres).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {

    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        return DistanceUtil.getDistance(center, point) <= radius;
    }
}
