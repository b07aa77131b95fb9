package com.jy.mybetzcasino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** JsbBridge's calls as the game's scripts make them, with AppActivity launched. */
@RunWith(RobolectricTestRunner.class)
public class JsbBridgeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the local HTTP server serves, by path; other paths answer 404. */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppActivityTest.launch();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String file(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void downloadThatIsNotAZipEndsInUnzipFailed() throws Exception {
        served.put("/game.zip", "not a zip".getBytes());
        JsbBridge.downloadAndUnzip(url("/game.zip"), file("game.zip"), file("game"));
        JSONObject end = Scripts.await("unZipEnd", 1).get(0);
        assertFalse(end.getBoolean("success"));
        assertEquals("unzip failed", end.getString("msg"));
        assertEquals(url("/game.zip"), end.getString("url"));
    }
}
