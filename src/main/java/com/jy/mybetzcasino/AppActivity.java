/*
 * Hosts the Cocos game activity and links Android lifecycle events, keyboard insets, a splash
 * overlay, deep links and login results to the script side through JsbBridge. onCreate first
 * initialises SDKWrapper, the Google and Facebook login helpers and JsbBridge, then stores the
 * static instance. It then installs two inset listeners, one on the decor view and one through
 * KeyboardHeightObserver on the content view, records the orientation, shows the default splash
 * and handles the launch intent. The observer runs only between onResume and onPause. Splash state
 * lives in static fields shared by showSplash, closeSplash and onConfigurationChanged, and
 * lifecycle callbacks are forwarded to SDKWrapper.
 */
package com.jy.mybetzcasino;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * Null until onCreate has run its init calls; being static, each newly created activity
     * overwrites it.
     */
    private static AppActivity instance;
    public static AppActivity getInstance() {
        return instance;
    }

    /**
     * Turns the window insets of one view into keyboard callbacks; start and stop are guarded by
     * started, so calling either twice has no extra effect.
     */
    public static final class KeyboardHeightObserver {
        private final View rootView;
        private final KeyboardHeightListener listener;
        private boolean started;

        /**
         * Kept as one Runnable so that stop can remove exactly the callback that start posted; it
         * rechecks started, so a run that happens after stop does nothing.
         */
        private final Runnable requestInsets;

        public KeyboardHeightObserver(View rootView, KeyboardHeightListener listener) {
            this.rootView = rootView;
            this.listener = listener;
            this.requestInsets = () -> {
                if (started) ViewCompat.requestApplyInsets(this.rootView);
            };
        }

        public void start() {
            if (started) return;
            started = true;
            
            // Worked example: with a visible keyboard whose bottom inset is 900 and a navigation
            // bar of 126, the listener receives imeHeight 900 and adjustedPx 774. When the
            // keyboard is hidden, both values are 0. Math.max keeps adjustedPx from going negative
            // when the navigation bar is taller than the keyboard inset.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int imeHeight = imeVisible ? imeInsets.bottom : 0;
                int adjustedPx = imeVisible ? Math.max(0, imeInsets.bottom - nav.bottom) : 0;
                
                listener.onKeyboardChanged(imeVisible, imeHeight, adjustedPx);
                return insets;
            });
            
            // Requesting insets right away reports the current keyboard state without waiting for
            // the next change. A view that is not yet attached holds the posted request until it
            // is attached.
            if (ViewCompat.isAttachedToWindow(rootView)) {
                requestInsets.run();
            } else {
                rootView.post(requestInsets);
            }
        }

        /**
         * Removes any still-pending request along with the listener, so no keyboard reports arrive
         * while the activity is paused.
         */
        public void stop() {
            if (!started) return;
            started = false;
            rootView.removeCallbacks(requestInsets);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, null);
        }
    }

    /**
     * All values are in pixels: whether the keyboard is visible, the raw bottom IME inset, and
     * that inset minus the navigation bar's bottom inset.
     */
    public interface KeyboardHeightListener {
        void onKeyboardChanged(boolean visible, int imeHeightPx, int adjustedPx);
    }

    /**
     * Created in onCreate; onResume and onPause check it for null before starting or stopping it.
     */
    private KeyboardHeightObserver keyboardObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showSplash, called near the end of this method, obtains its activity through
        // SDKWrapper.shared().getActivity(), and this init call comes before it.
        SDKWrapper.shared().init(this);


        GoogleLoginManager.init(this);


        FacebookLoginManager.init(this);

        JsbBridge.init(this);

        instance = this;


        // getKeyboardHeight and getViewH both read this field, so calling either before onCreate
        // has reached this line throws a NullPointerException.
        decorView = getWindow().getDecorView();
        // Pushes the keyboard height to the script side only when it is above 0. A hidden keyboard
        // is never reported from here. The decor view then applies the insets itself.
        decorView.setOnApplyWindowInsetsListener((v, insets)  -> {
            int height = getKeyboardHeight();
            if (height > 0 ) JsbBridge.showKeyboard(height);
            return v.onApplyWindowInsets(insets);
        });
        // Reports every change, a hidden keyboard as 0, from the content view, so that the decor
        // view keeps its own listener.
        keyboardObserver = new KeyboardHeightObserver(findViewById(android.R.id.content),
                (visible, imeHeightPx, adjustedPx) -> JsbBridge.showKeyboard(adjustedPx));


        // Undefined or square orientations leave the static isLand unchanged, so it keeps the
        // value from earlier or its initial false.
        int currentOrientation = this.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
        // An empty config selects the built-in default layout; againCall false means the splash is
        // shown even though none exists yet.
        showSplash("",false);
        
        // 处理启动时的 scheme 链接
        handleDeepLink(getIntent());
    }

    /**
     * An empty key falls back to the literal token, while a null key is passed through unchanged.
     * The config uses the production environment and verbose logging, and both session listeners
     * only write to the log.
     */
    public void initAdjust(String adjustKey){
        String appToken = "".equals(adjustKey) ? "YOUR_ADJUST_APP_TOKEN" : adjustKey;

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(this, appToken, environment);

        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnSessionTrackingSucceededListener(session -> {
            Log.d("Adjust", "首次 Session 发送成功" + session.adid);
        });
        config.setOnSessionTrackingFailedListener(session -> {
            Log.e("Adjust", "首次 Session 发送失败");

            Log.e("Adjust", "Session tracking failed");
            Log.e("Adjust", "Message: " + session.message);
            Log.e("Adjust", "Timestamp: " + session.timestamp);
            Log.e("Adjust", "Will retry: " + session.willRetry);
            Log.e("Adjust", "Adid: " + session.adid);

        });

        Adjust.initSdk(config);
    }


    private View decorView;
    /**
     * 处理从 scheme 链接启动的应用
     */
    private void handleDeepLink(Intent intent) {
        // Does nothing when there is no intent or the intent carries no data URI.
        if (intent == null || intent.getData() == null) {
            return;
        }
        
        Uri data = intent.getData();
        String scheme = data.getScheme();
        
        // 检查是否是我们的自定义 scheme
        if (!"mybetzcasino".equals(scheme)) {
            return;
        }
        
        // 解析链接信息，用于打开链接
        String schemeSpecificPart = data.getSchemeSpecificPart();
        // Worked example: for a URI with the custom scheme and the form "//room/5?id=7", the
        // scheme-specific part is "//room/5?id=7" and the query is "id=7", so the query reaches
        // JsbBridge twice. When there is no "?", the query is null and the log shows "null".
        String query = data.getQuery();
        String logData = "打开链接 = "+ schemeSpecificPart+ "__" +query;
        Log.d("DeepLink", logData);
        JsbBridge.schemeOpen(schemeSpecificPart, query);
    }

    /**
     * Returns the raw bottom IME inset of the decor view, without subtracting the navigation bar
     * as the observer's adjustedPx does. Returns 0 when no root insets are available.
     */
    public int getKeyboardHeight(){
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(this.decorView);
        return rootInsets != null ? rootInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
    }

    /**
     * The value is in pixels and is 0 until the decor view has been laid out.
     */
    public int getViewH(){
        return decorView.getHeight();
    }
    /**
     * Static so that the static showSplash can read it; onCreate and onConfigurationChanged keep
     * it current.
     */
    private static boolean isLand = false;
    /**
     * The overlay FrameLayout, which is non-null only while a splash is attached; both showSplash
     * and closeSplash use it as the "shown" flag.
     */
    private static View splashView;
    /**
     * Holds the config of the last shown splash, which onConfigurationChanged reuses when it
     * re-lays out the splash.
     */
    private static String splashConfig = "";

    /**
     * 显示启动画面
     */
    public static void showSplash(String jsonConfig, boolean againCall) {
        // A re-layout call (againCall true) is skipped when no splash is currently shown.
        if (againCall && splashView == null) return;
        splashConfig = jsonConfig;
        // The removal is queued on the UI thread ahead of the runnable below, or runs at once when
        // already on it. Either way, the check at the top of that runnable normally finds
        // splashView cleared.
        closeSplash(false); // 移除已有的 splash

        Activity activity = SDKWrapper.shared().getActivity();

        activity.runOnUiThread(() -> {
            // Prevents a second overlay when another show has already attached one before this
            // runnable ran.
            if (splashView != null) return;

            // In portrait, the default width ratio becomes 0.63; in landscape it stays 0.33.
            float offset = AppActivity.isLand ?  0 : 0.3f;
            JSONObject config;
            if ("".equals(jsonConfig)) {
                try {
                    // Both ratios are equal, so the image width is fixed at that fraction of the
                    // view width whatever the image's size.
                    config = (new JSONObject()).put("min_width_ratio", 0.33 + offset).put("max_width_ratio", 0.33 + offset).put("offsetY", 3);
                } catch (JSONException e) {
                    // A malformed jsonConfig is rethrown as a RuntimeException on the UI thread.
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    config = new JSONObject(jsonConfig);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap
            // is allocated; the layout step below reads these sizes.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), R.drawable.splash, options);

            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), R.drawable.splash1, options1);


            // 创建根布局
            FrameLayout rootLayout = new FrameLayout(activity);
            rootLayout.setBackgroundColor(Color.parseColor("#111111"));
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.splash);  // 设置图片
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            ImageView imageView1 = new ImageView(activity);
            imageView1.setImageResource(R.drawable.splash1);  // 设置图片
            imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // 添加 splash 到 activity
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            // Adding the overlay to the decor view at full size lets it cover the game content.
            rootView.addView(rootLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // Set before the images are laid out, so closeSplash can remove the overlay even
            // before the posted layout step has run.
            splashView = rootLayout;

            // Posting delays the sizing until after layout; before layout, getWidth and getHeight
            // return 0.
            rootLayout.post(() -> {
                int tw = rootLayout.getWidth();
                int th = rootLayout.getHeight();

                int iw = options.outWidth;
                int ih = options.outHeight;

                int iw1 = options1.outWidth;
                int ih1 = options1.outHeight;

                // The defaults 0.7 and 0.9 apply only when a custom jsonConfig omits these keys.
                float minWidthRatio = (float) config.optDouble("min_width_ratio", 0.7);
                float maxWidthRatio = (float) config.optDouble("max_width_ratio", 0.9);
                int offsetY = config.optInt("offsetY", 0);



                int[] data = calculateImageMargin(tw, th, iw, ih, minWidthRatio, maxWidthRatio, offsetY);
                // The second image uses ratios 0.05 larger and an offsetY of -8 in portrait or -7
                // in landscape, which places it below centre. Worked example: with a vertical
                // margin of 771, top = 771 + 77 * 8 = 1387 in portrait.
                int[] data1 = calculateImageMargin(tw, th, iw1, ih1, minWidthRatio + 0.05f, maxWidthRatio+ 0.05f, (AppActivity.isLand ?  1 : 0) -8);

                int iWidth = data[0];
                int iHeight = data[1];
                int marginLeft = data[2];
                int marginTop = data[3];

                int iWidth1 = data1[0];
                int iHeight1 = data1[1];
                int marginLeft1 = data1[2];
                int marginTop1 = data1[3];


                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        iWidth,
                        iHeight
                );
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        iWidth1,
                        iHeight1
                );
                params.leftMargin = marginLeft;
                params.topMargin = marginTop;

                params1.leftMargin = marginLeft1;
                params1.topMargin = marginTop1;

                imageView.setLayoutParams(params);
                imageView1.setLayoutParams(params1);

                rootLayout.addView(imageView); // 关键：把 imageView 加到 rootLayout
                rootLayout.addView(imageView1); // 关键：把 imageView1 加到 rootLayout

            });
        });
    }

    /**
     * Returns {width, height, leftMargin, topMargin}. The image keeps its aspect ratio, and its
     * width is imgWidth/viewWidth clamped into [minWidthRatio, maxWidthRatio] of the view width.
     * minWidthRatio wins if it exceeds maxWidthRatio. For a 1080x1920 view, a 540x300 image and
     * ratios 0.63, the scale is 1.26, giving 680x378, left 200, top 771.
     */
    public static int[] calculateImageMargin(int viewWidth, int viewHeight, int imgWidth, int imgHeight, float minWidthRatio, float maxWidthRatio, int offsetY) {
        int[] data = new int[4];

        // The clamp keeps the scaled width within the given ratios of the view width.
        float scaleRatio = Math.max(Math.min((float) imgWidth / viewWidth, maxWidthRatio), minWidthRatio);

        float scale = (viewWidth * scaleRatio) / imgWidth;
        Log.d("宽度", (" " + imgWidth + " " + viewWidth + " "+ scale));


        // 缩放后的图片尺寸
        int scaledWidth = (int) (imgWidth * scale);
        int scaledHeight = (int) (imgHeight * scale);


        data[0] = scaledWidth;
        // 计算边距
        int marginLeft = (viewWidth - scaledWidth) / 2;
        data[1] = scaledHeight;
        data[2] = marginLeft;
        int marginTop = (viewHeight - scaledHeight) / 2;
        // offsetY multiplies 10% of the vertical margin, truncated to an int: positive values move
        // the image up and negative values move it down. Worked example: a margin of 771 with
        // offsetY 3 gives 771 - 77 * 3 = 540.
        data[3] = marginTop - (int) (marginTop * 0.1f) * offsetY;

        return data;

    }

    /**
     * 关闭启动画面
     */
    public static void closeSplash(boolean ah) {
        // Runs on the UI thread and does nothing when no splash is shown. Clearing splashView
        // makes later re-layout calls skip.
        SDKWrapper.shared().getActivity().runOnUiThread(() -> {
            if (splashView != null) {
                ViewGroup parent = (ViewGroup) splashView.getParent();
                if (parent != null) {
                    parent.removeView(splashView);
                }
                splashView = null;
            }
        });
    }

    /**
     * Forwards the orientation flag unchanged to JsbBridge.rotateView.
     */
    public static void rotateView(boolean isLand){
        JsbBridge.rotateView(isLand);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        // Keyboard heights are reported only while the activity is in the foreground.
        if (keyboardObserver != null) keyboardObserver.start();
    }

    @Override
    protected void onPause() {
        // The observer is detached before super.onPause runs.
        if (keyboardObserver != null) keyboardObserver.stop();
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an instance that is the root of its task passes onDestroy on to SDKWrapper.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.shared().onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        GoogleLoginManager.onActivityResult(requestCode,resultCode,data);
        // callbackManager is assigned by FacebookLoginManager.init in onCreate. Every result is
        // passed to all three handlers, and each one filters for its own requests.
        FacebookLoginManager.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        // Storing the intent makes later getIntent calls return this one rather than the launch
        // intent.
        setIntent(intent);
        // 处理从 scheme 链接获取的 intent
        handleDeepLink(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // 记录当前屏幕方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
        }
        // Runs after isLand has been updated, so the script side receives the new orientation.
        rotateView(isLand);
        // Re-lays out a shown splash for the new size, with the config it was shown with.
        showSplash(splashConfig,true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }
}
