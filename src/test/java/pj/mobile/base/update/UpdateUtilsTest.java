/*
 * Tests UpdateUtils.downloadFile against a JDK HttpServer on the loopback address. A known path
 * streams a 50000-byte apk into a save folder that does not exist yet, and an unknown path must
 * end in onError with no file left under its name. The listener records every callback as a
 * string. download idles the main looper until a success or error event is last, so the assertions
 * see the callbacks in the order they were delivered on the main thread. The server gets a free
 * port before each test and is stopped after it.
 */
package pj.mobile.base.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] apk = new byte[50000];

    @Before
    public void startServer() throws Exception {
        // (byte) i repeats 0 to 255, so a byte written at the wrong offset would break the
        // comparison.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which download reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/apk-1");
            // Only the exact path /apk-1 is served. A length of -1 tells HttpServer that the 404
            // has no body, while the 200 declares the full 50000 bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private List<String> download(String path, String saveName) throws Exception {
        final List<String> events = new ArrayList<>();
        // Each call reinitialises the same instance, so the second download in the test runs on
        // the object the first one used.
        UpdateUtils updateUtils = UpdateUtils.getInstance();
        updateUtils.initUpdateUtils(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The save folder has no trailing separator and does not exist yet.
        updateUtils.downloadFile(url, new File(folder.getRoot(), "isz").getPath(), saveName, new UpdateUtils.OnDownloadListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onLoading(int progress, String speed, String timeLeft) {
                events.add("loading " + progress);
            }

            @Override
            public void onSuccess(String filePath) {
                events.add("success " + filePath);
            }

            @Override
            public void onError(Exception e) {
                events.add("error");
            }
        });
        // Up to 500 passes of about 10 ms each, roughly 5 seconds. Each pass runs the callbacks
        // posted to the main looper and stops as soon as the last event is a success or an error.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = events.isEmpty() ? "" : events.get(events.size() - 1);
            if (last.startsWith("success") || last.equals("error")) {
                break;
            }
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void downloadsIntoTheFolderAndReportsOnTheMainThread() throws Exception {
        List<String> events = download("/apk-1", "isz.apk");
        File saved = new File(folder.getRoot(), "isz/isz.apk");
        assertEquals("start", events.get(0));
        // The event just before success must be loading 100, so progress reaches its end before
        // success is reported.
        assertEquals("loading 100", events.get(events.size() - 2));
        assertEquals("success " + saved.getAbsolutePath(), events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        List<String> failed = download("/missing", "other.apk");
        assertEquals("error", failed.get(failed.size() - 1));
        // A failed download must not leave a partial or empty file under its save name.
        assertFalse(new File(folder.getRoot(), "isz/other.apk").exists());
    }
}
