// Stand-in for AMap's search SDK class com.amap.api.services.route.WalkRouteResult (the served
// search jar needs AMap's route server, so it is left out). Holds only what the app calls
// (RouteActivity): getPaths, getStartPos, getTargetPos, getWalkQuery.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult {
    private final RouteSearch.WalkRouteQuery walkQuery;
    private final List<WalkPath> paths;

    public WalkRouteResult(RouteSearch.WalkRouteQuery walkQuery, List<WalkPath> paths) {
        this.walkQuery = walkQuery;
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return walkQuery.getFromAndTo().getFrom();
    }

    public LatLonPoint getTargetPos() {
        return walkQuery.getFromAndTo().getTo();
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() {
        return walkQuery;
    }
}
