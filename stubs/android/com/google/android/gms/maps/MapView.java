// Stand-in for the Google Play services class of this name (the Play services app is not on
// these machines, and with the real one the view only says that it needs Google Play services).
// A plain View that can be inflated from a layout; getMapAsync calls onMapReady at once with this
// view's GoogleMap, and onDraw shows the map's markers as dots with their titles, placed by a
// Web Mercator projection around the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.rgb(219, 68, 55));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
    }

    /**
     * Does nothing here, unlike Play services, whose MapView only works if its host forwards these
     * lifecycle calls to it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once, before getMapAsync returns; Play services calls back later, on the
        // main thread, once the map is ready.
        callback.onMapReady(map);
    }

    /** This view's map, for tests (markers and camera). */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 234, 224));
        float density = getResources().getDisplayMetrics().density;
        CameraPosition camera = map.getCameraPosition();
        double worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        double cx = projectX(camera.target, worldSize);
        double cy = projectY(camera.target, worldSize);
        float radius = 6 * density;
        float lineHeight = textPaint.getFontSpacing();
        for (MarkerOptions marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (getWidth() / 2.0 + projectX(p, worldSize) - cx);
            float y = (float) (getHeight() / 2.0 + projectY(p, worldSize) - cy);
            canvas.drawCircle(x, y, radius, dotPaint);
            if (marker.getTitle() != null) {
                float ty = y - radius;
                for (String line : marker.getTitle().split("\n")) {
                    ty += lineHeight;
                    canvas.drawText(line, x + 2 * radius, ty - lineHeight / 2, textPaint);
                }
            }
        }
    }

    private static double projectX(LatLng p, double worldSize) {
        return (p.longitude + 180.0) / 360.0 * worldSize;
    }

    private static double projectY(LatLng p, double worldSize) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
