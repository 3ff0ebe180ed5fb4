// Stand-in for the Baidu map SDK: a driving route, one straight step between each pair of nodes.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine extends RouteLine {

    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(LatLng from, LatLng to) {
            wayPoints = new ArrayList<LatLng>();
            wayPoints.add(from);
            wayPoints.add(to);
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

    /** points: start, pass-by points in order, end (at least one). */
    DrivingRouteLine(List<LatLng> points) {
        super(RouteNode.location(points.get(0)), RouteNode.location(points.get(points.size() - 1)));
        for (int i = 1; i < points.size(); i++) {
            steps.add(new DrivingStep(points.get(i - 1), points.get(i)));
        }
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
