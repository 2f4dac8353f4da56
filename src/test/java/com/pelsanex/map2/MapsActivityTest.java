/*
 * Robolectric tests that drive MapsActivity from start to finish and check it by reading what it
 * leaves behind. Each test calls serve before launch, because the feeds are fetched during
 * start-up. serve writes JSON feed files into a temporary folder and starts a FeedServer over
 * them. launch and toggle run through loading, which waits for the download threads and drains the
 * main looper. fix and deliver feed GPS fixes through LocationManager. The assertions then read
 * the map's markers, circles and camera, plus the dialogs, notifications and started intents. The
 * server field ties serve to stopServer, and fixNanos gives each fix a time 3 s after the one
 * before it within a test.
 */
package com.pelsanex.map2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * serve writes its i-th argument to FEEDS[i], so more than three feeds throws
     * ArrayIndexOutOfBoundsException. With fewer, the later files do not exist and the server
     * answers 404 for them.
     */
    private static final String[] FEEDS = {"json-muslim.php", "json2.php", "json3.php"};

    /**
     * Each test gets a fresh root that is deleted afterwards. newFolder throws if "phpbb" already
     * exists, so serve can run only once per test; later feed changes rewrite the files directly.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null in tests that never call serve.
     */
    private FeedServer server;
    /**
     * JUnit builds a new instance for each test, so this restarts at 0 and a test's first fix is
     * stamped 3 s.
     */
    private long fixNanos;

    @After
    public void stopServer() {
        // Stopping frees port 443 for the next test's server. The null check covers tests that
        // serve nothing.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Coordinates go into the JSON as quoted strings built from the double. For example, entry(2,
     * t, "b", 35.1, 135) gives latitude "35.1" and longitude "135.0"; the test at 238 relies on
     * that exact "135.0" text. The address is a fixed prefix plus the id, and the place URL ends
     * in the id.
     */
    private static String entry(int id, String senderTag, String name, double latitude, double longitude) {
        return "{\"id\":" + id + ",\"senderTag\":\"" + senderTag + "\",\"address\":\"住所" + id + "\",\"tel\":\"0\",\"name\":\"" + name
                + "\",\"longitude\":\"" + longitude + "\",\"latitude\":\"" + latitude + "\",\"url\":\"https://www.mapservice.example/place/" + id + "/\"}";
    }

    /** Serves each given feed, its entries joined by commas, in the order json-muslim.php, json2.php, json3.php. */
    private void serve(String... feeds) throws Exception {
        // The server root is the temporary root, so the files are fetched under the path
        // /phpbb/<name>.
        Path phpbb = folder.newFolder("phpbb").toPath();
        for (int i = 0; i < feeds.length; i++) {
            // An empty string argument gives a feed with an empty data array. The file is still
            // present, so no 404 is returned.
            Files.write(phpbb.resolve(FEEDS[i]), ("{\"data\":[" + feeds[i] + "]}").getBytes(UTF_8));
        }
        // Needs the feeds.keystore system property to name the PKCS12 keystore opened with this
        // password.
        server = new FeedServer(folder.getRoot().toPath(), System.getProperty("feeds.keystore"), "feedpass".toCharArray());
    }

    /**
     * Permissions are granted only when permitted is true; without them the map's my-location
     * layer stays off. Going through loading means the returned activity already shows the
     * downloaded pins.
     */
    static MapsActivity launch(boolean permitted) throws Exception {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return loading(() -> Robolectric.buildActivity(MapsActivity.class).setup().get());
    }

    /** Runs the action and what it posts, waits for the feed downloads that it starts on their own threads, then runs what they post. */
    static <T> T loading(Callable<T> action) throws Exception {
        // The thread snapshot taken before the action lets the loop below join only the threads
        // the action started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T result = action.call();
        // The first idle runs what the action posted, such as the map-ready callback that
        // getMapAsync posts. Any threads started from there exist before the scan below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Daemon threads are skipped, since they may never end. A new non-daemon thread that
            // never ends would block the test here forever.
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join();
            }
        }
        // The second idle runs what the finished threads posted back to the main thread, such as
        // the new pins.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * The map is read from the application object's mMap field, not from the fragment.
     */
    static GoogleMap map(MapsActivity activity) {
        return ((Globals) activity.getApplication()).mMap;
    }

    /** Sends a fix 3 s after the last one, since fixes closer together than the GPS interval are not delivered. */
    private void fix(MapsActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The timestamp is advanced before it is used: the first fix gets 3,000,000,000 ns and the
        // second 6,000,000,000 ns.
        location.setElapsedRealtimeNanos(fixNanos += 3_000_000_000L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        deliver(activity, location);
    }

    /** Delivers a fix through LocationManager, as Android does, and runs what it posts. */
    static void deliver(MapsActivity activity, Location location) {
        // simulateLocation hands the fix to the listeners that are registered with the shadow
        // LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // Idling afterwards runs what the click posted, such as an intent started from a dialog
        // button.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the radius switch and waits for the reload that it starts. */
    private static void toggle(MapsActivity activity) throws Exception {
        // Going through loading ensures the pins and circles are rebuilt before the test reads
        // them.
        loading(() -> activity.findViewById(R.id.switch1).performClick());
    }

    private static String startedUrl(MapsActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks a newer start.
        // If nothing was started, getAction on null fails the test with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void startShowsMapSwitchOnAndHelpWithFreeAlertSlots() throws Exception {
        // No feed server is started here, so only the state at start-up is checked.
        MapsActivity activity = launch(true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch1)).isChecked());
        assertTrue(activity.findViewById(R.id.button).isShown());
        // Each slot of activity.alert must be unflagged and have an empty name.
        for (alert slot : activity.alert) {
            assertFalse(slot.flag);
            assertEquals("", slot.name);
        }
        Globals globals = (Globals) activity.getApplication();
        assertEquals("", globals.JsonText);
        assertTrue(globals.title.isEmpty());
    }

    @Test
    public void mapReadyTurnsControlsOnMovesCameraAndAsksForLocation() throws Exception {
        // Without the permission, my-location stays off.
        assertFalse(map(launch(false)).isMyLocationEnabled());

        MapsActivity activity = launch(true);
        GoogleMap map = map(activity);
        assertTrue(map.isMyLocationEnabled());
        UiSettings ui = map.getUiSettings();
        assertTrue(ui.isCompassEnabled() && ui.isZoomControlsEnabled() && ui.isRotateGesturesEnabled()
                && ui.isScrollGesturesEnabled() && ui.isTiltGesturesEnabled() && ui.isZoomGesturesEnabled());
        // A delta of 0 demands the exact starting camera target.
        assertEquals(35.015994, map.getCameraTarget().latitude, 0);
        assertEquals(135.725975, map.getCameraTarget().longitude, 0);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // get(0) is the first request. The test expects 3000 ms for GPS and 1000 ms for the
        // network provider.
        assertEquals(3000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        assertEquals(1000, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());

        // A second activity is built so that the check for listener removal on destroy does not
        // touch the one above.
        ActivityController<MapsActivity> closed = loading(() -> Robolectric.buildActivity(MapsActivity.class).setup());
        assertTrue(locations.getLocationUpdateListeners().contains(closed.get()));
        closed.destroy();
        assertFalse(locations.getLocationUpdateListeners().contains(closed.get()));
    }

    @Test
    public void helpButtonOpensHelpPage() throws Exception {
        MapsActivity activity = launch(true);
        activity.findViewById(R.id.button).performClick();
        assertEquals("https://www.mapservice.example/mapapp2/help/index.html", startedUrl(activity));
    }

    @Test
    public void pinsOfAllThreeFeedsFollowTheFixedPinInOrder() throws Exception {
        // The first feed gets seven entries, one for each tag. They have ids 1 to 7 and latitudes
        // 35 to 41.
        String[] tags = {"たべる", "泊まる", "トイレ", "買い物", "礼拝場所", "ムスリム食事", "その他"};
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            first.append(i == 0 ? "" : ",").append(entry(i + 1, tags[i], "p" + (i + 1), 35 + i, 135));
        }
        // The second feed holds ids 8 and 9, and the third holds id 10.
        serve(first.toString(), entry(8, "泊まる", "p8", 36, 136) + "," + entry(9, "トイレ", "p9", 36, 137), entry(10, "たべる", "p10", 37, 136));
        MapsActivity activity = launch(true);

        List<Marker> markers = map(activity).getMarkers();
        int[] icons = {R.drawable.mark11, R.drawable.mark12, R.drawable.mark13, R.drawable.mark14, R.drawable.mark15, R.drawable.mark16,
                R.drawable.mark17, R.drawable.mark11, R.drawable.mark13, R.drawable.mark11, R.drawable.mark12};
        // 11 markers: the fixed pin plus 7, 2 and 1 entries.
        assertEquals(icons.length, markers.size());
        // Index 0 is the fixed pin, so titles and points from index 1 on match the entry ids.
        assertEquals("関西空港", markers.get(0).getTitle());
        for (int i = 1; i < icons.length; i++) {
            assertEquals("p" + i, markers.get(i).getTitle());
            assertEquals("住所" + i, markers.get(i).getSnippet());
            // activity.point uses the same index as the markers.
            assertEquals("p" + i, activity.point[i].name);
        }
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], markers.get(i).getIcon().getResourceId());
        }
        // Marker 8 is the first entry of the second feed at 36,136, which shows the feeds are
        // added in order.
        assertEquals(36, markers.get(8).getPosition().latitude, 0);
        assertEquals(136, markers.get(8).getPosition().longitude, 0);
        // While the switch is on, every circle has a 50 m radius.
        for (Circle circle : map(activity).getCircles()) {
            assertEquals(50, circle.getRadius(), 1e-9);
        }
    }

    @Test
    public void feedThatCannotBeHadOrReadAddsNoPinsAndTheAppGoesOn() throws Exception {
        // With no arguments, "phpbb" exists but holds no files, so every feed request gets a 404.
        serve();
        MapsActivity activity = launch(true);
        assertTrue(map(activity).getMarkers().isEmpty());
        fix(activity, 35, 135);
        toggle(activity);
        assertTrue(map(activity).getMarkers().isEmpty());

        // A coordinate that is no number ends the feed at that entry; the second and third feeds are missing.
        Files.write(folder.getRoot().toPath().resolve("phpbb/" + FEEDS[0]),
                ("{\"data\":[" + entry(1, "たべる", "a", 35, 135) + "," + entry(2, "泊まる", "b", 36, 135).replace("\"135.0\"", "\"\"") + "]}").getBytes(UTF_8));
        // The expected 2 markers are the fixed pin plus entry a; entry b is dropped along with
        // anything after it.
        toggle(activity);
        assertEquals(2, map(activity).getMarkers().size());
        fix(activity, 35, 135);
        // A fix at 35,135 matches entry a, which shows the pins kept from a broken feed still
        // trigger alerts.
        assertEquals("近くにaがあります！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The activity is not finishing, so the bad feed did not end it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenStaysFreeWhileTheFeedsDownload() throws Exception {
        // This socket accepts connections and never answers, so a download started during set-up
        // stays hung on it.
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            // Should the screen wait for the download, this ends it after 20 s, too late for the check below.
            Executors.newSingleThreadScheduledExecutor().schedule(() -> {
                // The executor's thread starts when schedule is called, before loading takes its
                // snapshot, so loading never joins it.
                silent.close();
                return null;
            }, 20, TimeUnit.SECONDS);
            loading(() -> {
                MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // If setup had waited on the download, it could only have returned after the 20 s
                // close, and this check would then fail.
                assertFalse(silent.isClosed());
                // Closing here ends the hung download, so loading can join its thread.
                silent.close();
                return activity;
            });
        }
    }

    @Test
    public void infoWindowTapOpensThePlaceUrlOfTheLowestIndexWithThatName() throws Exception {
        // Entries 2 and 3 share the name "same".
        serve(entry(1, "たべる", "a", 35, 135) + "," + entry(2, "泊まる", "same", 35.1, 135) + "," + entry(3, "泊まる", "same", 35.2, 135));
        MapsActivity activity = launch(true);
        List<Marker> markers = map(activity).getMarkers();

        // markers.get(1) is entry 1, so its own place URL opens. markers.get(3) is entry 3, but
        // entry 2's URL opens because it is the lowest index named "same".
        map(activity).performInfoWindowClick(markers.get(1));
        assertEquals("https://www.mapservice.example/place/1/", startedUrl(activity));
        map(activity).performInfoWindowClick(markers.get(3));
        assertEquals("https://www.mapservice.example/place/2/", startedUrl(activity));
    }

    @Test
    public void radiusSwitchReloadsPinsWithTwentyThenFiftyMetreCircles() throws Exception {
        serve(entry(1, "たべる", "a", 35, 135) + "," + entry(2, "泊まる", "b", 35.1, 135));
        MapsActivity activity = launch(true);
        List<Marker> before = map(activity).getMarkers();

        // Switching off reloads the pins. The old marker for entry a is gone, so the pins are
        // replaced rather than added to, and every circle is now 20 m.
        toggle(activity);
        List<Marker> after = map(activity).getMarkers();
        assertEquals(3, after.size());
        assertFalse(after.contains(before.get(1)));
        assertEquals(3, map(activity).getCircles().size());
        for (Circle circle : map(activity).getCircles()) {
            assertEquals(20, circle.getRadius(), 1e-9);
        }

        // Switching back on restores the 50 m circles, and the count stays at 3.
        toggle(activity);
        assertEquals(3, map(activity).getMarkers().size());
        for (Circle circle : map(activity).getCircles()) {
            assertEquals(50, circle.getRadius(), 1e-9);
        }

        // Off and on again before the first reload is parsed: one set of pins stays.
        loading(() -> {
            activity.findViewById(R.id.switch1).performClick();
            return activity.findViewById(R.id.switch1).performClick();
        });
        assertEquals(3, map(activity).getMarkers().size());
        assertEquals(3, map(activity).getCircles().size());
    }

    @Test
    public void nearbyFixPostsNotificationAndDialogWhoseButtonsWork() throws Exception {
        // Each feed holds one entry: a, b and c.
        serve(entry(1, "たべる", "a", 35, 135), entry(2, "泊まる", "b", 35.1, 135), entry(3, "トイレ", "c", 35.2, 135));
        MapsActivity activity = launch(true);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // This fix is 0.0001° from c in each axis, about 14 m away, which is inside 50 m. The
        // notification is looked up by id 3, the same number as c's id and marker index.
        fix(activity, 35.2001, 135.0001);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("近くにcがあります！", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("お知らせ", shadowOf(dialog).getTitle().toString());
        assertEquals("近くにcがあります！", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and starts nothing.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The positive button on a's alert opens a's place URL.
        fix(activity, 35, 135);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://www.mapservice.example/place/1/", startedUrl(activity));
    }

    @Test
    public void alertRulesHourWindowBoxAndRadius() throws Exception {
        // The first two feeds are empty, so the third feed supplies a and b.
        serve("", "", entry(1, "たべる", "a", 35, 135) + "," + entry(2, "泊まる", "b", 35.1, 135));
        MapsActivity activity = launch(true);

        fix(activity, 35, 135);
        fix(activity, 35, 135);
        // The second fix at the same spot within the hour shows no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // alert[0] holds a's alert time. Moving it back one hour plus 1 ms lets the next fix alert
        // again.
        activity.alert[0].time = new Date(System.currentTimeMillis() - 3600001);
        fix(activity, 35, 135);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // 0.0006° of latitude is about 67 m from b, which is outside 50 m.
        fix(activity, 35.1006, 135);
        toggle(activity);
        // At 20 m, a point 0.0003° (about 33 m) from b gives no dialog; at 50 m the same point
        // does.
        fix(activity, 35.1003, 135);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        toggle(activity);
        fix(activity, 35.1003, 135);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }
}
