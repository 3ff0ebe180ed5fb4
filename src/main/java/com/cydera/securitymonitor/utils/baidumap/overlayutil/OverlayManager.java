/*
 * Manages a group of overlays on a BaiduMap as one unit. Subclasses supply the overlay options and
 * the points to frame. addToMap first clears what this manager added earlier, then adds the
 * current options and keeps the returned Overlay objects so removeFromMap can remove exactly
 * those. zoomToSpan recenters the map and picks a zoom level from how far apart the points lie.
 */
package com.cydera.securitymonitor.utils.baidumap.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：一起加到地图、一起移除，并把地图缩放到能看全它们的点。
 * 子类给出覆盖物（getOverlayOptions）和参与缩放的点（getSpanPoints），并处理标注点击。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	/**
	 * The two lists are filled together by addToMap and emptied together by removeFromMap. Only
	 * the Overlay list is used for the actual removal.
	 */
	private final List<OverlayOptions> mOverlayOptionList = new ArrayList<OverlayOptions>();
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 缩放时要能看到的点 */
	protected abstract List<LatLng> getSpanPoints();

	/** 先移除旧的，再加入当前的全部覆盖物 */
	public final void addToMap() {
		// Without a map, nothing is removed or added.
		if (mBaiduMap == null) {
			return;
		}
		// Removing first makes repeated calls replace the overlays instead of stacking duplicates.
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			// A null options list is treated as empty.
			mOverlayOptionList.addAll(options);
		}
		for (OverlayOptions option : mOverlayOptionList) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayOptionList.clear();
		mOverlayList.clear();
	}

	/** 以所有点的外接矩形中心为中心，按其跨度选缩放级别（跨度越小级别越大，3～19） */
	public void zoomToSpan() {
		List<LatLng> points = getSpanPoints();
		if (mBaiduMap == null || points == null || points.isEmpty()) {
			return;
		}
		// The starting extremes are the opposite limits, so the first point sets all four bounds.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// The larger of the latitude and longitude extents decides the zoom.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// When all points coincide the span is 0, and zoom 17 is used instead of dividing by zero.
		float zoom = 17.0F;
		if (span > 0) {
			// zoom = floor(log2(360 / span)). For example, a span of 0.01 degrees gives
			// log2(36000) ≈ 15.1, so zoom 15, and a span of 90 gives 2, which is then raised to 3.
			zoom = (float) Math.floor(Math.log(360.0 / span) / Math.log(2));
			zoom = Math.max(3.0F, Math.min(19.0F, zoom));
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		MapStatus status = new MapStatus.Builder().target(center).zoom(zoom).build();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The default returns false, so clicks are not consumed.
		return false;
	}
}
