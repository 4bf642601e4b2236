/*
 * Robolectric tests of ShowFinal's outside readings. A local WeatherServer answers the weather
 * requests, which reach it through the JVM's HTTP proxy properties. Each test checks the screens
 * that taps on the background step through. Location permission is granted, and AsyncTask work
 * runs on the calling thread, so a download ends before the test goes on. Every test must call
 * serve, because stopServer stops the server and clears the proxy settings afterwards.
 */
package us.ElsaTra.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ElsaTra.Thermometer.AppTest.text;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import java.io.IOException;
import openweathermap.WeatherServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** ShowFinal against the weather stand-in in stubs/, which the JVM's proxy settings point the app at. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private WeatherServer server;
    private LocationManager locationManager;

    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppTest.LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void serve(String... keys) throws IOException {
        // Port 0 takes a free port; only the given keys are accepted and any other gets 401.
        server = new WeatherServer(0, keys);
        server.addReading(48.21, 16.37, 20, 100);
        server.addReading(40.71, -74.01, 31, 55);
        // 16.85 °C is sent as 290 K, and shown in K it reads 290.
        server.addReading(51.51, -0.13, 16.85, 80);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    private static Location at(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** ShowFinal started in the given unit, with the phone's last known location, if any. */
    private ShowFinal start(String degrees, Location lastKnown) {
        // commit, unlike apply, writes the unit before the activity is built, in the package-named
        // file that MainActivity also uses.
        RuntimeEnvironment.getApplication().getSharedPreferences("us.ElsaTra.Thermometer", Context.MODE_PRIVATE)
                .edit().putString("degrees", degrees).commit();
        ActivityController<ShowFinal> controller = Robolectric.buildActivity(ShowFinal.class);
        locationManager = AppTest.locationManager(controller.get(), true);
        // The last known fix is set before setup, when ShowFinal asks for it; null leaves it to
        // the first location update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void tap(ShowFinal activity, String screen, String value, String unit) {
        activity.findViewById(R.id.background).performClick();
        assertEquals(screen, text(activity, R.id.fwfwe));
        assertEquals(value, text(activity, R.id.hyfhyhy));
        assertEquals(unit, text(activity, R.id.cc));
    }

    @Test
    public void lastKnownLocationGivesHumidityAndOutsideOnTheTappedScreens() throws IOException {
        serve("YOUR_OPENWEATHERMAP_API_KEY_1");
        // 48.2, 16.4 is nearest to the 48.21, 16.37 reading, which gives humidity 100 and 20 °C;
        // the third tap returns to the inside screen.
        ShowFinal activity = start("c", at(48.2, 16.4));
        tap(activity, "HUMIDITY", "100", "%");
        tap(activity, "OUTSIDE TEMPERATURE", "20", "°C");
        activity.findViewById(R.id.background).performClick();
        assertEquals("INSIDE TEMPERATURE", text(activity, R.id.fwfwe));

        activity = start("f", at(40.7, -74.0));
        tap(activity, "HUMIDITY", "55", "%");
        // 31 °C is 31 × 1.8 + 32 = 87.8 °F, shown as 88.
        tap(activity, "OUTSIDE TEMPERATURE", "88", "°F");
        activity = start("k", at(51.5, -0.1));
        activity.findViewById(R.id.background).performClick();
        tap(activity, "OUTSIDE TEMPERATURE", "290", "K");
    }

    @Test
    public void theThirdKeyIsTriedAfterTwoRefusals() throws IOException {
        // Only the third key is accepted, so a reading arrives only if the app goes on after two
        // 401 answers.
        serve("YOUR_OPENWEATHERMAP_API_KEY_3");
        ShowFinal activity = start("c", at(40.7, -74.0));
        activity.findViewById(R.id.background).performClick();
        tap(activity, "OUTSIDE TEMPERATURE", "31", "°C");
    }

    @Test
    public void whenEveryKeyIsRefusedTheScreensOpenWithTheTextAsItWas() throws IOException {
        // With no keys, every request gets 401. The screens still switch, but the value stays
        // empty, and the outside screen keeps the humidity screen's %.
        serve();
        ShowFinal activity = start("c", at(48.2, 16.4));
        tap(activity, "HUMIDITY", "", "%");
        tap(activity, "OUTSIDE TEMPERATURE", "", "%");
    }

    @Test
    public void withoutALastKnownLocationTheFirstUpdateStartsTheDownload() throws IOException {
        serve("YOUR_OPENWEATHERMAP_API_KEY_1");
        ShowFinal activity = start("c", null);
        shadowOf(locationManager).simulateLocation(at(48.2, 16.4));
        shadowOf(Looper.getMainLooper()).idle();
        // No update listener is left after the first fix, so updates stop once a location has come
        // in.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        activity.findViewById(R.id.background).performClick();
        tap(activity, "OUTSIDE TEMPERATURE", "20", "°C");
    }
}
