/*
 * A SurfaceView subclass that only passes its context to SurfaceView.
 */
package com.pelsanex.map2;

import android.content.Context;
import android.view.SurfaceView;

class MapSurfaceView extends SurfaceView {
    MapSurfaceView(Context context) {
        super(context);
    }
}
