/*
 * Robolectric tests that drive ShowFinal, and the launcher that feeds it, through a simulated
 * phone: sensor and battery readings, the chosen unit, taps, the back key, a missing network, the
 * location permission and a GPS that is off. Ad readiness lives in static flags on InterstitialAd
 * and UnityMonetization that outlast a single test, so noAdReady clears both before each one. A
 * test makes an ad ready only through its own makeReady call. WeatherTest reuses LOCATION, text
 * and locationManager.
 */
package us.ElsaTra.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.services.monetization.UnityMonetization;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Order matters: the permission test compares this array, element by element, with what
     * ShowFinal requested.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void noAdReady() {
        InterstitialAd.makeReady(false);
        UnityMonetization.makeReady(false);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The ready flag is static and shared by every InterstitialAd, so a throwaway instance with a
     * null context reports whether the app's ad is ready. It turns false once ShowFinal has shown
     * it.
     */
    static boolean interstitialReady() {
        return new InterstitialAd(null).isLoaded();
    }

    /**
     * Switches the GPS provider in Robolectric's location manager; callers do this before setup so
     * ShowFinal sees the state from its first check.
     */
    static LocationManager locationManager(Activity activity, boolean gpsOn) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return manager;
    }

    /** Started with an ambient sensor that reads celsius, in the unit saved by the launcher's button. */
    static ShowFinal sensorReading(int button, float celsius) {
        // Clicking the launcher's button saves its tag under degrees and starts ShowFinal; the
        // started intent is taken here to build ShowFinal as the launcher would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        ActivityController<ShowFinal> controller =
                Robolectric.buildActivity(ShowFinal.class, shadowOf(main).getNextStartedActivity());
        // The sensor is added before setup so ShowFinal finds it when it starts listening; the
        // reading is sent only after setup, when a listener is there to receive it.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(sensor);
        controller.setup();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{celsius}).build());
        return controller.get();
    }

    @Test
    public void startShowsInsideScreenFullScreenInCelsiusWithTheFont() {
        ShowFinal activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        assertEquals(R.id.background, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("INSIDE TEMPERATURE", text(activity, R.id.fwfwe));
        assertEquals("°C", text(activity, R.id.cc));
        // A typeface other than the default shows that a custom font was set on the reading.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.hyfhyhy)).getTypeface());
    }

    @Test
    public void launcherButtonStoresTheUnitAndShowFinalShowsSensorReadingsInIt() {
        // 23.4 °C is 23.4 × 9/5 + 32 = 74.12 °F, shown as 74; below, 20 °C is 293.15 K, shown as
        // 293, and 23.4 °C is shown as 23.
        ShowFinal activity = sensorReading(R.id.f, 23.4f);
        assertEquals("f", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("degrees", null));
        assertEquals("74", text(activity, R.id.hyfhyhy));
        assertEquals("°F", text(activity, R.id.cc));
        activity = sensorReading(R.id.k, 20f);
        assertEquals("293", text(activity, R.id.hyfhyhy));
        assertEquals("K", text(activity, R.id.cc));
        assertEquals("23", text(sensorReading(R.id.c, 23.4f), R.id.hyfhyhy));
    }

    @Test
    public void withoutSensorTheBatteryEstimatesInsideUntilPaused() {
        ActivityController<ShowFinal> controller = Robolectric.buildActivity(ShowFinal.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 300 is 30.0 °C; the test accepts
        // 25 or 26 as the inside estimate, once the idle has delivered the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        shadowOf(app.getMainLooper()).idle();
        String shown = text(controller.get(), R.id.hyfhyhy);
        assertTrue(shown, Arrays.asList("25", "26").contains(shown));
        // After pause, a 50.0 °C battery must leave the text unchanged.
        controller.pause();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 500));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(shown, text(controller.get(), R.id.hyfhyhy));
    }

    @Test
    public void everyFifthTapRunsTheAdLogic() {
        ShowFinal activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        // Both ads are made ready after setup, since noAdReady cleared them; taps one to four must
        // leave the interstitial unshown.
        InterstitialAd.makeReady(true);
        UnityMonetization.makeReady(true);
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.background).performClick();
        assertTrue(interstitialReady());
        // The fifth tap shows the interstitial, clearing its flag, while the Unity video stays
        // ready. The tenth tap shows the video. At the fifteenth, with nothing ready, the activity
        // must keep running.
        activity.findViewById(R.id.background).performClick();
        assertFalse(interstitialReady());
        assertTrue(UnityMonetization.isReady("video"));
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.background).performClick();
        assertFalse(UnityMonetization.isReady("video"));
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.background).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesAfterAReadyAdOrAtOnce() {
        ShowFinal activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        InterstitialAd.makeReady(true);
        UnityMonetization.makeReady(true);
        // With both ready, back shows the interstitial and finishes; the Unity flag stays true,
        // which the third activity below depends on.
        activity.onBackPressed();
        assertFalse(interstitialReady());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        // Only the Unity video is ready here, left over from the block above, so back must show it
        // and then finish.
        activity.onBackPressed();
        assertFalse(UnityMonetization.isReady("video"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsADialogThatCloses() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before ShowFinal starts, so its first check already sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShowFinal activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationPermissionIsAskedThenGrantedStartsLocationElseAds() {
        ShowFinal activity = Robolectric.buildActivity(ShowFinal.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(request.requestedPermissions));
        LocationManager manager = locationManager(activity, true);
        InterstitialAd.makeReady(true);
        // A denial, with an interstitial ready, must show that ad and register no GPS listener.
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(interstitialReady());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        // The permissions are granted in the shadow application as well as in the result passed
        // in, so any system check agrees. Exactly one GPS listener must follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
    }

    @Test
    public void gpsOffAsksForLocationSettingsAndGoesOnOnlyWhenTurnedOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Each result gets a fresh activity. GPS is off before setup, so ShowFinal asks for the
        // location settings with code 452 at once.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            ActivityController<ShowFinal> controller = Robolectric.buildActivity(ShowFinal.class);
            LocationManager manager = locationManager(controller.get(), false);
            ShowFinal activity = controller.setup().get();
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
            assertEquals(452, asked.requestCode);
            // Only RESULT_OK must lead to one GPS listener; a cancel leaves none, though the
            // provider is off in both runs.
            shadowOf(activity).receiveResult(asked.intent, result, null);
            assertEquals(result == Activity.RESULT_OK ? 1 : 0, shadowOf(manager).getLocationUpdateListeners().size());
        }
    }
}
