// Stand-in for the AMap 3D map SDK's MapView: a plain View holding its AMap; it draws the markers as coloured dots
// and "my location" as a blue ring on a light ground; a tap goes to the map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, while the real MapView needs onCreate to build its
     * map; only onDestroy acts, turning my-location off.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8F0E0);
        float r = 10 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getPosition() != null) {
                paint.setColor(m.getColor());
                canvas.drawCircle(map.toScreen(m.getPosition())[0], map.toScreen(m.getPosition())[1], r, paint);
            }
        }
        if (map.getMyLocation() != null) {
            float[] p = map.toScreen(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude()));
            paint.setColor(0xFF1565C0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 2);
            canvas.drawCircle(p[0], p[1], r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
