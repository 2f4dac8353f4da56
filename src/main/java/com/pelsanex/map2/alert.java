/*
 * Plain name-and-time record; the boxed flag starts null.
 */
package com.pelsanex.map2;

import android.app.Application;

import java.util.Date;

class alert extends Application {
    String name;
    Date time;
    Boolean flag;
}
