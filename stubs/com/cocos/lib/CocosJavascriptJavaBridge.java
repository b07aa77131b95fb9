// Stand-in for the Cocos engine's script bridge: there is no script engine, so each script that
// the app hands over is written to the log, where a run shows every event the scripts would get.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
