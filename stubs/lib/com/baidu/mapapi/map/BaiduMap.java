/*
 * Stand-in for the Baidu map SDK's map controller (not served by any registry): it keeps the
 * camera, the markers and the "my location" point, and redraws its MapView when they change.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private MapStatus status = new MapStatus.Builder().build();
    final List<Marker> markers = new ArrayList<>();
    boolean myLocationEnabled;
    MyLocationData myLocationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatus status) {
        this.status = status;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Projection getProjection() {
        return new Projection(view, status);
    }
}
