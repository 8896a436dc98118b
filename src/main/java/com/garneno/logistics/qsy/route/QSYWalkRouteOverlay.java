/*
 * Adapts the AMap walking-route overlay so its line color and its start and end markers come from
 * values the caller sets. The overridden getters hand these values back to the base overlay.
 */
package com.garneno.logistics.qsy.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class QSYWalkRouteOverlay extends WalkRouteOverlay {

	private String walkColor;
	private BitmapDescriptor startBitmap;
	private BitmapDescriptor endBitmap;

	public QSYWalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		super(context, amap, path, start, end);
		// Node icons are switched off, and the overlay is taken off the map right after
		// construction. The caller therefore sets the color and markers before showing the route.
		setNodeIconVisibility(false);
		removeFromMap();
	}

	@Override
	public int getWalkColor() {
		// walkColor must already hold a string that Color.parseColor accepts, such as "#RRGGBB",
		// or this call throws.
		return Color.parseColor(walkColor);
	}

	@Override
	public BitmapDescriptor getStartBitmapDescriptor() {
		return startBitmap;
	}

	@Override
	public BitmapDescriptor getEndBitmapDescriptor() {
		return endBitmap;
	}

	@Override
	public BitmapDescriptor getWalkBitmapDescriptor() {
		return super.getWalkBitmapDescriptor();
	}

	public void setWalkColor(String walkColor) {
		this.walkColor = walkColor;
	}

	/**
	 * Takes a drawable resource id and builds the marker bitmap at once, not when the route is
	 * drawn.
	 */
	public void setStartBitmapDescriptor(int start_walk) {
		startBitmap = BitmapDescriptorFactory.fromResource(start_walk);
	}

	public void setEndBitmapDescriptor(int end_walk) {
		endBitmap = BitmapDescriptorFactory.fromResource(end_walk);
	}

}
