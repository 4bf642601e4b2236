package us.ElsaTra.Thermometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: the user picks °C, °F or K, stored as "degrees" (the button's tag c, f or k) in the
 * preferences that ShowFinal reads, and ShowFinal opens.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    /**
     * A button's tag must be a String; any other type fails the cast.
     */
    public void choose(View v) {
        // apply writes to disk later, but the value is already in memory when ShowFinal reads it.
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                .putString("degrees", (String) v.getTag()).apply();
        startActivity(new Intent(this, ShowFinal.class));
    }
}
