/*
 * Shows one of three readings in a full-screen view: inside temperature, humidity and outside
 * temperature, cycling to the next on each tap. Inside temperature comes from the ambient
 * temperature sensor, or is estimated from the battery temperature broadcast when the device has
 * no such sensor. Outside readings come from a chain of start-up steps: a connectivity check, then
 * the location permission request, then GpsUtils, then a location fix, then up to three weather
 * downloads, each tried only if the previous one fails. Every source writes shared string fields
 * and then calls refreshin, which redraws only the screen currently selected. Interstitial or
 * Unity video ads are shown on every fifth tap and on back press, but only after a fixed time
 * threshold has passed.
 */
package us.ElsaTra.Thermometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

public class ShowFinal extends Activity {
    
    /**
     * Stays false until a weather download succeeds or the last fallback gives up; until then
     * refreshin shows nothing for screens 1 and 2.
     */
    private boolean downloadedInfo=false;
    /**
     * Counts taps, so that every fifth tap triggers ads().
     */
    long click=0;

    private Sensor AmbientTemperatureSensor;
    private SensorManager mySensorManager;

    private boolean battery=false;
    /**
     * Last inside temperature in degrees Celsius, from the sensor or from the battery estimate.
     */
    private float tmp=0;

    /**
     * Stay 0.0 until a location fix arrives; the download tasks read them on their background
     * threads only after a fix has been stored.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private boolean isGPS = false;

    private InterstitialAd mInterstitialAd;

    private final SensorEventListener AmbientTemperatureSensorListener
            = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0] of an ambient temperature event is in degrees Celsius, which is the unit
            // showTemperatureInside expects.
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                tmp=event.values[0];
                showTemperatureInside(tmp);

            }

        }

    };

    /**
     * First of three download tasks that differ only in the API key appended to the URL; each
     * task's onPostExecute either shows the result or starts the next task.
     */
    private class DownloadDataFromInternet extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // %s formats the doubles in plain form, for example lat=51.5&lon=-0.12; the key is
            // appended after APPID=.
            String url=String.format("http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",wayLatitude, wayLongitude);
            url+="YOUR_OPENWEATHERMAP_API_KEY_1";
            try {
                return downloadUrl(new URL(url));
            } catch (IOException e) {
                // A null result makes the substring call in onPostExecute throw, so a network
                // failure follows the same fallback path as a parse failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
                double t;
                try{
                    // Assumes "temp" is the first key and reads its value up to the next comma,
                    // e.g. "temp":287.15 or "temp":287. A value that does not parse, or a null
                    // result from a failed download, throws and the next key is tried.
                    t=Double.parseDouble(result.substring(result.indexOf("\"temp\":")+7,result.indexOf(",",result.indexOf("\"temp\":"))));
                    // Temperature is shown before humidity, so downloadedInfo is already true when
                    // parseHumidity refreshes the screen.
                    showTemperature(t);
                    parseHumidity(result);
                }catch(Exception e){
                    // fall back to the next API key
                    new DownloadDataFromInternet2().execute();
                }
            super.onPostExecute(result);
        }

