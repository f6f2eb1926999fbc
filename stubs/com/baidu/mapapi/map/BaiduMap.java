/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served; it is a map
 * renderer): it keeps the overlays added, the map status and the "my location" data, and calls the
 * listeners that are set when a caller or a test triggers them.
 * Test hooks (not in the real SDK): getOverlays(), performMarkerClick(Marker), performMapClick(LatLng).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12.0f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** Nothing is drawn, so the new status is taken at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** No info window is ever shown. */
	public void hideInfoWindow() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The "my location" data, shown only while the location layer is enabled. */
	public MyLocationData getLocationData() {
		return myLocationEnabled ? myLocationData : null;
	}

	/** The mode and icon of the location layer only change how it is drawn. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** A tap on a marker that is on the map: the marker click listener gets it. */
	public boolean performMarkerClick(Marker marker) {
		return overlays.contains(marker) && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map where there is no marker. */
	public void performMapClick(LatLng point) {
		// Only onMapClick is called here, never onMapPoiClick, while the real map calls
		// onMapPoiClick when a place label is tapped.
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
