// Stand-in for the Baidu map SDK: how the map shows the user's own location.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING
    }

    final LocationMode locationMode;

    /** Nothing is drawn, so the direction flag and the icon are not kept. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        locationMode = mode;
    }
}
