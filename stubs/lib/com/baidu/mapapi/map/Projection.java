/*
 * Stand-in for the Baidu map SDK's projection (not served by any registry): Web Mercator around
 * the map's target, which sits at the centre of the map view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapView view;
    private final MapStatus status;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
    }

    private double x(double lon) {
        return (lon + 180) / 360 * worldSize();
    }

    private double y(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private int[] centre() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    /**
     * The coordinate under a point of the screen.
     */
    public LatLng fromScreenLocation(Point point) {
        int[] centre = centre();
        double px = x(status.target.longitude) + point.x - centre[0];
        double py = y(status.target.latitude) + point.y - centre[1];
        double lon = px / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / worldSize()))));
        return new LatLng(lat, lon);
    }

    /**
     * The point of the screen that shows a coordinate.
     */
    public Point toScreenLocation(LatLng latLng) {
        int[] centre = centre();
        return new Point((int) Math.round(centre[0] + x(latLng.longitude) - x(status.target.longitude)),
                (int) Math.round(centre[1] + y(latLng.latitude) - y(status.target.latitude)));
    }
}
