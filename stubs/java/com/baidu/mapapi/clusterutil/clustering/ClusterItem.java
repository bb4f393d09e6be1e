// Stand-in for the Baidu map clusterutil: an item the ClusterManager places on the map.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();

    /** Given to the item's marker as its z-index. */
    int getIndex();
}
