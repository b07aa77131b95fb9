// Stand-in for Firebase Crashlytics: no crash reports are sent; custom keys go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        // Only logs the pair; the real Crashlytics attaches the key to later crash reports.
        Log.i("FirebaseCrashlytics", key + " = " + value);
    }
}
