// Stand-in for AdMob: the app's ids are placeholders and there is no network here, so nothing is set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
