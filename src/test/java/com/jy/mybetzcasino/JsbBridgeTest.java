/*
 * Tests that call JsbBridge's static methods as the scripts do, and check the effects: events read
 * back with Scripts, files in a temporary folder, started activities, the content resolver and the
 * vibrator. setUp launches AppActivity before each test. It also starts a local HTTP server that
 * answers from the served map; download tests put bytes there and pass url() paths to the bridge.
 * Those tests wait with Scripts.await, which sleeps and idles the looper until the finishing event
 * is logged or ten seconds pass. Other calls are checked right away or after idle.
 */
package com.jy.mybetzcasino;

import static com.jy.mybetzcasino.AppActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** JsbBridge's calls as the game's scripts make them, with AppActivity launched. */
@RunWith(RobolectricTestRunner.class)
public class JsbBridgeTest {
    /**
     * A fresh folder for each test, deleted afterwards. file() builds paths inside it without
     * creating them.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the local HTTP server serves, by path; other paths answer 404. */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;
    /**
     * The launched activity, whose started intents, content resolver and services the tests
     * inspect.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppActivityTest.launch();
        // Port 0 lets the system choose a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so a query string does not change which body is sent.
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, which gives a bare 404. Otherwise
            // the exact length is announced before the bytes are written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; without it the client keeps waiting for
            // more.
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for exchanges in progress, so each test gets its own fresh
        // server.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String file(String name) {
        // The path is only built; any missing folders must be made by the bridge call under test.
        return new File(tmp.getRoot(), name).getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog holds only what was logged during the current test, so earlier tests do not
        // leak in.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** A zip of the given name and text pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries come in name and text pairs, so an odd count throws on entries[i + 1]. For
            // example, zip("a.txt", "alpha") makes one entry a.txt holding the 5 bytes of alpha.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The bytes are read only after try-with-resources has closed the ZipOutputStream, which
        // writes the central directory. Bytes taken earlier would not form a readable zip.
        return bytes.toByteArray();
    }

    /** Plays the screen that the app started for result, answering it with result and data. */
    private void answer(String action, int result, Intent data) {
        // Takes the next intent started for result, so each answer pairs with the login call made
        // just before it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // receiveResult delivers the result to the activity's onActivityResult with the request
        // code it used for that intent; idle then runs what that posts.
        shadowOf(activity).receiveResult(started.intent, result, data);
        idle();
    }

    @Test
    public void initAdjustSetsTheCrashKeyAndGetAdjustAdidSendsTheAdid() throws Exception {
        JsbBridge.initAdjust("abc123token");
        assertTrue(logs("FirebaseCrashlytics").contains("token = abc123token"));
        assertTrue(logs("Adjust").contains("Session for app token abc123token in production"));
        // The Adjust stub logs its session line before calling the success listener, so index 1 is
        // the line the app's listener logs, ending in the adid.
        String started = logs("Adjust").get(1);
        assertTrue(started.startsWith("首次 Session 发送成功"));

        JsbBridge.getAdjustAdid();
        // The adid read back through the scripts must match the one the listener logged. This ties
        // both to the single adid the stub keeps.
        String adid = Scripts.await("getAdjustAdid", e -> true).get(0).getString("adid");
        assertEquals(started, "首次 Session 发送成功" + adid);
        assertFalse(adid.isEmpty());
    }

    @Test
    public void initAdjustTakesTheBuiltInTokenForEmptyAndFailsForNull() {
        // The stub fails on an empty token. The session line naming the built-in token therefore
        // shows that the empty string was replaced before it reached Adjust.
        JsbBridge.initAdjust("");
        assertTrue(logs("Adjust").contains("Session for app token YOUR_ADJUST_APP_TOKEN in production"));
        // Null is passed through, and the stub answers it with a failed session whose message is
        // Missing App Token.
        JsbBridge.initAdjust(null);
        assertTrue(logs("Adjust").contains("Session tracking failed"));
        assertTrue(logs("Adjust").contains("Message: Missing App Token"));
    }

    @Test
    public void googleLoginSendsTheIdToken() throws Exception {
        JsbBridge.GoogleLogin();
        // The sign-in screen answers RESULT_OK with only an ID token extra.
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        assertOneLogin("Google", "google-id-token", "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com");
    }

    @Test
    public void facebookLoginSendsTheToken() throws Exception {
        JsbBridge.FacebookLogin();
        // The Facebook answer carries a token and a user id.
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token").putExtra(LoginManager.EXTRA_USER_ID, "42"));
        assertOneLogin("FaceBook", "fb-token", "YOUR_FACEBOOK_APP_ID|YOUR_FACEBOOK_CLIENT_TOKEN");
    }

    /** Exactly one externalLoginCall, a success: the other manager ignored the result. */
    private static void assertOneLogin(String platform, String token, String clientId) throws Exception {
        List<JSONObject> calls = Scripts.events("externalLoginCall");
        assertEquals(1, calls.size());
        assertEquals(platform, calls.get(0).getString("platform"));
        assertTrue(calls.get(0).getBoolean("isSucceed"));
        assertEquals(token, calls.get(0).getString("token"));
        assertEquals(clientId, calls.get(0).getString("clientId"));
    }

