// Stand-in for the Baidu map SDK: converts between screen pixels and the map, on a Web-Mercator world 256 * 2^zoom pixels wide.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double EQUATOR_METRES = 2 * Math.PI * 6378137;

    private final double worldPixels;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        worldPixels = 256 * Math.pow(2, status.zoom);
        centreX = (status.target.longitude + 180) / 360 * worldPixels;
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        centreY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPixels;
        this.width = width;
        this.height = height;
    }

    /** The point of the map at a pixel of the map view (the view's centre is the map status target). */
    public LatLng fromScreenLocation(Point point) {
        double x = centreX + point.x - width / 2.0;
        double y = centreY + point.y - height / 2.0;
        double longitude = x / worldPixels * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldPixels))));
        return new LatLng(latitude, longitude);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (EQUATOR_METRES / worldPixels));
    }
}
