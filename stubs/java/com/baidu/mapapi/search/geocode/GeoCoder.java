// Stand-in for the Baidu search SDK: a reverse geocoder without the geocoding service; the address it answers is the point's own coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Frees the search: the listener is let go. */
    public void destroy() {
        listener = null;
    }

    /** Answers on the main thread, like the service's reply. A point off the globe is not found. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        LatLng point = option.location;
        if (point == null || !(Math.abs(point.latitude) <= 90 && Math.abs(point.longitude) <= 180)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.getAddressDetail().street = String.format(Locale.US, "%.5f, %.5f", point.latitude, point.longitude);
        }
        final OnGetGeoCoderResultListener target = listener;
        if (target == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
