/*
 * Shows the current position on a map and passes each accepted location fix to a callback. The
 * constructor sizes the map, configures the shared location service, registers the listener and
 * starts the service. The listener passes network and offline fixes through Algorithm and posts
 * them to locHandler. locHandler runs on the thread that built this object, calls the ILocation
 * callback, then draws one address marker and centres the map on it. locationList keeps the recent
 * fix history between callbacks.
 */
package com.jalrelia.afic.ui.salary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.baidu.location.service.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalrelia.afic.LocalApplication;
import com.jalrelia.afic.R;

import java.util.LinkedList;

public class MapHelper {

    private final MapView mMapView;
    private final AClockingIn mActivity;
    private BaiduMap mBaiduMap;
    LocationService locService;


    /**
     * The listener and locHandler field initializers run before this body, so initMap registers a
     * listener that is already assigned.
     */
    MapHelper(AClockingIn activity, MapView mapView) {
        this.mMapView = mapView;
        this.mActivity = activity;
        initMap();
    }

    private void initMap() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The map takes 30 percent of the display height; for example, a 1920-pixel-high display
        // gives a 576-pixel map.
        params.height = (int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * 0.3);
        mMapView.setLayoutParams(params);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
        locService = ((LocalApplication) mActivity.getApplication()).locationService;
        LocationClientOption option = locService.getDefaultLocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        // The options are set before the listener is registered and the service is started.
        LocationService.setLocationOption(option);
        locService.registerListener(listener);
        locService.start();
    }

    BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only network and offline fixes pass this check; a null fix or any other type is
            // dropped and the map is not updated.
            if (null != location && (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Message locMsg = locHandler.obtainMessage();
                Bundle locData;
                // Algorithm may overwrite the coordinates of location in place, so the parcel
                // stored next carries the smoothed position.
                locData = Algorithm(location);
                if (locData != null) {
                    locData.putParcelable("loc", location);
                    locMsg.setData(locData);
                    locHandler.sendMessage(locMsg);
                }
            }
        }
    };

    @SuppressLint({"HandlerLeak", "InflateParams"})
    private Handler locHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing first keeps at most one marker on the map; the early return below leaves
            // the map empty.
            mBaiduMap.clear();
            try {
                BDLocation location = msg.getData().getParcelable("loc");
                if (mILocation != null) {
                    // The callback receives the fix even when no marker is drawn afterwards.
                    mILocation.onAddr(location);
                }
                if (location != null) {
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.text_up_img_down, null);
                    TextView camera_text = view.findViewById(R.id.baidumap_custom_text);
                    String addr = location.getAddrStr();
                    // An empty address skips the marker; a null address throws, and the catch
                    // below logs it.
                    if (!(addr.length() > 0)) {
                        return;
                    }
                    // Drops the first two characters, so "ABCDE" shows as "CDE"; a one-character
                    // address throws StringIndexOutOfBoundsException, which the catch logs.
                    camera_text.setText(addr.substring(2));
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
                    MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                    mBaiduMap.addOverlay(option);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
                }
            } catch (Exception e) {
                Log.e("maphelper", e.toString());
            }
        }
    };

    /**
     * Recent fixes with their arrival times, oldest first; only Algorithm reads or extends the
     * list.
     */
    private LinkedList<LocationEntity> locationList = new LinkedList<>();

    class LocationEntity {
        BDLocation location;
        long time;
    }

    // Smooths the new location against recent ones, weighted by speed
    private Bundle Algorithm(BDLocation location) {
        Bundle locData = new Bundle();
        double distance = 0.0;
        // The first two fixes are stored unchanged with iscalculate 0; smoothing starts from the
        // third fix.
        if (locationList.isEmpty() || locationList.size() < 2) {
            LocationEntity temp = new LocationEntity();
            temp.location = location;
            temp.time = System.currentTimeMillis();
            locData.putInt("iscalculate", 0);
            locationList.add(temp);
        } else {
            // The oldest entry is removed only when more than five are held, so the list can reach
            // six entries after the add below.
            if (locationList.size() > 5)
                locationList.removeFirst();
            for (int i = 0; i < locationList.size(); i++) {
                LatLng lastPoint = new LatLng(locationList.get(i).location.getLatitude(), locationList.get(i).location.getLongitude());
                LatLng curPoint = new LatLng(location.getLatitude(), location.getLongitude());
                double distance1 = DistanceUtil.getDistance(lastPoint, curPoint);
                // Speed against entry i is metres divided by elapsed milliseconds, then by 1000:
                // 10 m after 2000 ms gives 0.000005. With no elapsed time the result is infinity
                // or NaN, and either one fails the range test below.
                double curSpeed = distance1 / (System.currentTimeMillis() - locationList.get(i).time) / 1000;
                // Each speed is scaled by the weight at its history position, so older and newer
                // fixes count differently in the sum.
                distance += curSpeed * Utils.EARTH_WEIGHT[i];
            }
            // Averaging happens only when the weighted sum lies strictly inside this band; lower
            // or higher values keep the raw fix.
            if (distance > 0.00000999 && distance < 0.00005) {
                // The fix is replaced by the midpoint of itself and the newest stored entry;
                // longitudes 116.0 and 116.2, for example, give 116.1.
                location.setLongitude((locationList.get(locationList.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationList.get(locationList.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                locData.putInt("iscalculate", 1);
            } else {
                locData.putInt("iscalculate", 0);
            }
            LocationEntity newLocation = new LocationEntity();
            newLocation.location = location;
            newLocation.time = System.currentTimeMillis();
            // The stored entry holds the smoothed coordinates, so later averages build on them.
            locationList.add(newLocation);
        }
        return locData;
    }

    private ILocation mILocation;


    interface ILocation {
        void onAddr(BDLocation location);
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and null stops the
     * callback in handleMessage.
     */
    public void setLocation(ILocation location) {
        this.mILocation = location;
    }
}
