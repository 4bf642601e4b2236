package us.ElsaTra.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Checks that the GPS is on. When it is off the user is asked to turn location on in the system's
 * settings, and the activity gets the answer in onActivityResult with request code 452.
 */
public class GpsUtils {

    private final Activity activity;

    public GpsUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calls the listener only when GPS is already on; otherwise it is never called, and the
     * activity's onActivityResult must handle request code 452.
     */
    public void turnGPSOn(onGpsListener listener) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.gpsStatus(true);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 452);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
