// Stand-in for the Facebook SDK: there is no Facebook server; the login runs through
// LoginManager and CallbackManager.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /** Nothing to set up: the stand-in reads no app id and reaches no server. */
    public static void sdkInitialize(Context context) {
    }
}
