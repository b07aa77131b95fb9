/*
 * Tests that launch AppActivity under Robolectric and check what reaches the scripts and the
 * window: deep links, rotation, keyboard height and the splash overlay. Each test starts the
 * activity through start or launch, drives it with controller calls or setIme, and then calls
 * idle. The scripts' game thread is the main looper in these stubs, so events are logged only once
 * the looper is idled. Scripts.events then reads the events back. splashOf and assertSplash check
 * the splash against AppActivity.calculateImageMargin itself, so expectations follow that method
 * rather than fixed pixels. launch and idle are shared with JsbBridgeTest.
 */
package com.jy.mybetzcasino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.InsetsController;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cocos.service.SDKWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * setup() takes the activity through create, start, resume and becoming visible. The idle
     * after it runs what those steps posted, so callers see the state after the launch work and
     * any launch-time events.
     */
    static ActivityController<AppActivity> start(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return controller;
    }

    static AppActivity launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /**
     * A VIEW intent carrying the URI as its data, the shape in which a tapped link arrives.
     */
    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Runs every task now due on the paused main looper. Script events and splash changes posted
     * there appear only after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash that covers the window, or null when none is shown. */
    static FrameLayout splashOf(AppActivity activity) {
        // Only the decor view's direct children are searched, and the splash is told apart by its
        // solid background color alone.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout found = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) child.getBackground()).getColor() == Color.parseColor("#111111")) {
                // A second child of that color fails the test, so a splash added again without the
                // first being removed is caught.
                assertNull("one splash at a time", found);
                found = (FrameLayout) child;
            }
        }
        return found;
    }

    /** Both images sized and placed as calculateImageMargin computes, the second 0.05 wider. */
    static void assertSplash(FrameLayout splash, float min, float max, int offsetY, int offsetY1) {
        // The size comes from the laid-out splash, so layout must already have run; a zero size
        // fails here before any margin is compared.
        int w = splash.getWidth(), h = splash.getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals(2, splash.getChildCount());
        // The splash's own measured size goes in, so the expected numbers follow the window the
        // test runs in. The offsets are passed separately because the two images use different
        // ones.
        assertPlaced(AppActivity.calculateImageMargin(w, h, 240, 120, min, max, offsetY), splash.getChildAt(0));
        assertPlaced(AppActivity.calculateImageMargin(w, h, 200, 40, min + 0.05f, max + 0.05f, offsetY1), splash.getChildAt(1));
    }

    static void assertPlaced(int[] expected, View image) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) image.getLayoutParams();
        // calculateImageMargin's result is compared in the order width, height, left margin, top
        // margin against the image's layout params.
        assertArrayEquals(expected, new int[] {p.width, p.height, p.leftMargin, p.topMargin});
        // The class is compared exactly, so a subclass of ImageView fails too.
        assertEquals(ImageView.class, image.getClass());
    }

    @Test
    public void launchSetsUpAndCoversTheWindowWithTheSplash() {
        AppActivity activity = launch();
        // Launch must register the same activity both as AppActivity's instance and with the SDK
        // wrapper, which keeps whatever init gave it.
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, SDKWrapper.shared().getActivity());

        FrameLayout splash = splashOf(activity);
        View decor = activity.getWindow().getDecorView();
        // The splash must cover the whole decor view in both directions.
        assertEquals(decor.getWidth(), splash.getWidth());
        assertEquals(decor.getHeight(), splash.getHeight());
        // Portrait default config: ratio 0.33 + 0.3 and offsetY 3; the second image offset 0 - 8.
        float ratio = (float) (0.33 + 0.3);
        // The ratio is summed as doubles and narrowed once. Adding 0.33f and 0.3f as floats can
        // round to a different float, and so to a different pixel.
        assertSplash(splash, ratio, ratio, 3, -8);
    }

    @Test
    public void linksAtLaunchAndThroughOnNewIntentReachTheScripts() throws Exception {
        // One link arrives at launch and a second through onNewIntent on the running activity.
        // Both must give a schemeOpen event, in that order.
        ActivityController<AppActivity> controller = start(link("mybetzcasino://room?id=7"));
        controller.newIntent(link("mybetzcasino://table?seat=2"));
        idle();

        List<JSONObject> opened = Scripts.events("schemeOpen");
        assertEquals(2, opened.size());
        assertEquals("//room?id=7", opened.get(0).getString("schemeSpecificPart"));
        assertEquals("id=7", opened.get(0).getString("query"));
        assertEquals("//table?seat=2", opened.get(1).getString("schemeSpecificPart"));
        assertEquals("seat=2", opened.get(1).getString("query"));
        // Only the latest link is kept: getSchemeStr must equal the second event's JSON text.
        assertEquals(opened.get(1).toString(), JsbBridge.getSchemeStr());
    }

    @Test
    public void linksOfOtherSchemesAreIgnored() throws Exception {
        // This is read before launch, so the check below proves that none of the three intents
        // changed it, whatever earlier tests left there.
        String before = JsbBridge.getSchemeStr();
        ActivityController<AppActivity> controller = start(link("https://example.com/room?id=7"));
        controller.newIntent(link("otherscheme://room?id=8"));
        // A MAIN intent has no data at all, which covers the case of a null URI.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        idle();

        assertTrue(Scripts.events("schemeOpen").isEmpty());
        assertEquals(before, JsbBridge.getSchemeStr());
    }

    @Test
    public void scriptsShowTheirOwnSplashAndCloseIt() {
        AppActivity activity = launch();
        // The JSON's offsetY reaches only the first image; the second keeps the portrait -8.
        JsbBridge.showSplash("{\"min_width_ratio\":0.5,\"max_width_ratio\":0.6,\"offsetY\":1}");
        idle();
        assertSplash(splashOf(activity), 0.5f, 0.6f, 1, -8);

        JsbBridge.closeSplash();
        idle();
        // After closeSplash and idle, no splash child may remain on the decor.
        assertNull(splashOf(activity));
    }

    @Test
    public void rotationReachesTheScriptsAndLaysOutAShownSplashAgain() throws Exception {
        ActivityController<AppActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        // Switches to landscape and delivers the change. The splash shown at launch must then be
        // laid out again with the landscape defaults.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // The first rotationApp event of this test reports isLand as true.
        assertTrue(Scripts.events("rotationApp").get(0).getBoolean("isLand"));
        // Landscape default config: ratio 0.33 and offsetY 3; the second image offset 1 - 8.
        assertSplash(splashOf(controller.get()), 0.33f, 0.33f, 3, -7);

        // The splash is closed before rotating back, so the portrait change must not bring it
        // back.
        JsbBridge.closeSplash();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        assertFalse(Scripts.events("rotationApp").get(1).getBoolean("isLand"));
        assertNull(splashOf(controller.get()));
    }

    @Test
    public void keyboardShownThenHiddenReachesTheScripts() throws Exception {
        AppActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        // Shows a 300 px keyboard over a 48 px bar. setIme idles, so the events are already
        // logged.
        setIme(decor, true);
        List<JSONObject> shown = Scripts.events("showKeyboard");
        // The decor view sends the whole IME inset, the observer the part above the 48 px bar.
        assertEquals(300, shown.get(shown.size() - 2).getInt("keyboardHeight"));
        // Worked number: 300 - 48 = 252 for the second event of the pair.
        assertEquals(252, shown.get(shown.size() - 1).getInt("keyboardHeight"));
        assertEquals(300, JsbBridge.getKeyboardH());
        // The view height sent is the full decor height, not reduced by the keyboard.
        assertEquals(decor.getHeight(), JsbBridge.getViewH());

        setIme(decor, false);
        List<JSONObject> hidden = Scripts.events("showKeyboard");
        // Hiding adds exactly one event, with height 0, and the bridge's stored height drops back
        // to 0.
        assertEquals(shown.size() + 1, hidden.size());
        assertEquals(0, hidden.get(hidden.size() - 1).getInt("keyboardHeight"));
        assertEquals(0, JsbBridge.getKeyboardH());
    }

    @Test
    public void keyboardIsNotReportedWhilePaused() throws Exception {
        ActivityController<AppActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        View decor = controller.get().getWindow().getDecorView();
        // The keyboard is shown while resumed and hidden after pause; that hide must add no event.
        setIme(decor, true);
        controller.pause();
        int before = Scripts.events("showKeyboard").size();
        setIme(decor, false);
        assertEquals(before, Scripts.events("showKeyboard").size());

        controller.resume();
        setIme(decor, true);
        List<JSONObject> resumed = Scripts.events("showKeyboard");
        // Showing it again after resume gives the usual pair of events. The second of them, at
        // index before + 1, is the 252 px one.
        assertEquals(before + 2, resumed.size());
        assertEquals(252, resumed.get(before + 1).getInt("keyboardHeight"));
    }

    /** Plays the window manager: a 48 px navigation bar, and a 300 px IME shown or hidden over it. */
    static void setIme(View decor, boolean visible) {
        // The insets are pushed through the view root's InsetsController, as the window manager
        // would, so the app's own inset listeners run.
        InsetsController controller = decor.getViewRootImpl().getInsetsController();
        // Starts from a copy of the current state, so the sources the test does not set are kept.
        InsetsState state = new InsetsState(controller.getState(), true);
        int w = decor.getWidth(), h = decor.getHeight();
        int nav = WindowInsets.Type.navigationBars();
        // The bar is set visible on every call, so there is always a 48 px bar to subtract,
        // whether the keyboard shows or not.
        state.getOrCreateSource(InsetsSource.createId(null, 0, nav), nav)
                .setFrame(new Rect(0, h - 48, w, h)).setVisible(true);
        // Both frames are anchored at the bottom of the decor: the keyboard spans the last 300 px
        // and so covers the bar's 48.
        state.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime())
                .setFrame(new Rect(0, h - 300, w, h)).setVisible(visible);
        controller.onStateChanged(state);
        idle();
    }
}
