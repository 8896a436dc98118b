// Stand-in for AMap's com.amap.api.maps.overlay.WalkRouteOverlay (in none of the served AMap jars).
// Holds only what the app calls (route/QSYWalkRouteOverlay, ui/RouteActivity): the constructor,
// addToMap, removeFromMap, zoomToSpan, setNodeIconVisibility, and the overridable getWalkColor and
// get{Start,End,Walk}BitmapDescriptor. It draws with the served com.amap.api.maps classes.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one walk on the map: a start marker, an end marker, a polyline from the start through the
 * path's points to the end, and (when node icons are visible) a marker on each inner point of
 * the path. removeFromMap takes off everything that addToMap put on.
 */
public class WalkRouteOverlay {
    private static final float ROUTE_WIDTH = 18f;
    private static final int ZOOM_PADDING = 50;

    private final AMap mAMap;
    private final WalkPath walkPath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private boolean nodeIconVisible = true;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        mAMap = amap;
        walkPath = path;
        startPoint = toLatLng(start);
        endPoint = toLatLng(end);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private List<LatLng> routePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        for (LatLonPoint p : walkPath.getPolyline()) {
            LatLng latLng = toLatLng(p);
            if (!latLng.equals(points.get(points.size() - 1))) {
                points.add(latLng);
            }
        }
        if (!endPoint.equals(points.get(points.size() - 1))) {
            points.add(endPoint);
        }
        return points;
    }

    public void addToMap() {
        List<LatLng> points = routePoints();
        polylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(getWalkColor()).width(ROUTE_WIDTH)));
        if (nodeIconVisible) {
            for (int i = 1; i < points.size() - 1; i++) {
                addMarker(points.get(i), getWalkBitmapDescriptor(), "步行");
            }
        }
        addMarker(startPoint, getStartBitmapDescriptor(), "起点");
        addMarker(endPoint, getEndBitmapDescriptor(), "终点");
    }

    private void addMarker(LatLng position, BitmapDescriptor icon, String title) {
        MarkerOptions options = new MarkerOptions().position(position).title(title).anchor(0.5f, 0.5f);
        if (icon != null) {
            options.icon(icon);
        }
        Marker marker = mAMap.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : polylines) {
            if (polyline != null) {
                polyline.remove();
            }
        }
        polylines.clear();
    }

    /** Moves the camera so that the whole walk is in view. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : routePoints()) {
            bounds.include(point);
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), ZOOM_PADDING));
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    }

    protected BitmapDescriptor getWalkBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }
}
