// Stand-in for the Baidu Map SDK's MapStatusUpdate (not available from any registry): a change of the map
// view, either a new centre or a zoom step.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng target;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }

    /** The new centre, or null for a zoom step. */
    public LatLng getTarget() {
        return target;
    }
}