    @Test
    public void loginFailuresReachTheScripts() throws Exception {
        // Four attempts in order: Google cancelled, Facebook cancelled, Facebook OK with only an
        // error, and Facebook OK with a token but no user id. Only the last succeeds, with an
        // empty msg.
        JsbBridge.GoogleLogin();
        answer(GoogleSignInClient.ACTION_SIGN_IN, Activity.RESULT_CANCELED, null);
        JsbBridge.FacebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        JsbBridge.FacebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Network error"));
        JsbBridge.FacebookLogin();
        answer(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-token"));
        // Clearing the current token counts as a logout and adds a fifth, failed event whose msg
        // is logout.
        AccessToken.setCurrentAccessToken(null);
        idle();

        List<JSONObject> calls = Scripts.events("externalLoginCall");
        String[][] expected = {{"Google", "12501: Sign in cancelled"}, {"FaceBook", "cancel"},
                {"FaceBook", "Network error"}, {"FaceBook", ""}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], calls.get(i).getString("platform"));
            assertEquals(expected[i][1], calls.get(i).getString("msg"));
            // Row i of expected matches the i-th attempt; only index 3, the fourth attempt, may
            // succeed.
            assertEquals(i == 3, calls.get(i).getBoolean("isSucceed"));
        }
        JSONObject logout = calls.get(calls.size() - 1);
        assertEquals("logout", logout.getString("msg"));
        assertFalse(logout.getBoolean("isSucceed"));
    }

    @Test
    public void downloadWritesTheFileAndSendsProgress() throws Exception {
        // Filled with every byte value in turn, so the copy is checked byte for byte against
        // varied content rather than zeros.
        byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        served.put("/res/big.bin", body);
        // The cache folder does not exist yet, so download must create it.
        String dest = file("cache/big.bin");
        JsbBridge.download(url("/res/big.bin"), dest, "bigProgress");

        // Waits for the event whose percent has reached total. percent counts bytes received, so
        // it ends at 50,000, not at 100.
        List<JSONObject> progress = Scripts.await("bigProgress", e -> e.optLong("percent") == e.optLong("total"));
        // Type 0 marks download progress; unzip progress uses type 1.
        for (JSONObject event : progress) assertEquals(0, event.getInt("type"));
        JSONObject last = progress.get(progress.size() - 1);
        assertEquals(body.length, last.getLong("percent"));
        assertEquals(body.length, last.getLong("total"));
        assertEquals(url("/res/big.bin"), last.getString("url"));
        assertArrayEquals(body, Files.readAllBytes(new File(dest).toPath()));
    }

    @Test
    public void downloadAndUnzipExtractsEachEntry() throws Exception {
        // There are two entries, one of them in a subfolder, so extraction must create assets/
        // under the destination.
        served.put("/pack.zip", zip("a.txt", "alpha", "assets/b.txt", "beta"));
        String dir = file("pack");
        JsbBridge.downloadAndUnzip(url("/pack.zip"), file("pack.zip"), dir);

        // Once unZipEnd is logged, the downZip and unZip events before it are in the log too, so
        // they are read without waiting.
        JSONObject end = Scripts.await("unZipEnd", e -> true).get(0);
        assertTrue(end.getBoolean("success"));
        assertEquals("ok", end.getString("msg"));
        assertEquals(url("/pack.zip"), end.getString("url"));
        assertFalse(Scripts.events("downZip").isEmpty());
        List<JSONObject> unzipped = Scripts.events("unZip");
        assertEquals(2, unzipped.size());
        String[] names = {"a.txt", "assets/b.txt"};
        for (int i = 0; i < 2; i++) {
            assertEquals(1, unzipped.get(i).getInt("type"));
            // percent counts the entries done and total the entries in the zip: 1 of 2, then 2 of
            // 2.
            assertEquals(i + 1, unzipped.get(i).getInt("percent"));
            assertEquals(2, unzipped.get(i).getInt("total"));
            // fileUrl is the entry name as stored in the zip, not the extracted path.
            assertEquals(names[i], unzipped.get(i).getString("fileUrl"));
        }
        assertEquals("alpha", read(dir + "/a.txt"));
        assertEquals("beta", read(dir + "/assets/b.txt"));
    }

    @Test
    public void downloadAndUnzipReportsEachFailure() throws Exception {
        // The body downloads but is not a zip, so the failure must be reported as unzip failed.
        served.put("/game.zip", "not a zip".getBytes(StandardCharsets.UTF_8));
        JsbBridge.downloadAndUnzip(url("/game.zip"), file("game.zip"), file("game"));
        JSONObject notZip = Scripts.await("unZipEnd", e -> true).get(0);
        assertFalse(notZip.getBoolean("success"));
        assertEquals("unzip failed", notZip.getString("msg"));

        // This path is not in served, so the server answers 404.
        JsbBridge.downloadAndUnzip(url("/missing.zip"), file("missing.zip"), file("missing"));
        // The earlier call's unZipEnd is still in the log at index 0. The wait therefore matches
        // on the URL, and the missing zip's event is at index 1.
        JSONObject missing = Scripts.await("unZipEnd", e -> e.optString("url").endsWith("/missing.zip")).get(1);
        assertFalse(missing.getBoolean("success"));
        assertEquals("download failed", missing.getString("msg"));
    }

    @Test
    public void unzipSkipsAnEntryOutsideDestDir() throws Exception {
        // ../outside.txt would resolve to slip/outside.txt, one folder above the destination
        // slip/dest.
        served.put("/slip.zip", zip("../outside.txt", "evil", "inside.txt", "fine"));
        JsbBridge.downloadAndUnzip(url("/slip.zip"), file("slip.zip"), file("slip/dest"));

        // Skipping the entry does not make the call fail: it still ends in success.
        assertTrue(Scripts.await("unZipEnd", e -> true).get(0).getBoolean("success"));
        assertFalse(new File(file("slip/outside.txt")).exists());
        assertEquals("fine", read(file("slip/dest/inside.txt")));
        // Only the entry that was kept is reported, so unZip counts one.
        assertEquals(1, Scripts.events("unZip").size());
    }

    @Test
    public void toBrowserUrlOpensTheUrl() {
        JsbBridge.toBrowserUrl("https://example.com/help?page=2");
        // idle runs the work posted to the main looper before the started intent is read.
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/help?page=2"), started.getData());
    }

    @Test
    public void clipboardIsEmptyThenHoldsTheCopiedText() {
        // An empty clipboard gives the empty string, not null.
        assertEquals("", JsbBridge.getClipboardText());
        JsbBridge.copyText("invite code 1234");
        assertEquals("invite code 1234", JsbBridge.getClipboardText());
    }

    @Test
    public void saveFileWritesIntoNewFoldersAndClearZipDeletesIt() throws Exception {
        // saves/1 does not exist, so saveFile must create both folders.
        String path = file("saves/1/data.txt");
        assertTrue(JsbBridge.saveFile("saved".getBytes(StandardCharsets.UTF_8), path));
        assertEquals("saved", read(path));
        // clearZip is given the saved text file, not a zip, and must still delete it and return
        // true.
        assertTrue(JsbBridge.clearZip(path));
        assertFalse(new File(path).exists());
    }

    @Test
    public void saveFileWithEmptyDataAndClearZipOfNothingAreFalse() {
        String path = file("empty/data.txt");
        // Empty data fails before the disk is touched: not even the parent folder is made.
        assertFalse(JsbBridge.saveFile(new byte[0], path));
        assertFalse(new File(path).getParentFile().exists());
        // Nothing exists at the path, so clearZip reports false.
        assertFalse(JsbBridge.clearZip(path));
    }

    @Test
    public void refreshPhotoCopiesTheImageIntoPictures() throws Exception {
        String source = file("shot.png");
        Files.write(new File(source).toPath(), "image bytes".getBytes(StandardCharsets.UTF_8));
        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        // Registering a stream for the URI that the first insert is expected to get captures the
        // bytes the app copies into the new entry.
        shadowOf(resolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), copied);

        JsbBridge.refreshPhoto(source, "winner");
        ShadowContentResolver.InsertStatement insert = shadowOf(resolver).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        // The display name is the given name plus .png, and the image goes under Pictures.
        assertEquals("winner.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image bytes", copied.toString("UTF-8"));
        // The follow-up update sets IS_PENDING to 0, clearing the pending flag once the bytes are
        // written.
        assertEquals(0, (int) shadowOf(resolver).getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }

    @Test
    public void refreshPhotoWithAMissingSourceStops() {
        String source = file("missing.png");
        JsbBridge.refreshPhoto(source, "winner");
        // A missing source must stop before any MediaStore insert and log the path it looked for.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(logs("RefreshPhoto").contains("源文件不存在: " + source));
    }

    @Test
    public void deviceInfoAndroidIdAndAngle() throws Exception {
        JSONObject info = new JSONObject(JsbBridge.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.DEVICE, info.getString("device"));
        assertEquals(Build.PRODUCT, info.getString("product"));
        assertEquals(Build.VERSION.RELEASE, info.getString("sysVer"));
        assertEquals(35, info.getInt("sdkVer"));

        // The Android ID is written through Settings.Secure first, so getAndrid must read it from
        // there.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        assertEquals("a1b2c3d4e5f6", JsbBridge.getAndrid());
        // getDeviceAngle returns the Surface constant, here ROTATION_90, not degrees.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(Surface.ROTATION_90, JsbBridge.getDeviceAngle());
    }

    @Test
    public void vibrateRunsAOneShotVibration() {
        // Expects one vibration of 150 ms, as ShadowVibrator records it.
        JsbBridge.vibrate(150, 0);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        assertEquals(150, vibrator.getMilliseconds());
    }
}
