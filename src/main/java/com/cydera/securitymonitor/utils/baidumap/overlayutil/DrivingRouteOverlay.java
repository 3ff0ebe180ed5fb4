/*
 * Turns a DrivingRouteLine into map overlays: a polyline through the route's points plus start and
 * end markers. OverlayManager.addToMap adds these overlays, and zoomToSpan uses getSpanPoints to
 * frame them. setData must be called before addToMap, since both builders return empty lists while
 * the route is null. Subclasses can change the icons, the line colour and the marker click
 * handling.
 */
package com.cydera.securitymonitor.utils.baidumap.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：起点、终点标注加一条沿各路段的折线。
 * 起终点图标可由子类通过 getStartMarker/getTerminalMarker 给出，返回 null 时用默认标注。
 */
public class DrivingRouteOverlay extends OverlayManager {
	/**
	 * This stays null until setData is called, and overlays are only rebuilt when addToMap runs
	 * again.
	 */
	private DrivingRouteLine mRouteLine = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = getSpanPoints();
		// The polyline is added only when there are at least two distinct points, because a line
		// needs two ends.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).color(getLineColor()).width(10));
		}
		if (mRouteLine.getStarting() != null) {
			// Each marker is added only when its endpoint exists, so a route missing a start or
			// terminal still draws whatever else it has.
			options.add(marker(mRouteLine.getStarting().getLocation(), getStartMarker()));
		}
		if (mRouteLine.getTerminal() != null) {
			options.add(marker(mRouteLine.getTerminal().getLocation(), getTerminalMarker()));
		}
		return options;
	}

	/** 路线经过的全部点：起点、各路段的点、终点（相邻重复的点只留一个） */
	@Override
	protected List<LatLng> getSpanPoints() {
		// The point order is start, each step's waypoints in order, then terminal. The same list
		// feeds the polyline and OverlayManager.zoomToSpan.
		List<LatLng> points = new ArrayList<LatLng>();
		if (mRouteLine == null) {
			return points;
		}
		if (mRouteLine.getStarting() != null) {
			add(points, mRouteLine.getStarting().getLocation());
		}
		if (mRouteLine.getAllStep() != null) {
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
				if (step.getWayPoints() != null) {
					for (LatLng p : step.getWayPoints()) {
						add(points, p);
					}
				}
			}
		}
		if (mRouteLine.getTerminal() != null) {
			add(points, mRouteLine.getTerminal().getLocation());
		}
		return points;
	}

	/** 起点图标，null 表示默认 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，null 表示默认 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** 折线颜色（ARGB） */
	public int getLineColor() {
		// The top byte 0xCC is the alpha value, 204 out of 255, which makes the line about 80%
		// opaque.
		return 0xCC3A7BD5;
	}

	/** 点击起终点标注：默认不处理 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks unconsumed, so the map's default handling still
		// runs.
		return false;
	}

	/**
	 * A null icon leaves the map's default marker image.
	 */
	private static MarkerOptions marker(LatLng position, BitmapDescriptor icon) {
		MarkerOptions option = new MarkerOptions().position(position);
		if (icon != null) {
			option.icon(icon);
		}
		return option;
	}

	/**
	 * This skips null points and any point equal to the one before it. For example, when one step
	 * ends at P and the next starts at P, P is kept only once. Equality is an exact double
	 * comparison, so nearly identical points are both kept.
	 */
	private static void add(List<LatLng> points, LatLng p) {
		if (p == null) {
			return;
		}
		if (!points.isEmpty()) {
			LatLng last = points.get(points.size() - 1);
			if (last.latitude == p.latitude && last.longitude == p.longitude) {
				return;
			}
		}
		points.add(p);
	}
}
