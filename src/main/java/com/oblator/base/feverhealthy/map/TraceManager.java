/*
 * A lazily created singleton used to draw a recorded route on a Baidu MapView. drawTrace hands the
 * view and the point list to the shared BaiduMapManager, binding the view first so that the route,
 * drawn in ascending sort order, goes to this view.
 */
package com.oblator.base.feverhealthy.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;

import java.util.ArrayList;
import java.util.List;

public class TraceManager {
    private static TraceManager instance;

    public static TraceManager getInstance() {
        if (null == instance) {
            instance = new TraceManager();
        }
        return instance;
    }

    private boolean isTraceStarted = false;
    private List<?> entities = new ArrayList<>();

    private long serviceId = 200978;
    private String traceName = "myTrace";

    private boolean isGathering = false;

    public LBSTraceClient traceClient = null;

    private OnEntityListener entityListener = new OnEntityListener() {
        @Override
        public void onReceiveLocation(TraceLocation location) {
        }
    };

    private List<LatLng> points = new ArrayList<>();
    private int pointIndex = 0;

    /**
     * The view is bound before drawRoute so the manager draws on the view passed here and not on
     * one bound earlier.
     */
    public void drawTrace(MapView mapView, List<LatLng> traces){

        BaiduMapManager.getInstance().bindMapView(mapView);
        BaiduMapManager.getInstance().drawRoute(traces, SortType.asc);
    }
}
