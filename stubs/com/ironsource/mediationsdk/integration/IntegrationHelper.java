// Stand-in for the ironSource ad SDK, which no registry here serves.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "stand-in SDK: no ad network adapters to validate");
    }
}
