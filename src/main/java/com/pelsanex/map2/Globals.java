/*
 * Application-wide holder for shared state: JSON text, a flag, coordinates, an index, titles and
 * the map.
 */
package com.pelsanex.map2;

import android.app.Application;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

public class Globals extends Application {
    String JsonText;
    boolean Flag;
    double lat;
    double lon;
    int finalI;
    ArrayList<String> title;
    GoogleMap mMap;
    /**
     * Resets only JsonText, Flag and title; lat, lon, finalI and mMap keep their values.
     */
    public void GlobalsAllInit(){
        JsonText = "";
        Flag = false;
        title = new ArrayList<>();
    }
}
