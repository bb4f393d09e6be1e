// Stand-in for the Baidu map SDK: a plain map view (no renderer) that holds one BaiduMap and shows its info window.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private InfoWindow infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The plain view has no zoom buttons to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** The plain view holds no native map to free. */
    public void onDestroy() {
    }

    void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindow = window;
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow.view);
            infoWindow = null;
        }
    }
}
