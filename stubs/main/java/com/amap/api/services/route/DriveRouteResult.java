// Stand-in for AMap's search SDK class com.amap.api.services.route.DriveRouteResult (the served
// search jar needs AMap's route server, so it is left out). The app only names it in
// OnRouteSearchListener.onDriveRouteSearched; it holds nothing.
package com.amap.api.services.route;

public class DriveRouteResult {
}
