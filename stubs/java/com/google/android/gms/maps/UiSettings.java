// Stand-in for the Google Maps Android API: the map's UI settings (nothing is drawn).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
