/*
 * Shows places from three JSON web feeds as map markers with circles, and alerts the user by
 * notification and dialog when a location fix falls near one of them. Once the map is ready,
 * onMapReady calls GEThttp, which downloads the feeds with http2data on a worker thread and posts
 * the parsing to the main thread. handleHttpResult rebuilds the shared point table from the first
 * feed. handleHttpResult2 and handleHttpResult3 then append after the last index kept in finalI,
 * finalJ and finalK, so the three must run in that order. onLocationChanged scans the table up to
 * finalK and uses the alert table to hold back repeat alerts for an hour, while the switch sets
 * the radius in circle and reloads everything.
 */
package com.pelsanex.map2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,LocationListener, CompoundButton.OnCheckedChangeListener {
    /**
     * GEThttp fetches the three feeds in this order. The first rebuilds the point table and the
     * other two append after it, so the order of these constants decides which records come first.
     */
    private static final String URL ="https://www.mapservice.example/phpbb/json-muslim.php";
    private static final String URL2 ="https://www.mapservice.example/phpbb/json2.php";
    private static final String URL3 ="https://www.mapservice.example/phpbb/json3.php";
    private static final int WC = -2;
    private static final int MP = -1;
    private ProgressDialog _progressDialog;
    private GoogleMap mMap;
    private String text;
    private String text2;
    private String text3;
    private static final String TAG_READ = "read";
    private GoogleApiClient client;
    private GoogleApiClient client2;
    private int finalI;
    private int finalJ;
    private int finalK;
    private EditText editText;
    private SharedPreferences preference;
    private SharedPreferences.Editor editor;

    private boolean isChecked;
	private static final String urihelp="https://www.mapservice.example/mapapp2/help/index.html";

    /**
     * Half-width in degrees of the square that counts as near in onLocationChanged. The same value
     * times 100000 is the drawn circle radius in metres, so 0.0005 gives 50 m. The switch sets it
     * to either 0.0005 or 0.0002.
     */
    private double circle=0.0005;
    /**
     * False except while a branch of onCheckedChanged is doing its work, so a call that finds it
     * true does nothing.
     */
    private boolean lockset=false;
    /**
     * Last fix stored by onLocationChanged. Both still at 0.0 means no fix has arrived yet, which
     * the switch handler checks before it falls back to the last known GPS location.
     */
    private double latitude=0.0;
    private double longitude=0.0;



    /**
     * Bound to the main looper, so runnables posted from the download thread run on the UI thread,
     * where the map calls are made.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(final Message message) {

        }
    };

    Globals globals;
    /**
     * Table of places. Index 0 is the built-in entry, followed by each feed's records in feed
     * order. The alert scan reads only indices 0 to finalK.
     */
    final Data[] point = new Data[50000];
    /**
     * Record of alerts already raised. A slot with flag true holds the point name and the time it
     * fired; onLocationChanged fills the first slot whose flag is false.
     */
    final alert[] alert = new alert[50000];

    /**
     * Rebuilds the point table from the first feed. Every entry is replaced with a new Data, after
     * the marker and circle of an earlier load that are still on the map are taken off.
     */
    void handleHttpResult(final String text) throws JSONException, InterruptedException {

        // The whole array is walked, so every slot, filled or not, is reset to empty strings and
        // zero coordinates before the feed is read.
        for (int i = 0; i < point.length; i++) {
            if (point[i].marker != null) point[i].marker.remove();
            if (point[i].circle != null) point[i].circle.remove();
            point[i] = new Data();
            point[i].id = 0;
            point[i].senderTag = "";
            point[i].address = "";
            point[i].tel = "";
            point[i].name = "";
            point[i].longitude = 0.0;
            point[i].latitude = 0.0;
            point[i].url = "";
        }
        // Index 0 is always this fixed place, so feed records start at index 1 and finalI ends
        // equal to the number of records in the first feed.
        point[0].id = 150000;
        point[0].senderTag = "sender";
        point[0].address = "関西空港";
        point[0].tel = "000-0000";
        point[0].name = "関西空港";
        point[0].longitude = 135.24361;
        point[0].latitude = 34.435704;
        point[0].url = "https://www.mapservice.example/mapapp/welcome/";
        // One options object is reused for every record below. Each pass sets position, icon,
        // title and snippet again, so nothing carries over from the previous record.
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(point[0].latitude, point[0].longitude));
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.mark11);
        options.icon(marker);
        options.title(point[0].name);
        options.snippet(point[0].address);
        point[0].marker = mMap.addMarker(options);
        // The radius is circle times 100000 metres: with circle at 0.0005 that is 50 m, and with
        // 0.0002 it is 20 m.
        point[0].circle = mMap.addCircle(new CircleOptions().center(new LatLng(point[0].latitude, point[0].longitude)).radius(circle * 100000).strokeColor(Color.RED).fillColor(Color.argb(0x44, 0xff, 0x00, 0x00)));
        point[0].circle.setStrokeWidth(2);


        // A missing data array, a missing key or a non-numeric coordinate string throws here or in
        // the loop. GEThttp catches the exception, so markers added before the bad record stay on
        // the map.
        JSONObject json1 = new JSONObject(text);
        Log.d("test101", json1.toString(4));
        JSONArray jsonArray = json1.getJSONArray("data");
        // i runs from 1 to the array length, so JSON element i-1 lands in slot i. With three
        // records, slots 1 to 3 are filled and finalI ends at 3.
        for (int i = 1; i < jsonArray.length() + 1; i++) {
            JSONObject topJson = jsonArray.getJSONObject(i - 1);
            Log.d("tete", String.valueOf(topJson.getInt("id")));
            point[i].id = topJson.getInt("id");
            point[i].senderTag = topJson.getString("senderTag");
            point[i].address = topJson.getString("address");
            point[i].tel = topJson.getString("tel");
            point[i].name = topJson.getString("name");
            point[i].longitude = Double.parseDouble(topJson.getString("longitude"));
            point[i].latitude = Double.parseDouble(topJson.getString("latitude"));
            point[i].url = topJson.getString("url");

            options.position(new LatLng(point[i].latitude, point[i].longitude));
            // The icon is chosen by an exact match of senderTag against six tags. Any other value,
            // including an empty one, gets the default icon.
            if(point[i].senderTag.equals("たべる")){
              marker = BitmapDescriptorFactory.fromResource(R.drawable.mark12);
            options.icon(marker);}
            else if(point[i].senderTag.equals("泊まる")){
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark13);
                options.icon(marker);}
            else if(point[i].senderTag.equals("トイレ")){
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark14);
                options.icon(marker);}
            else if(point[i].senderTag.equals("買い物")){
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark15);
                options.icon(marker);}
            else if(point[i].senderTag.equals("礼拝場所")){
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark16);
                options.icon(marker);}
            else if(point[i].senderTag.equals("ムスリム食事")){
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark17);
                options.icon(marker);}
            else{
            marker = BitmapDescriptorFactory.fromResource(R.drawable.mark11);
            options.icon(marker);}
            options.title(point[i].name);
            options.snippet(point[i].address);
            point[i].marker = mMap.addMarker(options);
            point[i].circle = mMap.addCircle(new CircleOptions().center(new LatLng(point[i].latitude, point[i].longitude)).radius(circle * 100000).strokeColor(Color.RED).fillColor(Color.argb(0x44, 0xff, 0x00, 0x00)));
            point[i].circle.setStrokeWidth(2);
            // After the loop these hold the last filled index. An empty feed leaves them unchanged.
            // The later feeds append after finalJ and alerts scan to finalK, so both start here.
            finalK = finalJ = finalI = i;
            Log.d("finalI", String.valueOf(finalI));

            // The listener is set again on each pass and the map keeps only the last one. It reads
            // finalI and finalJ when a window is clicked, not when the listener is set.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker clickedMarker) {
                    Log.d("title", "start");
                    // If finalJ is still 0 when a window is clicked, finalI is used instead as the
                    // last index to scan.
                    if (finalJ == 0) {
                        finalJ = finalI;
                    }
                    // Scans point[0] up to point[finalJ] and opens the url of the first entry
                    // whose name equals the marker title. With duplicate names the lowest index
                    // wins, and with no match nothing opens.
                    for (int j = 0; j < finalJ + 1; j++) {
                        Log.d("title", point[j].name);
                        Log.d("title j", String.valueOf(j));
                        Log.d("finalJ", String.valueOf(finalJ));

                        if (point[j].name.equals(clickedMarker.getTitle())) {
                            Uri uri = Uri.parse(point[j].url);
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);
                            break;
                        }
                    }
                }
            });


        }
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Appends the second feed after the first: record i goes to slot finalI+i+1, so with finalI at
     * 3 the records fill slots 4, 5 and so on. It neither clears slots nor removes markers, so it
     * relies on handleHttpResult having run first in the same load. Only two tags get their own
     * icons here.
     */
    void handleHttpResult2(final String text2) throws JSONException, InterruptedException {
        int j = 0;
        JSONObject json2 = new JSONObject(text2);
        Log.d("test102", json2.toString(4));
        Log.d("i102", String.valueOf(finalI));

        JSONArray jsonArray2 = json2.getJSONArray("data");
        for (int i = 0; i < jsonArray2.length(); i++) {
            j = finalI + i + 1;
            JSONObject topJson2 = jsonArray2.getJSONObject(i);
            Log.d("i200", String.valueOf(i));

            Log.d("tete2", String.valueOf(topJson2.getInt("id")));
            point[j].id = topJson2.getInt("id");
            point[j].senderTag = topJson2.getString("senderTag");
            point[j].address = topJson2.getString("address");
            point[j].tel = topJson2.getString("tel");
            point[j].name = topJson2.getString("name");
            point[j].longitude = Double.parseDouble(topJson2.getString("longitude"));
            point[j].latitude = Double.parseDouble(topJson2.getString("latitude"));
            point[j].url = topJson2.getString("url");
            MarkerOptions options = new MarkerOptions();
            BitmapDescriptor marker;
            if (point[j].senderTag.equals("たべる")) {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark12);
                options.icon(marker);
            } else if (point[j].senderTag.equals("泊まる")) {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark13);
                options.icon(marker);
            } else {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark11);
                options.icon(marker);
            }
            options.position(new LatLng(point[j].latitude, point[j].longitude));
            options.title(point[j].name);
            options.snippet(point[j].address);
            point[j].marker = mMap.addMarker(options);
            point[j].circle = mMap.addCircle(new CircleOptions().center(new LatLng(point[j].latitude, point[j].longitude)).radius(circle * 100000).strokeColor(Color.RED).fillColor(Color.argb(0x44, 0xff, 0x00, 0x00)));
            point[j].circle.setStrokeWidth(2);
            // finalJ and finalK both move to the last slot written, so 3 records in the first feed
            // and 2 here give 5. An empty second feed leaves both at the end of the first feed.
            finalK = finalJ = finalI + i + 1;
            Log.d("jlook", String.valueOf(finalJ));

        }
        Log.d("jlook", String.valueOf(j));

    }
            /**
             * Appends the third feed after finalJ, so it must run after handleHttpResult2 has set
             * finalJ; record i goes to slot finalJ+i+1. Only finalK advances, so finalJ still
             * marks the end of the second feed.
             */
            void handleHttpResult3(final String text3) throws JSONException, InterruptedException {
        int k = 0;
        JSONObject json3 = new JSONObject(text3);
        Log.d("test103", json3.toString(4));
        JSONArray jsonArray3 = json3.getJSONArray("data");
        for (int i = 0; i < jsonArray3.length(); i++) {
            k = finalJ + i + 1;
            JSONObject topJson3 = jsonArray3.getJSONObject(i);
            Log.d("tete3", String.valueOf(topJson3.getInt("id")));
            point[k].id = topJson3.getInt("id");
            point[k].senderTag = topJson3.getString("senderTag");
            point[k].address = topJson3.getString("address");
            point[k].tel = topJson3.getString("tel");
            point[k].name = topJson3.getString("name");
            point[k].longitude = Double.parseDouble(topJson3.getString("longitude"));
            point[k].latitude = Double.parseDouble(topJson3.getString("latitude"));
            point[k].url = topJson3.getString("url");
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(point[k].latitude, point[k].longitude));
            BitmapDescriptor marker;
            if (point[k].senderTag.equals("たべる")) {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark12);
                options.icon(marker);
            } else if (point[k].senderTag.equals("泊まる")) {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark13);
                options.icon(marker);
            } else {
                marker = BitmapDescriptorFactory.fromResource(R.drawable.mark11);
                options.icon(marker);
            }
            options.title(point[k].name);
            options.snippet(point[k].address);
            point[k].marker = mMap.addMarker(options);
            point[k].circle = mMap.addCircle(new CircleOptions().center(new LatLng(point[k].latitude, point[k].longitude)).radius(circle * 100000).strokeColor(Color.RED).fillColor(Color.argb(0x44, 0xff, 0x00, 0x00)));
            point[k].circle.setStrokeWidth(2);

            // With finalJ at 5 and two records, finalK ends at 7, which onLocationChanged uses as
            // the last index to check.
            finalK = finalJ + i + 1;

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the empty tables before the map loads, since the map callbacks and location fixes
        // read them. The switch and the help button are wired here, but the feeds are fetched only
        // once the map is ready.
        super.onCreate(savedInstanceState);
        globals = (Globals) getApplication();
        globals.GlobalsAllInit();

        // Each alert slot starts free, with an empty name, time at the epoch and flag false, so
        // the first free-slot search in onLocationChanged finds index 0.
        for(int i=0;i<alert.length;i++){
            alert[i]=new alert();
            alert[i].name="";
            alert[i].time=new Date(0);
            alert[i].flag=false;
        }
        // Every point starts empty, so a fix or a switch toggle before a feed is parsed finds one.
        for(int i=0;i<point.length;i++){
            point[i]=new Data(0,"","","","",0.0,0.0,"",null);
        }
        setContentView(R.layout.activity_maps);
        final CompoundButton tb = findViewById(R.id.switch1);

        // The activity itself handles the toggle in onCheckedChanged.
        tb.setOnCheckedChangeListener(this);


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, once the map is available, and all loading starts from there.
        mapFragment.getMapAsync(this);
        MapSurfaceView mapSurfaceView=new MapSurfaceView(this);
        this.client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            // Opens the help page in whatever app handles a view intent for that address.
            public void onClick(View v) {
                Uri uri = Uri.parse(urihelp);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });




    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates end with the screen, so no alert is shown on a closed window.
        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mgr.removeUpdates(this);
    }

    /**
     * Downloads the feeds on a worker thread without waiting for it, so the screen stays free. The
     * result is parsed in a runnable that the worker posts to the main looper, so markers appear
     * once the downloads are done. The method always returns true.
     */
    private Boolean GEThttp() {
        // Each feed is fetched in its own try block, so a failed download leaves only its own text
        // null and does not stop the others.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android, before the tags are compared with the literals.
                    text = new String(http2data(URL));
                } catch (Exception e) {
                    text = null;
                }
                try {
                    text2 = new String(http2data(URL2));
                } catch (Exception e) {
                    text2 = null;
                }
                try {
                    text3 = new String(http2data(URL3));
                } catch (Exception e) {
                    text3 = null;
                }
                // Parsing is posted back to the main thread because markers and circles have to be
                // added to the map on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Feeds 2 and 3 are parsed only when feed 1 arrived, because their indices
                        // follow the slots it sets. A null first feed leaves the map as it is.
                        if (text != null) {
                            handler.sendMessage(Message.obtain(handler, MP));
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("text", text);
                            msg.setData(data);
                            handler.sendMessage(msg);
                            Log.d("test042", text);
                            try {
                                // If feed 1 throws, the next two are skipped; if feed 2 throws,
                                // feed 3 is skipped as well.
                                handleHttpResult(text);
                                if (text2 != null) handleHttpResult2(text2);
                                if (text3 != null) handleHttpResult3(text3);
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        thread.start();
        return true;
    }

    /**
     * Reads the whole body of a GET request into memory in 1024-byte chunks and returns it. On any
     * failure, including the IOException that getInputStream raises for an error status, it closes
     * whatever was opened and rethrows the first exception. Errors raised while closing are
     * dropped.
     */
    public static  byte[] http2data(String path) throws Exception {
        byte[] w = new byte[1024];
        HttpURLConnection c = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            URL url = new URL(path);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();
            in = c.getInputStream();
            out = new ByteArrayOutputStream();
            while (true) {
                int size = in.read(w);
                // read returns -1 at the end of the stream; a return of 0 also ends the loop.
                if (size <= 0) {
                    break;
                }
                out.write(w, 0, size);
            }
            out.close();
            in.close();
            c.disconnect();
            return out.toByteArray();
        } catch (Exception e) {
            try {
                if (c != null) c.disconnect();
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e2) {
            }
            throw e;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        globals = (Globals) getApplication();
        // The order matters: mMap must be set before setUpMap and GEThttp, because both use it and
        // the posted parse adds markers to it.
        mMap = googleMap;
        // The map is also stored on Globals, and Flag is set true once it is available.
        globals.mMap=googleMap;
        globals.Flag=true;


        setUpMap();
        LatLng kyoto = new LatLng(35.015994, 135.725975);
        // The camera starts at a fixed coordinate, not at the user's position.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(kyoto));

        GEThttp();
        LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS fixes are requested every 3000 ms and network fixes every 1000 ms. The minimum
        // distance of 0 delivers each fix even without movement, so onLocationChanged runs often.
        mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.0f, this);
        mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, this);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;

        }
        double latitude = 0;
        double longitude = 0;

        Location myLocate = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (myLocate != null) {
            latitude = myLocate.getLatitude();
        }
        if (myLocate != null) {
            longitude = myLocate.getLongitude();
        }

    }

    private void setUpMap() {
        // Turns on the compass, the zoom buttons and every gesture. The my-location layer is
        // enabled only when fine or coarse location is granted, because the Maps API throws a
        // SecurityException otherwise.
        UiSettings mapUI = mMap.getUiSettings();
        mapUI.setCompassEnabled(true);
        mapUI.setZoomControlsEnabled(true);
        mapUI.setRotateGesturesEnabled(true);
        mapUI.setScrollGesturesEnabled(true);
        mapUI.setTiltGesturesEnabled(true);
        mapUI.setZoomGesturesEnabled(true);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }
    @Override
    public void onLocationChanged(Location location)  {
        // Kept in fields so the switch handler can tell whether any fix has arrived.
        latitude=location.getLatitude();
        longitude=location.getLongitude();
        Log.d("test123","chenged");
        // Checks slots 0 to finalK, which covers the fixed entry and all three feeds. Each place
        // inside the square raises its own alert, unless one for that name fired within the last
        // hour.
        for(int j=0;j<finalK+1;j++) {
            Boolean switchalert = false;
            // A square test, not a distance. With circle at 0.0005 and a stored latitude of
            // 34.435704, the fix latitude must lie strictly between 34.435204 and 34.436204, and
            // the same holds for longitude.
            if (point[j].latitude + circle > location.getLatitude() && point[j].latitude - circle < location.getLatitude() && point[j].longitude + circle > location.getLongitude() && point[j].longitude - circle < location.getLongitude()) {
                Log.d("test123",point[j].name );
                for(int i=0;i<alert.length;i++) {
                    final Date date = new Date();
                    Log.d("alert.name",alert[i].name);

                    // The first flagged slot with this point's name decides. If it fired within
                    // 3600000 ms, one hour, the alert is held back; if it is older, the slot is
                    // freed and the alert fires again.
                    if(alert[i].name.equals(point[j].name)){

                        // Only a flagged slot counts; a matching name with flag false lets the
                        // search go on to the next slot.
                        if(alert[i].flag){
                            Log.d("time", String.valueOf(alert[i].time.getTime()+3600000)+"<"+String.valueOf(date.getTime()));
                            if(alert[i].time.getTime()+3600000<date.getTime()){
                                alert[i].name="";
                                alert[i].flag=false;
                                alert[i].time=new Date(0);
                                switchalert=false;
                                Log.d("Boolean",alert[i].name+"false");
                            }
                            else{
                            switchalert=true;}
                            break;}
                    }
                }

                Log.d("Boolean", String.valueOf(switchalert));

                // Records the alert in the first free slot, which may be the one just freed. If
                // all 50000 slots are taken, the alert is not recorded but is still shown.
                if (!switchalert) {
                    for(int i=0;i<alert.length;i++){
                        if(!alert[i].flag){
                            alert[i].name=point[j].name;
                            alert[i].time=new Date();
                            alert[i].flag=true;
                            Log.d("Boolean",alert[i].name+"true0" + String.valueOf(i));
                            break;
                        }
                    }
                    final NotificationCompat.Builder builder;


                    builder =
                            new NotificationCompat.Builder(getApplicationContext());
                    builder.setSmallIcon(R.drawable.ic_cast_dark);
                    builder.setContentTitle("近くに" + point[j].name + "があります！");
                    builder.setContentText("チェック！");
                    builder.setTicker("Ticker");

                    NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
                    // The notification id is the point id, so a new alert for the same place
                    // replaces its earlier notification instead of adding a second one.
                    manager.notify(point[j].id, builder.build());


                    // A dialog is shown at once alongside the notification. OK opens the point's
                    // url, and Cancel only closes it.
                    final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle("お知らせ");
                    alertDialogBuilder.setMessage("近くに" + point[j].name + "があります！");

                    // A final copy of j is needed by the inner click listener, which reads the
                    // slot when OK is tapped.
                    final int jb = j;

                    alertDialogBuilder.setPositiveButton("ＯＫ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse(point[jb].url);
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(i);


                                }
                            });
                    alertDialogBuilder.setNegativeButton("キャンセル",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    alertDialogBuilder.setCancelable(true);

                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }

    }

    //ロケーションリスナー
    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {
        //ステータス変更時
    }

    @Override
    public void onProviderEnabled(String provider) {
        //プロバイダ利用可能時
    }

    @Override
    public void onProviderDisabled(String provider) {
        //プロバイダ利用不可能時
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The on state uses 0.0005 degrees, drawn as a 50 m circle. This branch clears all markers
        // and circles and reloads the feeds so that the new circles use the new radius.
        if (isChecked&&lockset==false) {
            lockset=true;
            circle=0.0005;
            Log.d("sw", String.valueOf(circle));
            // Markers and circles are taken off at once, so no pin of the old radius stays shown
            // while the feeds load again.
            for (int i = 0; i < point.length; i++) {
                if (point[i].marker != null) {
                    point[i].marker.remove();
                    point[i].marker = null;
                }
                if (point[i].circle != null) {
                    point[i].circle.remove();
                    point[i].circle = null;
                }
            }
            // GEThttp returns at once, and the parse runs later on the main thread and reads
            // circle only then. That is why circle is set before this call.
            GEThttp();
            LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Requesting updates again with the same listener replaces the earlier request rather
            // than adding a second one.
            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.0f, this);
            mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, this);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;

            }
            // This applies only when no fix is stored. The last known GPS location is read, and if
            // it is absent or either coordinate is 0.0, a fixed coordinate is used.
            if(latitude==0.0&&longitude==0.0) {
                Location myLocate = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (myLocate != null) {
                    latitude = myLocate.getLatitude();
                }
                if (myLocate != null) {
                    longitude = myLocate.getLongitude();
                }
                if(latitude==0.0||longitude==0.0){
                    latitude=34.985771;
                    longitude=135.758809;
                }
            }
            Log.d("finalK",String.valueOf(finalK));

            lockset=false;

        }
        // Same steps as the on branch, except that the markers are removed before circle is set.
        // Both steps still happen before GEThttp.
        if (!isChecked&&lockset==false) {
            lockset=true;
            for (int i = 0; i < point.length; i++) {
                if (point[i].marker != null) {
                    point[i].marker.remove();
                    point[i].marker = null;
                }
                if (point[i].circle != null) {
                    point[i].circle.remove();
                    point[i].circle = null;
                }
            }
            // The off state uses a smaller radius: 0.0002 degrees, drawn as a 20 m circle, and a
            // fix must come within 0.0002 degrees on both axes to alert.
            circle = 0.0002;
            Log.d("sw", String.valueOf(circle));

            GEThttp();

            LocationManager mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0.0f, this);
            mgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0.0f, this);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;

            }
            if(latitude==0.0&&longitude==0.0) {
                Location myLocate = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (myLocate != null) {
                    latitude = myLocate.getLatitude();
                }
                if (myLocate != null) {
                    longitude = myLocate.getLongitude();
                }
                if(latitude==0.0||longitude==0.0){
                    latitude=34.985771;
                    longitude=135.758809;
                }
            }
            Log.d("finalK",String.valueOf(finalK));

            lockset=false;

        }
        }
    }
