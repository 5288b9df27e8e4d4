/*
 * Tests XtHttpManager under Robolectric against a real HttpServer on a free local port. Each test
 * sets the reply text and status and sends a post, a file post or a download. It then checks what
 * the server received and which callback events arrived. The server handler records the request
 * body, raw query and content type in volatile fields, and the callbacks append strings to the
 * synchronized events list. waitFor idles the main looper until a matching event appears. JUnit
 * builds a new instance for each test, so reply, status and both lists start fresh every time.
 */
package com.belrofen.android.comm.http;

import android.os.Looper;

import com.belrofen.android.comm.config.XtBaseApp;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** XtHttpManager against a local HTTP server that answers with {@link #reply}. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XtBaseApp.class)
public class XtHttpManagerTest {

    /**
     * Request body whose name field should appear in the JSON, while the transient _URL field
     * should not.
     */
    static class Body {
        public String name = "张三";
        public transient String _URL = "/ignored";
    }

    /**
     * Body carrying localTempIds, which the tests expect to go out as a one-item JSON array for
     * post and as a query field for postFile.
     */
    static class AuditBody {
        public String localTempIds = "42";
    }

    /**
     * Reply type; fields missing from the JSON keep their defaults, which is why a reply with only
     * count prints a null token.
     */
    static class Result {
        String token;
        int count;
    }

    private HttpServer server;
    private String host;
    /**
     * Volatile because the server thread reads reply and status and writes the received fields,
     * while the test thread does the opposite.
     */
    private volatile String reply = "{}";
    private volatile int status = 200;
    private volatile String received;
    private volatile String receivedQuery;
    private volatile String receivedType;
    /**
     * Synchronized lists because callbacks may add to them from a thread other than the one
     * reading.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Long> progress = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back after start to build
        // host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            receivedQuery = exchange.getRequestURI().getRawQuery();
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters, so UTF-8 text such as Chinese is
            // sized correctly.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the port is freed before the next test.
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void waitFor(String event) throws InterruptedException {
        // Gives up after 10 seconds with an AssertionError that lists the events seen.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs any tasks posted to the Robolectric main looper before checking the list, so
            // callbacks posted there can add their events.
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating a synchronized list needs its lock; otherwise a concurrent add could throw
            // ConcurrentModificationException.
            synchronized (events) {
                for (String e : events) {
                    // Prefix match, so "fail" finds "fail:-3" and similar events.
                    if (e.startsWith(event)) {
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + event + " in " + events);
    }

    private <T, V> HttpCallBack<T, V> recorder() {
        return new HttpCallBackAdapter<T, V>() {
            @Override
            public void onResult(T body, V result) {
                // A Result prints as token/count, for example "result:abc/3"; anything else goes
                // through string concatenation.
                events.add("result:" + (result instanceof Result ? ((Result) result).token + "/" + ((Result) result).count : result));
            }

            @Override
            public void onFail(T body, String errCode, String errStr) {
                events.add("fail:" + errCode + ":" + errStr);
            }

            @Override
            public void onFinish(T body) {
                events.add("finish");
            }
        };
    }

    /**
     * Earliest event with the prefix, or null when there is none.
     */
    private String first(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void jsonReplyIsParsedIntoTheTypeAndReachesOnResultThenOnFinish() throws Exception {
        reply = "{\"token\":\"abc\",\"count\":3}";
        // setHost returns the manager so the call chains; the TypeToken subclass carries the
        // Result type for parsing.
        XtHttpManager.instance().setHost(host).post(null, "/v0/x", null, new Body(),
                new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        // The result event must come before finish.
        assertEquals("result:abc/3", events.get(0));
        assertEquals("finish", events.get(1));
        assertTrue(received, received.contains("\"name\":\"张三\""));
        // Gson leaves transient fields out of the body.
        assertTrue("transient field left out: " + received, !received.contains("_URL"));
    }

    @Test
    public void errorReplyFailsWithItsCodeAndReason() throws Exception {
        // A reply with an errors array counts as a failure: the error's code and reason become
        // onFail's arguments, and no result event is expected.
        reply = "{\"errors\":[{\"errorCode\":\"100003\",\"reason\":\"登录超时\"}]}";
        XtHttpManager.instance().setHost(host).post(null, "/v0/x", null, new Body(),
                new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        assertEquals("fail:100003:登录超时", first("fail"));
        assertEquals(null, first("result"));
    }

    @Test
    public void nonJsonReplyFailsWithNoJson() throws Exception {
        reply = "<html>oops</html>";
        XtHttpManager.instance().setHost(host).post(null, "/v0/x", null, new Body(),
                new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        // A body that is not JSON fails with code -2.
        assertTrue(first("fail"), first("fail").startsWith("fail:-2:"));
    }

    @Test
    public void unreachableHostFailsWith404() throws Exception {
        // Stopping the server first leaves the port closed, and the manager is expected to report
        // code 404 for that.
        server.stop(0);
        XtHttpManager.instance().setHost(host).post(null, "/v0/x", null, new Body(),
                new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        assertTrue(first("fail"), first("fail").startsWith("fail:404:"));
    }

    @Test
    public void bodyWithLocalTempIdsGoesOutAsAnArrayOfThatValue() throws Exception {
        reply = "{\"count\":1}";
        XtHttpManager.instance().setHost(host).post(null, "/v0/x", null, new AuditBody(),
                new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        // The whole body is the JSON array holding the field's value, not an object.
        assertEquals("[\"42\"]", received);
    }

    @Test
    public void postFileSendsMultipartWithTheFieldsInTheQuery() throws Exception {
        reply = "{\"count\":2}";
        File file = new File(XtBaseApp.instance().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        XtHttpManager.instance().setHost(host).postFile(null, "/v0/up", null, new AuditBody(),
                Collections.singletonList(file), new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        assertEquals("result:null/2", first("result"));
        // The fields travel in the query string, while the body is multipart form data holding the
        // file part with its name and bytes.
        assertEquals("localTempIds=42", receivedQuery);
        assertTrue(receivedType, receivedType.startsWith("multipart/form-data"));
        assertTrue(received, received.contains("filename=\"photo.jpg\"") && received.contains("JPEGDATA"));
    }

    @Test
    public void postFileEncodesTheFieldsAndTakesANullBody() throws Exception {
        reply = "{\"count\":2}";
        File file = new File(XtBaseApp.instance().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        AuditBody body = new AuditBody();
        // These characters have meaning in a query. URLEncoder turns the value into 7%268%3D9+%2B,
        // which must match the raw query exactly.
        body.localTempIds = "7&8=9 +";
        XtHttpManager.instance().setHost(host).postFile(null, "/v0/up", null, body,
                Collections.singletonList(file), new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        assertEquals("localTempIds=" + URLEncoder.encode("7&8=9 +", "UTF-8"), receivedQuery);

        // Cleared so first() sees only the second call's events.
        events.clear();
        XtHttpManager.instance().setHost(host).postFile(null, "/v0/up", null, null,
                Collections.singletonList(file), new TypeToken<Result>() {
                }, recorder());
        waitFor("finish");
        assertEquals("result:null/2", first("result"));
        // A null body sends no query at all, so getRawQuery gives null; the handler overwrites the
        // earlier query on each request.
        assertEquals(null, receivedQuery);
    }

    @Test
    public void downloadFailsWhenTheFileCannotBeMadeOrTheServerAnswersAnError() throws Exception {
        // The parent directories do not exist, so the file cannot be created.
        File noDir = new File(XtBaseApp.instance().getCacheDir(), "no/such/dir/down.txt");
        // A null callback is accepted, and the call still returns false.
        assertFalse(XtHttpManager.instance().downloadFile(null, host + "/file.txt", noDir, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(XtHttpManager.instance().downloadFile(null, host + "/file.txt", noDir, fileRecorder()));
        // With a callback, the same failure is also reported as code -3.
        waitFor("fail");
        assertEquals("fail:-3", first("fail"));

        events.clear();
        // An HTTP error status fails with code -4 and delivers no result.
        status = 404;
        reply = "not found";
        File out = new File(XtBaseApp.instance().getCacheDir(), "down404.txt");
        XtHttpManager.instance().downloadFile(null, host + "/file.txt", out, fileRecorder());
        waitFor("finish");
        assertEquals("fail:-4", first("fail"));
        assertEquals(null, first("result"));
    }

    private HttpFileCallBack fileRecorder() {
        return new HttpFileCallBack() {
            @Override
            public void onProgress(long current, long total) {
                // Records the bytes received so far on each progress call.
                progress.add(current);
            }

            @Override
            public void onStart(String body) {
            }

            @Override
            public void onFinish(String body) {
                events.add("finish");
            }

            @Override
            public void onResult(String body, File result) {
                events.add("result:" + result.getName());
            }

            @Override
            public void onFail(String body, String errCode, String errStr) {
                events.add("fail:" + errCode);
            }
        };
    }

    @Test
    public void downloadFileWritesTheFileAndReportsProgress() throws Exception {
        StringBuilder content = new StringBuilder();
        // 3000 ASCII lines make 28,890 bytes, large enough to arrive in several progress steps.
        for (int i = 0; i < 3000; i++) {
            content.append("line ").append(i).append('\n');
        }
        reply = content.toString();
        File out = new File(XtBaseApp.instance().getCacheDir(), "down.txt");
        XtHttpManager.instance().downloadFile(null, host + "/file.txt", out, fileRecorder());
        waitFor("finish");
        assertEquals("result:down.txt", first("result"));
        assertEquals(content.toString(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // There must be more than one progress report, and the last must equal the full size;
        // character and byte counts agree because the text is ASCII.
        assertTrue(progress.size() > 1);
        assertEquals((long) content.length(), (long) progress.get(progress.size() - 1));
    }
}
