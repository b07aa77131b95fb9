/*
 * Turns logged scripts back into events. The bridge stub logs every script it is handed, and each
 * event is a JSBridge.callByNative call naming java-NAME with a quoted JSON text. events parses
 * the matching lines so far; await repeats that between looper turns until a finishing event shows
 * up.
 */
package com.jy.mybetzcasino;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Reads the events that the engine stand-in was given, as the scripts would receive them. */
final class Scripts {
    private Scripts() {
    }

    /** The JSON of each java-NAME event so far, oldest first. */
    static List<JSONObject> events(String name) throws JSONException {
        String head = "JSBridge.callByNative('java-" + name + "', '";
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            if (item.msg.startsWith(head)) {
                // Drops the head and the closing quote and parenthesis. replaceAll then turns each
                // backslash pair into its second character, so {\"k\":1} reads as {"k":1}.
                String json = item.msg.substring(head.length(), item.msg.length() - 2);
                found.add(new JSONObject(json.replaceAll("\\\\(.)", "$1")));
            }
        }
        return found;
    }

    /** Runs the game thread until a java-NAME event that is done arrives (10 s at most). */
    static List<JSONObject> await(String name, Predicate<JSONObject> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        List<JSONObject> found = events(name);
        while (found.stream().noneMatch(done) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            found = events(name);
        }
        return found;
    }
}
