// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView), written from this app's calls; there are no map tiles:
// a plain view that draws the markers of its BaiduMap, placed by Web-Mercator projection around the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private static final int BACKGROUND = 0xFFF5F3EF;
    private static final double TILE_SIZE = 256;

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No rendering thread to pause or resume: drawing happens in onDraw.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        double worldSize = TILE_SIZE * Math.pow(2, map.zoom);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (MarkerOptions marker : map.overlays) {
            float x = cx;
            float y = cy;
            if (map.target != null) {
                x += (float) ((projectX(marker.position) - projectX(map.target)) * worldSize);
                y += (float) ((projectY(marker.position) - projectY(map.target)) * worldSize);
            }
            Bitmap bitmap = marker.icon.getBitmap();
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
        }
    }

    private static double projectX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double projectY(LatLng p) {
        double lat = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
