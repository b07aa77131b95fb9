// Stand-in for the Cocos engine's helper: the engine's game thread is the one main looper here.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    /** Runs the task later on the game thread, which is the main looper in this stand-in. */
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