        /**
         * Line breaks are dropped when the lines are joined, which is fine for the single-line
         * JSON that the parse expects. The reader is closed even if readLine throws.
         */
        private String downloadUrl(URL url) throws IOException {
            try (BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()))) {
                String s="",buffer="";
                while((buffer=reader.readLine())!=null)
                    s+=buffer;
                return s;
            }
        }

    }

    /**
     * Second attempt, with a second key; on failure it hands over to the third task.
     */
    private class DownloadDataFromInternet2 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url=String.format("http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",wayLatitude, wayLongitude);
            url+="YOUR_OPENWEATHERMAP_API_KEY_2";
            try {
                return downloadUrl(new URL(url));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            double t;
            try{
                // Uses the same "temp" parse as the first task.
                t=Double.parseDouble(result.substring(result.indexOf("\"temp\":")+7,result.indexOf(",",result.indexOf("\"temp\":"))));
                showTemperature(t);
                parseHumidity(result);
            }catch(Exception e){
                new DownloadDataFromInternet3().execute();
            }
        }

        private String downloadUrl(URL url) throws IOException {
            try (BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()))) {
                String s="",buffer="";
                while((buffer=reader.readLine())!=null)
                    s+=buffer;
                return s;
            }
        }

    }

    /**
     * Last attempt; there is no further key, so failure ends the chain.
     */
    private class DownloadDataFromInternet3 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url=String.format("http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",wayLatitude, wayLongitude);
            url+="YOUR_OPENWEATHERMAP_API_KEY_3";
            try {
                return downloadUrl(new URL(url));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            double t;
            try{
                t=Double.parseDouble(result.substring(result.indexOf("\"temp\":")+7,result.indexOf(",",result.indexOf("\"temp\":"))));
                showTemperature(t);
                parseHumidity(result);
            }catch(Exception e){
                // -999 makes showTemperature skip conversion but still set downloadedInfo, so the
                // outside screens become reachable while outsi and humi keep their earlier values,
                // null if nothing arrived.
                showTemperature(-999);
            }
        }

        private String downloadUrl(URL url) throws IOException {
            try (BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()))) {
                String s="",buffer="";
                while((buffer=reader.readLine())!=null)
                    s+=buffer;
                return s;
            }
        }

    }

    private void parseHumidity(String result) {
        try{
            // Reads the value after the humidity key up to the next comma. Any exception leaves
            // humi unchanged.
            setHumidity(result.substring(result.indexOf("\"humidity\":")+11,result.indexOf(",",result.indexOf("\"humidity\":"))));
        }catch(Exception e){}
        // setHumidity refreshes before it stores the new value, so this second refresh is what
        // puts the new humidity on screen; it also runs when the parse fails.
        refreshin();
    }

    private void setHumidity(String s){
        refreshin();
        // A null or empty string keeps the previous humidity.
        if(s!=null && s.length()>0)humi=s;
        downloadedInfo=true;
    }

    /**
     * Selects the screen: 0 inside, 1 humidity, 2 outside.
     */
    int currentscreen=0;

    /**
     * Scales, rounds half up and scales back; for example 13.96 with places 1 gives 139.6, then
     * 140, then 14.0. A negative places throws IllegalArgumentException.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    SharedPreferences prefs;

    /**
     * t is in Kelvin, since the c and f branches subtract 273.15 and the k branch shows it as is.
     * A preference value other than c, f or k matches no branch and leaves outsi unchanged.
     */
    private void showTemperature(double t) {

        if(t!=-999) {
            String degr = prefs.getString("degrees", "c");
            if (degr.equals("c")) {
                // For example 287.15 K becomes 14.0 after rounding and is shown as 14 °C, or as 57
                // °F through CalcFahr.
                t = t - 273.15;
                t = round(t, 1);
                outsi = "" + (int) Math.round(t);
                outsideUnit = "°C";
            }
            if (degr.equals("f")) {
                t = t - 273.15;
                t = round(t, 1);
                outsi = "" + CalcFahr((float) t);
                outsideUnit = "°F";
            }
            if (degr.equals("k")) {
                outsi = "" + (int) Math.round(t);
                outsideUnit = "K";
            }
        }
        downloadedInfo=true;
        refreshin();
    }

    /**
     * t is in Celsius; Kelvin adds 273.15, so 21.6 °C is shown as 295 K.
     */
    private void showTemperatureInside(double t) {
        if(t!=-999) {
            String degr = prefs.getString("degrees", "c");
            if (degr.equals("c")) {
                insi = "" + (int) Math.round(t);
                insideUnit = "°C";
            }
            if (degr.equals("f")) {
                insi = "" + CalcFahr((float) t);
                insideUnit = "°F";
            }
            if (degr.equals("k")) {
                insi = "" + (int) Math.round(273.15+t);
                insideUnit = "K";
            }
        }
        refreshin();
    }

    /**
     * Rounds to one decimal and then to a whole number; for example 21.4 °C gives 70.52, then
     * 70.5, then the string 71.
     */
    private String CalcFahr(float t){
        double ret=Math.round((float) (32 + (1.8 * t))*10)/10f;
        return ""+ Math.round(ret);
    }

    ImageView iconView;
    TextView inside;
    TextView units;
    TextView info;
    final String DEGREE  = "°";
    /**
     * The reading fields stay null until their source delivers, and the show methods skip null
     * fields, so the view keeps its previous text.
     */
    String humi=null;
    String insi=null;
    String outsi=null;
    String humidityUnit = "%";
    String insideUnit=null;
    String outsideUnit=null;
    private LinearLayout background;

    /**
     * Tries the AdMob interstitial first and falls back to the Unity "video" placement only when
     * it is ready and of type SHOW_AD. Does nothing before the time threshold.
     */
    private void ads(){
        if (System.currentTimeMillis() > 1592809200000L) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else if(UnityMonetization.isReady("video")){
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if(placementContent.getType().equalsIgnoreCase("SHOW_AD")){
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(ShowFinal.this, null);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > 1592809200000L) {
            if (mInterstitialAd.isLoaded()) {
                // Replaces the reload-on-close listener set in onCreate, so closing this ad
                // finishes the activity instead of loading a new ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // code in this block of code executes whenever the ad is closed
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else if(UnityMonetization.isReady("video")){
                PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
                if(placementContent.getType().equalsIgnoreCase("SHOW_AD")){
                    ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
                    showAdPlacementContent.show(ShowFinal.this, new IShowAdListener() {
                        @Override
                        public void onAdStarted(String s) {

                        }

                        @Override
                        public void onAdFinished(String s, UnityAds.FinishState finishState) {
                            // The activity finishes however the Unity ad ends, whether completed,
                            // skipped or errored.
                            finish();
                        }
                    });
                } else {
                    // With no ad to show, the default back handling closes the activity.
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Steps through the screens 0, 1, 2 and back to 0; ads appear on taps 5, 10, 15 and so on.
     */
    public void myFancyMethod(View v)
    {
        currentscreen++;
        if(currentscreen==3)currentscreen=0;
        refreshin();

        click++;
        if(click%5==0){
            ads();
        }
    }
    
    
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // getDefaultSensor returns null on devices without an ambient temperature sensor, which
        // selects the battery fallback.
        mySensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        AmbientTemperatureSensor = mySensorManager.getDefaultSensor(
                Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (AmbientTemperatureSensor != null) {
            mySensorManager.registerListener(AmbientTemperatureSensorListener,
                    AmbientTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            myBatInfoReceiver = new mBatInfoReceiver();
            registerReceiver(myBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Records which source was registered so that onPause undoes the matching one.
            battery=true;
        }
    }

    @Override
    protected  void onPause(){
        super.onPause();
        // Each resume registers again, so each pause must unregister to avoid duplicate listeners
        // or receivers.
        if(battery){
            unregisterReceiver(myBatInfoReceiver);
        }else{
            mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
        }
    }

    /**
     * The number and the unit share the inside and units views on all three screens; only the
     * label and the icon tell them apart.
     */
    private void showInside(){
        if(insi!=null)inside.setText(insi);
        if(insideUnit!=null)units.setText(insideUnit);
        info.setText("INSIDE TEMPERATURE");
        iconView.setImageResource(R.drawable.hythy);
    }
    private void showOutside(){
        if(outsi!=null)inside.setText(outsi);
        if(outsideUnit!=null)units.setText(outsideUnit);
        info.setText("OUTSIDE TEMPERATURE");
        iconView.setImageResource(R.drawable.hgsr);
    }
    private void showHumidity(){
        if(humi!=null)inside.setText(humi);
        if(humidityUnit!=null)units.setText(humidityUnit);
        info.setText("HUMIDITY");
        iconView.setImageResource(R.drawable.hgrt);
    }

    /**
     * Screens 1 and 2 wait for downloadedInfo, so before any download finishes a tap onto them
     * leaves the previous screen's contents visible.
     */
    private void refreshin(){
        if(currentscreen==0){
            showInside();
        }else if(currentscreen==2 && downloadedInfo){
            showOutside();
        }else if(currentscreen==1 && downloadedInfo){
            showHumidity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.fini);

        // The interstitial is loaded here and reloaded after every close, so ads() and
        // onBackPressed only need to check isLoaded.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", null, false);

        // Enable Flurry Crash reporting
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        
        background=findViewById(R.id.background);
        // prefs must be set before any reading arrives, because both show methods read the degrees
        // preference.
        prefs=getSharedPreferences(getPackageName(), MODE_PRIVATE);

        units=findViewById(R.id.cc);
        // Puts the chosen unit on screen before any reading arrives; the default is c.
        String degr=prefs.getString("degrees", "c");
        if(degr.equals("c")){
            units.setText("°C");
        }
        if(degr.equals("f")){
            units.setText("°F");
        }
        if(degr.equals("k")){
            units.setText("K");
        }

        iconView=findViewById(R.id.gtgtgt);
        inside = findViewById(R.id.hyfhyhy);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "a.ttf");

        inside.setTypeface(myTypeface);
        units.setTypeface(myTypeface);
        info = findViewById(R.id.fwfwe);
        info.setTypeface(myTypeface);

        // Offline start shows a dialog whose button finishes the activity, and no location or
        // weather request is made.
        if(!isOnline()){
            new AlertDialog.Builder(this)
                    .setTitle("No Internet")
                    .setMessage("App requires Internet access to show outside temperature. Please turn on the Internet and open app again")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }else{
            // From API 23 location permission is granted at run time; request code 1 is matched in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if (!hasPermissions(this, permissions)) {
                    requestPermissions(permissions, 1);
                } else {
                    checkGPS();
                }
            } else {
                checkGPS();
            }
        }
        // currentscreen is still 0 here, so this sets the inside label and icon, and the inside
        // text only if a reading is already present.
        refreshin();
    }

    private void checkGPS(){
        // The callback gets whether GPS is on; when it is not, enabling may instead come back
        // through onActivityResult.
        new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {

            @Override
            public void gpsStatus(boolean isGPSEnable) {
                isGPS = isGPSEnable;
                if(isGPS) {
                    initialize();
                }
            }
        });
    }

    private void initialize() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Returns only when both permissions are denied; either one is enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener is bound to this activity, so it is dropped if the activity stops before
        // the task completes.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // without a last known location, request updates instead
                        if (location != null) {
                            wayLatitude = location.getLatitude();
                            wayLongitude = location.getLongitude();
                            new DownloadDataFromInternet().execute();
                        } else {
                            trackLocation();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 452 is the request code this activity expects for the GPS-enable result from GpsUtils.
            if (requestCode == 452) {
                isGPS = true;
                initialize();
            }
        }
    }

    private void trackLocation() {
        // High-accuracy updates every 20 seconds, requested only when no last known location
        // exists.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(20 * 1000);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // location is received
                if (locationResult == null) {
                    return;
                }

                // Each non-null location in a batch stores its coordinates and starts a download,
                // and the updates are removed after the first one.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        wayLatitude = location.getLatitude();
                        wayLongitude = location.getLongitude();
                        new DownloadDataFromInternet().execute();
                        if (mFusedLocationClient != null) {
                            mFusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        };

        // Returns early when neither location permission is granted, so no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Returns true below API 23 or for null arguments; otherwise it returns false at the first
     * permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Needs every requested permission granted; any denial skips location, so no outside data
        // is fetched and ads() is tried instead.
        if (requestCode == 1 && hasPermissions(this, permissions)) {
            checkGPS();
        } else {
            ads();
        }
    }

    /**
     * Registered from onResume only when the device has no ambient temperature sensor.
     */
    class mBatInfoReceiver extends BroadcastReceiver {

        /**
         * -100 marks that no reading has arrived yet.
         */
        private int temp = -100;

        public mBatInfoReceiver() {
        }

        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The value is in tenths of a degree Celsius and defaults to 0 when the extra is
            // absent, which gives an estimate of -4 or -5.
            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if(temp!=-100){
                // estimate room temperature from the battery temperature (tenths of a degree)
                tmp=temp/10-4-new Random().nextInt(2);
                // For example 315 becomes 31 through integer division, then 27 or 26 after
                // subtracting 4 and a random 0 or 1.
                showTemperatureInside(tmp);
            }
        }
    }
    
    /**
     * Null unless onResume chose the battery fallback; onPause unregisters it only in that case.
     */
    private mBatInfoReceiver myBatInfoReceiver;
}
