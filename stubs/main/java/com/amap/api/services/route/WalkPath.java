// Stand-in for AMap's search SDK class com.amap.api.services.route.WalkPath (the served search jar
// needs AMap's route server, so it is left out). Holds only what the app calls (getDistance)
// and the points that the WalkRouteOverlay stand-in draws.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath {
    private final float distance;
    private final List<LatLonPoint> polyline;

    public WalkPath(float distance, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.polyline = polyline;
    }

    /** Length in metres. */
    public float getDistance() {
        return distance;
    }

    /** The points of the walk, from start to end. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
