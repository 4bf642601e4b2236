// Stand-in for Unity Ads' monetization: the app's game id is a placeholder and there is no network
// here, so no placement is ever ready, unless a test's own call to makeReady makes one ready.
package com.unity3d.services.monetization;

import android.app.Activity;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class UnityMonetization {
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
    }

    /**
     * Any placement id reads the same flag here.
     */
    public static boolean isReady(String placementId) {
        return ready;
    }

    public static PlacementContent getPlacementContent(String placementId) {
        return ready ? new ShowAdPlacementContent(placementId) : null;
    }

    /** For tests only; a shown ad makes it false again. */
    public static void makeReady(boolean value) {
        ready = value;
    }
}
