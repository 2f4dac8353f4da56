/*
 * Prints what the started app shows instead of asserting it, and reuses MapsActivityTest's launch,
 * map and deliver helpers. The server is stopped in finally, so port 443 is freed even when a step
 * throws.
 */
package com.pelsanex.map2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.List;

import feedserver.FeedServer;

/**
 * The app's start on this machine (run by the README's command, not by a plain test run): serves the
 * sample feeds in stubs/feeds, launches MapsActivity with location permission granted, sends one
 * location fix (-Dlat= -Dlng=, by default near a pin of the third feed) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsStart {
    @Test
    public void start() throws Exception {
        // The sample folder path is relative to the working directory. The feeds.keystore property
        // must name the keystore.
        FeedServer server = new FeedServer(Paths.get("stubs/feeds"), System.getProperty("feeds.keystore"), "feedpass".toCharArray());
        try {
            // launch waits for the feed downloads, so the pins exist before they are printed.
            MapsActivity activity = MapsActivityTest.launch(true);
            CompoundButton radius = activity.findViewById(R.id.switch1);
            Button help = activity.findViewById(R.id.button);
            System.out.println("Switch '" + radius.getText() + "': " + (radius.isChecked() ? "on" : "off") + "; button '" + help.getText() + "'");
            GoogleMap map = MapsActivityTest.map(activity);
            System.out.println("Map: camera " + map.getCameraTarget() + ", my location " + map.isMyLocationEnabled() + ", zoom controls " + map.getUiSettings().isZoomControlsEnabled());
            Resources names = activity.getResources();
            List<Circle> circles = map.getCircles();
            // circles.remove(0) pairs each marker with the circle at the same position in the
            // list. It throws IndexOutOfBoundsException if there are fewer circles than markers.
            for (Marker marker : map.getMarkers()) {
                System.out.println("Pin " + marker.getTitle() + " (" + marker.getSnippet() + ") at " + marker.getPosition() + ", icon "
                        + names.getResourceEntryName(marker.getIcon().getResourceId()) + ", circle " + circles.remove(0).getRadius() + " m");
            }

            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Without -Dlat or -Dlng the defaults are used. A value that is not a number throws
            // NumberFormatException.
            fix.setLatitude(Double.parseDouble(System.getProperty("lat", "35.0160")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lng", "135.7260")));
            System.out.println("Location fix: " + fix.getLatitude() + "," + fix.getLongitude());
            MapsActivityTest.deliver(activity, fix);
            // null means no alert dialog was shown in this run, so the fix was near no pin.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null) {
                System.out.println("Nothing is near.");
            } else {
                System.out.println("Dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
                NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                // Prints the title of every notification posted so far.
                for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                    System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
                }
            }
        } finally {
            // Runs even when a step throws, so the port is freed.
            server.stop();
        }
    }
}
