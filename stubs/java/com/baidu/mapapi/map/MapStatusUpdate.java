// Stand-in for the Baidu map SDK: a change of the map's centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final LatLng target;
    private final float zoom;

    /** A null target or a NaN zoom leaves that part as it is. */
    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        float newZoom = Float.isNaN(zoom) ? status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new MapStatus(target != null ? target : status.target, newZoom);
    }
}
