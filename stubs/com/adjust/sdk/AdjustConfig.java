// Stand-in for the Adjust attribution SDK's config (see Adjust).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnSessionTrackingSucceededListener succeededListener;
    OnSessionTrackingFailedListener failedListener;

    /**
     * The context is ignored here; the real config keeps it for the SDK.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /** The stand-in logs only its session line, whatever the level. */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        succeededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        failedListener = listener;
    }
}
