/*
 * The printed lines are read back from the log because the bridge stub writes each script it is
 * handed under its TAG. Every script the launch produced therefore appears in order, including the
 * ones posted to the looper.
 */
package com.jy.mybetzcasino;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: AppActivity from the launcher intent, or from the VIEW
 * intent of the link given as -Dlink. The main looper then runs for a second, and the scripts the
 * engine would get are printed. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Robolectric.buildActivity(AppActivity.class, intent).setup();
        // idleFor moves the looper clock forward one second and runs every task due in it, so work
        // delayed up to a second after launch still reaches the log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            System.out.println(item.msg);
        }
    }
}
