// Stand-in for the Baidu map SDK: its start-up call (the plain stand-in map needs no set-up).
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
