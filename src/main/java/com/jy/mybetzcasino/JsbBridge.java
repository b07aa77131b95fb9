/*
 * Connects the Cocos JavaScript game layer with Android through static methods. Calls from script
 * either return a value at once (device info, clipboard text, stored deep-link data, keyboard and
 * view sizes) or start native work such as logins, file saving and downloads. Results that arrive
 * later are pushed back to script as named events, each built as a JSONObject and sent through
 * callByJs inside runOnGameThread. downloadAndUnzip chains downloadAsync, whose completion
 * callback runs unzip and then finish, with progress events sent along the way. schemeOpen and
 * getSchemeStr share the two static scheme fields, so script can read the last deep link after its
 * event has passed.
 */
package com.jy.mybetzcasino;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.util.Consumer;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnAdidReadListener;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class JsbBridge {

    private static Activity activity;

    /**
     * Last deep-link parts, written by schemeOpen on the game thread and read back by
     * getSchemeStr; both stay empty until the first schemeOpen.
     */
    public static String schemeSpecificPart = "";
    public static String queryStr = "";

    /**
     * Stores the given activity in the static field; the other methods here reach the app through
     * AppActivity.getInstance() instead.
     */
    public static void init(AppActivity mActivity) {
        activity =mActivity;
    }
    /**
     * 调用cos的js接口
     *
     * @param name      接口名称
     * @param jsonParam 接口参数
     */
    private static void callByJs(String name, JSONObject jsonParam) {
        // Builds a call such as JSBridge.callByNative('java-showKeyboard',
        // '{"keyboardHeight":300}'); both arguments are single-quoted, so each is escaped first,
        // and script receives every event name with the java- prefix.
        String js = String.format("JSBridge.callByNative('java-%s', '%s')",
                escapeJsString(name), escapeJsString(jsonParam.toString()));
        CocosJavascriptJavaBridge.evalString(js);
    }

    /**
     * Escapes text for a single-quoted JS string literal, so the evaluated script sees the same
     * characters that were passed in; null becomes an empty literal.
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // JSON text like {"m":"a\nb"} holds a real backslash followed by n; doubling it
                // gives a\\nb in the source, which script decodes back to the original
                // backslash-n, so the JSON still parses.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // These two separators count as line terminators in older JavaScript string
                // literals and would break the evaluated line, so they are written as escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Script callbacks go through this so evalString runs on the Cocos game thread rather than on
     * the download or UI thread that produced the result.
     */
    private static void runOnGameThread(Runnable run) {
        CocosHelper.runOnGameThread(run);
    }




    /* 下载并解压 */
    public static void downloadAndUnzip(String url, String zipPath, String destDir) {
        // Runs on its own thread; downloadAsync starts another worker, so this outer thread only
        // starts the download and catches errors thrown while doing so. The outcome reaches script
        // as an unZipEnd event through finish, whether the download fails, the unzip throws, or
        // both succeed.
        new Thread(() -> {
            try {
                System.out.println("开始下载");
                // The callback arrives through runOnGameThread after the final download progress
                // event, so the unzip below runs on the game thread.
                downloadAsync(url, zipPath, "downZip" , success -> {
                    if (!success) {
                        System.out.println("下载失败");
                        finish(false, "download failed", url);
                        return;
                    }

                    System.out.println("开始解压");
                    boolean unzipOk = false;
                    try {
                        // Any exception from unzip leaves unzipOk false and is reported as "unzip
                        // failed"; unzip itself returns true whenever it finishes without
                        // throwing.
                        unzipOk = unzip(zipPath, destDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("解压完成");

                    finish(unzipOk, unzipOk ? "ok" : "unzip failed", url);
                });
            } catch (Exception e) {
                e.printStackTrace();
                finish(false, e.getMessage(), url);
            }
        }).start();
    }

    /* 下载文件 */
    public static void download(String url, String dest, String eventName) {
        // Same download without a completion callback: script sees progress under eventName, but a
        // failure produces no event, only a printed stack trace.
        downloadAsync(url, dest, eventName,null);
    }

    // 异步版本，带有成功/失败回调
    @SuppressLint("CallbackMethodName")
    public static void downloadAsync(String url, String dest, String eventName, Consumer<Boolean> callback) {
        // Downloads url to dest on a named worker thread. Progress goes to script as type 0 events
        // under eventName; the callback then gets true after the last event, or false on any
        // error, and both are delivered on the game thread.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.connect();

                int code = conn.getResponseCode();
                // A non-2xx status is turned into an exception so it takes the same failure path
                // as network errors.
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP error: " + code);
                }

                // getContentLength returns -1 when the server sends no length, and that -1 is
                // passed to script as total.
                long length = conn.getContentLength();
                File out = new File(dest);
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    // The parent folder is created so FileOutputStream can open dest; if mkdirs
                    // fails, the error shows up when the file is opened.
                    parent.mkdirs();
                }

                try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                     BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(out))) {

                    byte[] data = new byte[8192];
                    long total = 0;
                    int len;
                    // Starting at 0 means the first chunk always sends progress, since the current
                    // time is far past 0.
                    long lastProgressTime = 0; // 上次更新进度的时间（毫秒）

                    while ((len = in.read(data)) != -1) {
                        fos.write(data, 0, len);
                        total += len;

                        long currentTime = System.currentTimeMillis();
                        // Throttles events by time, not by bytes; with reads finishing every 10
                        // ms, about one loop pass in ten sends an event.
                        if (currentTime - lastProgressTime >= 100) {
                            // 回调下载进度（至少间隔100毫秒）
                            long finalTotal = total;
                            runOnGameThread(() -> {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", 0);
                                    // percent carries the byte count received so far, not a ratio.
                                    jsonObject.put("percent", finalTotal);
                                    jsonObject.put("total", length);
                                    jsonObject.put("url", url);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callByJs(eventName, jsonObject);
                            });
                            lastProgressTime = currentTime; // 更新上次进度时间
                        }
                    }

                    fos.flush();
                }

                // 最后一次调用
                runOnGameThread(() -> {
                    // The closing event sets percent equal to total (both -1 when the length is
                    // unknown) and is sent before the callback, so progress ends before any
                    // chained unzip starts.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 0);
                        jsonObject.put("percent", length);
                        jsonObject.put("total", length);
                        jsonObject.put("url", url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callByJs(eventName, jsonObject);
                    if (callback != null) {
                        callback.accept(true); // 在完成后调用回调
                    }
                });
            } catch (Exception e) {
                // Connect, status, file and copy errors all end here, and the callback, if any,
                // gets false on the game thread.
                e.printStackTrace();
                runOnGameThread(() -> {
                    if (callback != null) {
                        callback.accept(false); // 在发生异常时调用回调
                    }
                });
            } finally {
                // Runs on both paths, after try-with-resources has closed the streams.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "CocosDownloadThread").start();
    }



    /* 解压 */
    private static boolean unzip(String zipPath, String destDir) throws Exception {
        // Extracts the entries of zipPath under destDir, sending a type 1 unZip event for each
        // entry it handles, and closes the ZipFile in finally even if extraction throws.
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zipPath);
        try {

            // Counts all entries, directories included, and is sent as total in each event.
            int unZipTotal = zipFile.size();

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            int unzippedCount = 0;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // 把 windows 分隔符 '\\' 替换为 '/'
                String entryName = entry.getName().replace("\\", "/");

                // The name was normalised to forward slashes just above, so new File resolves
                // Windows-style names as nested paths.
                File outFile = new File(destDir, entryName);
                // canonical 路径检查，防 zip-slip
                String canonicalDest = dest.getCanonicalPath();
                String canonicalOut = outFile.getCanonicalPath();
                // For destDir /data/res, an entry ../x resolves to /data/x and is skipped;
                // /data/res2/x is also rejected because the prefix includes the separator. Skipped
                // entries are not counted, so the final percent can stay below total.
                if (!canonicalOut.equals(canonicalDest) && !canonicalOut.startsWith(canonicalDest + File.separator)) {
                    // 跳过可疑条目
                    continue;
                }

                // Directory entries only create the folder; file entries create missing parents
                // first, since a zip need not list directory entries before their files.
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (InputStream is = zipFile.getInputStream(entry);
                         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outFile))) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);
                        }
                    }
                }
                // The count is copied into a final local because the queued lambda runs later on
                // the game thread.
                unzippedCount = unzippedCount + 1;
                int finalUnzippedCount = unzippedCount;
                runOnGameThread(() -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 1);
                        jsonObject.put("percent", finalUnzippedCount);
                        jsonObject.put("total", unZipTotal);
                        jsonObject.put("zipUrl", zipPath);
                        jsonObject.put("fileUrl",entryName);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    callByJs("unZip", jsonObject);
                });

            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /* 返回 Cocos 结果 */
    private static void finish(boolean success, String msg, String url) {
        // Reports the combined download and unzip outcome as an unZipEnd event with the success
        // flag, a message and the source url.
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("success", success);
                jsonObject.put("msg", msg);
                jsonObject.put("url", url);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            callByJs("unZipEnd", jsonObject);
        });
    }

    /**
     * 通知js键盘显示及键盘高度
     **/
    public static void showKeyboard(int keyboardHeight) {
        // Pushes the height given by the caller to script as a showKeyboard event; getKeyboardH
        // lets script read a height without waiting for an event.
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("keyboardHeight", keyboardHeight);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callByJs("showKeyboard", jsonObject);
        });
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string through the app's content resolver.
     */
    public static String getAndrid(){
        return Settings.Secure.getString(AppActivity.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    public static void initAdjust(String appToken){
        Log.d("test","初始化adjust"+appToken);
        // The token is stored as a Crashlytics custom key before setup is handed to AppActivity,
        // so later crash reports carry it.
        FirebaseCrashlytics.getInstance().setCustomKey("token",appToken);
        AppActivity.getInstance().initAdjust(appToken);
    }

    /**
     * 获取键盘高度
     **/
    public static int getKeyboardH() {
        return AppActivity.getInstance().getKeyboardHeight();
    }
    public static int getViewH(){
        // Height in pixels of the window's decor view; it is 0 before the view has been laid out.
        return AppActivity.getInstance().getWindow().getDecorView().getHeight();
    }
    public static void GoogleLogin(){
        GoogleLoginManager.login();
    }



    public static void FacebookLogin(){
        FacebookLoginManager.login();
    }



    /**
     * Google and Facebook results share the externalLoginCall event; only the platform field tells
     * them apart.
     */
    public static void GoogleLoginCall(String googleToken,String clientId,Boolean isSucceed,String msg){
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", googleToken);
                jsonObject.put("clientId", clientId);
                jsonObject.put("platform", "Google");
                jsonObject.put("isSucceed",isSucceed);
                jsonObject.put("msg",msg);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callByJs("externalLoginCall", jsonObject);
        });
    }


    /**
     * Same payload as GoogleLoginCall, with platform set to FaceBook.
     */
    public static void FaceBookLoginCall(String faceBookToken,String clientId,Boolean isSucceed,String msg){
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", faceBookToken);
                jsonObject.put("clientId", clientId);
                jsonObject.put("platform", "FaceBook");
                jsonObject.put("isSucceed",isSucceed);
                jsonObject.put("msg",msg);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callByJs("externalLoginCall", jsonObject);
        });
    }

    public static void toBrowserUrl(String url){
        // Opens url in whatever app handles ACTION_VIEW for it, started from the game thread.
        runOnGameThread(() -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            AppActivity.getInstance().startActivity(intent);
        });
    }

    public static void showSplash(String text) {
        Log.d("传入字符：",text.length()+"");
        AppActivity.showSplash(text,false);
    }
    public static void closeSplash() {
        AppActivity.closeSplash(true);
    }

    public static void copyText(String text) {
        // Replaces the primary clip with a plain-text clip labelled text.
        ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) AppActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        String res = "";
        // Only the first item is read; the result is "" when there is no clip, no item, or the
        // first item has no text.
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                Log.d("打印结果：",text != null ? text.toString() : "");
                res = text != null ? text.toString() : "";
            }
        }
        return res;
    }

    public static boolean clearZip(String zipPath) {
        File zip = new File(zipPath);
        // False both when the file is missing and when deletion fails.
        return zip.exists() && zip.delete();
    }

    /**
     * Forwards the orientation flag to script as a rotationApp event.
     */
    public static void rotateView(Boolean isLand){
        Log.e("rotateView","旋转触发"+isLand);
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLand", isLand);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callByJs("rotationApp", jsonObject);
        });
    }


    /**
     * 刷新相册：将 sourcePath 的图片拷贝到系统 Pictures 并通知媒体库刷新
     * @param sourcePath 源文件路径
     * @param saveFileName 保存文件名
     */
    public static void refreshPhoto(String sourcePath, String saveFileName) {
        // Copies an existing image into the shared Pictures collection under saveFileName.
        // Problems are only logged; nothing is returned or sent to script.
        Context context = AppActivity.getInstance();
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            Log.e("RefreshPhoto", "源文件不存在: " + sourcePath);
            return;
        }

        // 确保文件名以图片扩展名结尾
        if (!saveFileName.toLowerCase().endsWith(".png")) {
            // The check ignores case, so shot.PNG is kept, shot becomes shot.png and photo.jpg
            // becomes photo.jpg.png; the MIME type is image/png in every case.
            saveFileName += ".png";
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri imageUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 使用 MediaStore 保存
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, saveFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // IS_PENDING 1 keeps the new row hidden from other apps while its bytes are
                // written; it is set back to 0 after the copy.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                if (imageUri == null) {
                    Log.e("RefreshPhoto", "MediaStore insert 失败");
                    return;
                }

                // 拷贝文件到 Uri
                try (FileInputStream fis = new FileInputStream(sourceFile);
                     OutputStream os = resolver.openOutputStream(imageUri)) {
                    // openOutputStream may return null, which is turned into an exception and
                    // handled by the outer catch.
                    if (os == null) throw new Exception("openOutputStream 返回 null");
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = fis.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                    os.flush();
                }

                values = new ContentValues();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(imageUri, values, null, null);

                Log.i("RefreshPhoto", "保存成功: " + imageUri);

            } else {
                // Android 9 及以下直接保存到 Pictures 文件夹
                File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Goes on when Pictures already exists or mkdirs creates it; otherwise logs and
                // stops before copying.
                if (!picturesDir.exists() && !picturesDir.mkdirs()) {
                    Log.e("RefreshPhoto", "创建 Pictures 目录失败");
                    return;
                }

                File targetFile = new File(picturesDir, saveFileName);
                boolean copyres = copyFile(sourceFile, targetFile);
                Log.i("RefreshPhoto", "copyres: " + copyres + " targetFile: " + targetFile.getAbsolutePath());
                if (!copyres) return;
                // 通知媒体库刷新
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The scanner broadcast with the file's Uri makes the copy appear in gallery apps
                // on these older versions.
                Uri contentUri = Uri.fromFile(targetFile);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
                Log.i("RefreshPhoto", "保存成功: " + targetFile.getAbsolutePath());
            }

        } catch (Exception e) {
            Log.e("RefreshPhoto", "保存失败", e);
        }
    }

    /**
     * Writes data to filePath, replacing any existing file and creating missing parent folders;
     * returns false for null or empty data, a failed mkdirs, or any write error.
     */
    public static boolean saveFile(byte[] data, String filePath) {
        if (data == null || data.length == 0) {
            Log.e("SaveFile", "data为空");
            return false;
        }

        try {
            File file = new File(filePath);
            File parentDir = file.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    Log.e("SaveFile", "创建目录失败: " + parentDir.getAbsolutePath());
                    return false;
                }
            }

            // 写入文件
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
                fos.flush();
            }

            Log.i("SaveFile", "保存成功: " + file.getAbsolutePath() + ", size=" + data.length);
            return true;
        } catch (Exception e) {
            Log.e("SaveFile", "保存失败", e);
            return false;
        }
    }

    /**
     * Returns a rotation constant from 0 to 3, standing for 0, 90, 180 and 270 degrees, not an
     * angle in degrees.
     */
    public static int getDeviceAngle() {
        // 获取当前屏幕旋转角度
        return AppActivity.getInstance().getWindowManager().getDefaultDisplay().getRotation();
    }

    // 拷贝文件
    private static boolean copyFile(File src, File dst) {
        // Byte copy used by refreshPhoto's pre-Android 10 branch; it overwrites dst and returns
        // false after logging on any error.
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            Log.e("RefreshPhoto", "复制文件失败", e);
            return false;
        }
    }



    public static void schemeOpen(String _schemeSpecificPart, String _query){
        // The fields are updated on the game thread before the event is sent, so a getSchemeStr
        // call made while handling schemeOpen sees the new values.
        runOnGameThread(() -> {
            JSONObject jsonObject = new JSONObject();
            schemeSpecificPart = _schemeSpecificPart;
            queryStr = _query;
            try {
                jsonObject.put("schemeSpecificPart", _schemeSpecificPart);
                jsonObject.put("query", _query);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            callByJs("schemeOpen", jsonObject);
        });
    }


    /**
     * Returns build details as a JSON string; sdkVer is the integer API level while sysVer is the
     * release string.
     */
    public static String getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        String model = Build.MODEL;               // 设备型号
        String manufacturer = Build.MANUFACTURER; // 厂商
        String brand = Build.BRAND;               // 品牌
        String device = Build.DEVICE;             // 设备代号
        String product = Build.PRODUCT;           // 产品名
        String version = Build.VERSION.RELEASE;

        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            jsonObject.put("model", model);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("brand", brand);
            jsonObject.put("device", device);
            jsonObject.put("product", product);
            jsonObject.put("sysVer", version);
            jsonObject.put("sdkVer",sdkVersion);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns the stored deep-link parts as JSON, with empty strings until schemeOpen has run.
     */
    public static String getSchemeStr(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("schemeSpecificPart", schemeSpecificPart);
            jsonObject.put("query", queryStr);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    /**
     * The ADID is not returned; Adjust calls back later and the value reaches script as a
     * getAdjustAdid event. A null adid is left out of the JSON, since JSONObject.put removes a key
     * whose value is null.
     */
    public static void getAdjustAdid() {
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                    runOnGameThread(() -> {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("adid", adid);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        callByJs("getAdjustAdid", jsonObject);
                    });
                Log.d("Adjust", "ADID = " + adid);
            }
        });
    }

    /**
     * sTime is the duration in milliseconds on both branches; API 26 and up use a one-shot
     * VibrationEffect at default amplitude, older versions the plain duration call.
     */
    @SuppressLint("MissingPermission")
    public static void vibrate(int sTime,int eTime) {
        Vibrator vibrator = (Vibrator) AppActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 震动 sTime 毫秒
            vibrator.vibrate(VibrationEffect.createOneShot(sTime, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(sTime);
        }
    }
}
