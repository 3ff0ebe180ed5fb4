// Stand-in for the Baidu map SDK: route search; answers a driving search with the route through the given nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** A search still under way after this reports to no listener. */
    public void destroy() {
        listener = null;
    }

    /** Builds the route start, pass-by nodes, end; the listener gets it on the main thread. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = new ArrayList<LatLng>();
        if (option != null && option.from != null && option.to != null
                && option.from.location != null && option.to.location != null) {
            points.add(option.from.location);
            for (PlanNode node : option.passBy) {
                if (node != null && node.location != null) {
                    points.add(node.location);
                }
            }
            points.add(option.to.location);
            result.getRouteLines().add(new DrivingRouteLine(points));
            result.error = SearchResult.ERRORNO.NO_ERROR;
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }
}
