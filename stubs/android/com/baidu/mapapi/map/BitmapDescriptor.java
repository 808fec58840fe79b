// Stand-in for the Baidu Map SDK's BitmapDescriptor (not available from any registry): a marker icon, kept
// as the drawable resource id it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable the icon was made from, so that what the map shows can be checked. */
    public int getResourceId() {
        return resourceId;
    }
}
