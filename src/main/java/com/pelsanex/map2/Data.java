/*
 * Holds one place record: contact text, coordinates and its map marker and circle. It is filled
 * either field by field after the empty constructor or at once through the nine-argument one.
 */
package com.pelsanex.map2;

import android.app.Application;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

class Data extends Application {
    String senderTag;
    String address;
    String tel;
    String name;
    Double longitude;
    Double latitude;
    int id;
    Marker marker;

    String url;
    Circle circle;
    Data(){}

    /**
     * Sets every field except marker, which stays null until assigned elsewhere; note longitude
     * precedes latitude in the arguments.
     */
    Data(int i, String tag, String add, String t, String placeName, Double lon, Double lat, String u, Circle cir){
        id = i;
        senderTag = tag;
        address = add;
        tel = t;
        name = placeName;
        longitude = lon;
        latitude = lat;
        url = u;
        circle = cir;
    }
}
