// Stand-in for the Baidu Map SDK's SDKInitializer (not available from any registry): the stand-in map needs
// no native set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
