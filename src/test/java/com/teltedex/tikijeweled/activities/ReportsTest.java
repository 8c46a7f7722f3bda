/*
 * Checks two kinds of background reporting. Once SplashMenu has been created, a thread's uncaught
 * exception leaves one .stacktrace file. The next SplashMenu start posts that file as a
 * URL-encoded form to ErrorLogger.reportUrl, which points at a local HttpServer that queues each
 * request body, and the file is then deleted. Analytics hits for MainMenu appear in the log only
 * after it pauses. Both tests poll with sleeps, since that work runs off the test thread.
 */
package com.teltedex.tikijeweled.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.teltedex.eggine.ActivityHelper.ErrorLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.teltedex", "com.swarmconnect"})
public class ReportsTest {

    @Test
    public void aCrashIsReportedAtTheNextStartThenDeleted() throws Exception {
        BlockingQueue<String> forms = new ArrayBlockingQueue<String>(4);
        // Port 0 lets the system pick a free port, and the report URL reads it back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                forms.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ErrorLogger.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/trace";
            Robolectric.buildActivity(SplashMenu.class).create();

            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join waits for the thread to die, so the file check comes after its exception was
            // handled.
            crashing.join();
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            FilenameFilter stacktraces = (d, name) -> name.endsWith(".stacktrace");
            String[] reports = dir.list(stacktraces);
            assertEquals(1, reports.length);
            // The name begins with the app version, the same "1.0" that is later sent as
            // package_version.
            assertTrue(reports[0].startsWith("1.0-"));

            // The next start is a new process: no report listing is cached yet.
            Field cached = ErrorLogger.class.getDeclaredField("cachedReports");
            cached.setAccessible(true);
            // The field is static, so it is set on a null receiver.
            cached.set(null, null);
            Robolectric.buildActivity(SplashMenu.class).create();

            Map<String, String> form = new HashMap<String, String>();
            // poll waits up to 10 s and gives null if no request came, which fails the test. Each
            // pair splits at its first '=' only, and then the value is URL-decoded.
            for (String pair : forms.poll(10, TimeUnit.SECONDS).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            assertEquals("com.teltedex.tikijeweled", form.get("package_name"));
            assertEquals("1.0", form.get("package_version"));
            assertEquals(android.os.Build.MODEL, form.get("phone_model"));
            assertEquals(android.os.Build.VERSION.RELEASE, form.get("android_version"));
            assertTrue(form.get("stacktrace").contains("IllegalStateException: boom"));
            // Deletion finishes off the test thread, so the test waits up to 5 s (50 × 100 ms).
            for (int i = 0; i < 50 && dir.list(stacktraces).length > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, dir.list(stacktraces).length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void analyticsHitsAreSentOneSecondAfterTheAppPauses() throws Exception {
        Robolectric.buildActivity(MainMenu.class).setup().pause();
        // This is checked straight after pause, so a hit logged during the pause itself would fail
        // here; the loop then waits up to 3 s.
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
        for (int i = 0; i < 30 && ShadowLog.getLogsForTag("Analytics").isEmpty(); i++) {
            Thread.sleep(100);
        }
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(hits, hits.contains("page /MainMenu"));
    }
}
