// Stand-in for AMap's search SDK class com.amap.api.services.route.BusRouteResult (the served
// search jar needs AMap's route server, so it is left out). The app only names it in
// OnRouteSearchListener.onBusRouteSearched; it holds nothing.
package com.amap.api.services.route;

public class BusRouteResult {
}
