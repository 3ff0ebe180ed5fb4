// Stand-in for the Baidu map SDK: a marker overlay, handed to OnMarkerClickListener when tapped.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }
}
