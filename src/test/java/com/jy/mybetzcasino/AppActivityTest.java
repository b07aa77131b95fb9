package com.jy.mybetzcasino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.InsetsController;
import android.view.InsetsSource;
import android.view.InsetsState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.WindowInsets;
import android.widget.ImageView;

import com.cocos.service.SDKWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    static AppActivity launch(Intent intent) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void launchSetsUpAndCoversTheWindowWithTheSplash() {
        AppActivity activity = launch();
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, SDKWrapper.shared().getActivity());

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout splash = (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(Color.parseColor("#111111"), ((ColorDrawable) splash.getBackground()).getColor());
        assertEquals(decor.getWidth(), splash.getWidth());
        assertEquals(decor.getHeight(), splash.getHeight());
        assertEquals(2, splash.getChildCount());

        // Portrait default config: ratio 0.33 + 0.3 and offsetY 3; the second image 0.05 wider.
        float ratio = (float) (0.33 + 0.3);
        int w = splash.getWidth(), h = splash.getHeight();
        assertTrue(w > 0 && h > 0);
        assertPlaced(AppActivity.calculateImageMargin(w, h, 240, 120, ratio, ratio, 3), splash.getChildAt(0));
        assertPlaced(AppActivity.calculateImageMargin(w, h, 200, 40, ratio + 0.05f, ratio + 0.05f, -8), splash.getChildAt(1));
    }

    @Test
    public void keyboardShownThenHiddenReachesTheScripts() throws Exception {
        AppActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        setIme(decor, true);
        List<JSONObject> shown = Scripts.events("showKeyboard");
        assertEquals(300, shown.get(shown.size() - 1).getInt("keyboardHeight"));
        setIme(decor, false);
        List<JSONObject> hidden = Scripts.events("showKeyboard");
        assertEquals(0, hidden.get(hidden.size() - 1).getInt("keyboardHeight"));
    }

    /** Plays the window manager: shows or hides a 300 px IME at the window's bottom. */
    static void setIme(View decor, boolean visible) {
        InsetsController controller = decor.getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(controller.getState(), true);
        state.getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime())
                .setFrame(new Rect(0, decor.getHeight() - 300, decor.getWidth(), decor.getHeight()))
                .setVisible(visible);
        controller.onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertPlaced(int[] expected, View image) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) image.getLayoutParams();
        assertArrayEquals(expected, new int[] {p.width, p.height, p.leftMargin, p.topMargin});
        assertEquals(ImageView.class, image.getClass());
    }
}
