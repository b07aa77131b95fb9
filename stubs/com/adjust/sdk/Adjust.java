// Stand-in for the Adjust attribution SDK: no attribution server is reached. A config with an app
// token starts a session that succeeds and gives this install an adid made here; a config without
// one fails.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static String adid;

    public static void initSdk(AdjustConfig config) {
        if (config.appToken == null || config.appToken.isEmpty()) {
            AdjustSessionFailure failure = new AdjustSessionFailure();
            failure.message = "Missing App Token";
            failure.timestamp = String.valueOf(System.currentTimeMillis());
            failure.adid = adid;
            if (config.failedListener != null) config.failedListener.onSessionTrackingFailed(failure);
            return;
        }
        Log.i("Adjust", "Session for app token " + config.appToken + " in " + config.environment);
        if (adid == null) adid = UUID.randomUUID().toString().replace("-", "");
        AdjustSessionSuccess success = new AdjustSessionSuccess();
        success.adid = adid;
        if (config.succeededListener != null) config.succeededListener.onSessionTrackingSucceeded(success);
    }

    /**
     * Calls back at once, with null before any session succeeds; the real SDK calls back once an
     * adid exists.
     */
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }
}
