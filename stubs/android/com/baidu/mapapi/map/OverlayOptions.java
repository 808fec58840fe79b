// Stand-in for the Baidu Map SDK's OverlayOptions (not available from any registry): the description of an
// overlay, which BaiduMap.addOverlay turns into the overlay itself.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
