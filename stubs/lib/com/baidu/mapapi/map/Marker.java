/*
 * Stand-in for the Baidu map SDK's marker overlay (not served by any registry): an icon fixed at
 * a coordinate of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final MarkerOptions options;
    private boolean draggable;

    Marker(MarkerOptions options) {
        this.options = options;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return options.position;
    }

    int getIcon() {
        return options.icon;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
