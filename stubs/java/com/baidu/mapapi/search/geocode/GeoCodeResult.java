// Stand-in for the Baidu search SDK: the result of an address-to-point search (the stand-in GeoCoder makes none).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private GeoCodeResult() {
    }
}
