/*
 * Stand-in for the Baidu map SDK's camera update factory (not served by any registry): an update
 * here is the new MapStatus itself.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatus newMapStatus(MapStatus status) {
        return status;
    }
}
