/*
 * Stand-in for the Baidu map SDK's map view (not served by any registry). The map renderer is not
 * rebuilt: it draws a plain background with the markers and the "my location" point where the
 * projection puts them.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Unlike the Baidu SDK, which renders map tiles, this stub draws only the background, the
     * marker icons and a dot for the location.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            Drawable icon = getContext().getDrawable(marker.getIcon());
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            int x = point.x - origin[0], y = point.y - origin[1];
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
            icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            icon.draw(canvas);
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            MyLocationData data = map.myLocationData;
            Point point = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            paint.setColor(Color.rgb(0x21, 0x6F, 0xD8));
            canvas.drawCircle(point.x - origin[0], point.y - origin[1], 12, paint);
        }
    }

    /**
     * Empty here; the Baidu SDK resumes its map in this call.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }
}
