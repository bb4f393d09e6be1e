// Stand-in for the Baidu search SDK: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }

    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult() {
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
