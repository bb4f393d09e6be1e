// Stand-in for the Baidu location SDK: how often to report (the other options have nothing to act on here).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    // No GPS, address lookup or compass here: these are accepted and not kept.
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDirection) {
    }

    /** Milliseconds between reports; under 1000 means a single report. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
