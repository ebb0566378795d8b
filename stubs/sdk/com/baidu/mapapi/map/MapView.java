// Stand-in for the Baidu map SDK (not served by any registry). No tiles are drawn: the view shows
// a plain background in the map type's colour, the polylines, the markers and the own position.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public static void setMapCustomEnable(boolean enable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3A4A3A : 0xFFEDEAE2);
        Projection projection = map.getProjection();
        for (OverlayOptions o : map.getOverlayOptions()) {
            if (o instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) o;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                Point last = null;
                for (LatLng p : line.points) {
                    Point s = projection.toScreenLocation(p);
                    if (last != null) {
                        canvas.drawLine(last.x, last.y, s.x, s.y, paint);
                    }
                    last = s;
                }
            } else if (o instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) o;
                if (marker.icon != null && marker.icon.bitmap == null && marker.icon.resId != 0) {
                    marker.icon.bitmap = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
                }
                if (marker.position != null && marker.icon != null && marker.icon.bitmap != null) {
                    Point s = projection.toScreenLocation(marker.position);
                    canvas.drawBitmap(marker.icon.bitmap, s.x - marker.icon.bitmap.getWidth() / 2f, s.y - marker.icon.bitmap.getHeight(), null);
                }
            }
        }
        MyLocationData me = map.getLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            Point s = projection.toScreenLocation(new LatLng(me.latitude, me.longitude));
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(s.x, s.y, 12, paint);
        }
    }
}
