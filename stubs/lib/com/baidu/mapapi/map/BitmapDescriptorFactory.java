/*
 * Stand-in for the Baidu map SDK's icon factory (not served by any registry): an icon is the
 * drawable resource it is made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static Integer fromResource(int resourceId) {
        return resourceId;
    }
}
