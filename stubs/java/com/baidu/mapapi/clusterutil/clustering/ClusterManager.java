// Stand-in for the Baidu map clusterutil: puts one marker per item on the map (no grouping); each marker has the item's position, icon and index as z-index.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener {
    private final BaiduMap map;
    private final List<Marker> markers = new ArrayList<>();

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public void addItems(Collection<T> items) {
        for (T item : items) {
            markers.add((Marker) map.addOverlay(new MarkerOptions().position(item.getPosition())
                    .icon(item.getBitmapDescriptor()).zIndex(item.getIndex())));
        }
    }

    public void clearItems() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    // Items are not grouped, so a pan or zoom changes nothing.
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }
}
