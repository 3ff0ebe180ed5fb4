// Stand-in for the Baidu map SDK: fragment type only (the code declares a field of it and never uses it).
package com.baidu.mapapi.map;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
