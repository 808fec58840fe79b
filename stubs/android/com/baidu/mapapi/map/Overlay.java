// Stand-in for the Baidu Map SDK's Overlay (not available from any registry): something drawn on a BaiduMap;
// it carries the extra Bundle the app attaches.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
