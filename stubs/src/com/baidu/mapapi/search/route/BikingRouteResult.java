// Stand-in for the Baidu map SDK: result type of a biking search (this stand-in searches driving routes only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
