// Stand-in for the Baidu map SDK: a point of interest; this map shows none, so it is never handed out.
package com.baidu.mapapi.map;

public class MapPoi {
}
