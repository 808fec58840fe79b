// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not available from any registry): makes marker
// icons from drawable resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
