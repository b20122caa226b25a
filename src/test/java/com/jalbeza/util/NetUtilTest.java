/*
 * Robolectric tests check NetUtil's outgoing calls against a local MockWebServer. Before each
 * test, one empty 200 response is queued, the server is started and the vendor.url system property
 * is set to its address. After each test, the property is cleared and the server shut down. Two
 * tests assert the method, path and form body of the single request that postSearch or
 * reportException is expected to send. A third checks that registerTelephonyCallback leaves a
 * callback on the TelephonyManager's shadow.
 */
package com.jalbeza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() throws Exception {
        // One queued response is enough because each test expects at most one request.
        server.enqueue(new MockResponse());
        server.start();
        System.setProperty("vendor.url", "http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("vendor.url");
        server.shutdown();
    }

    @Test
    public void postSearchSendsKeywordAndPackage() throws Exception {
        NetUtil.INSTANCE.postSearch(app, "pag-ibig");
        // Waits up to ten seconds, so a request sent from another thread is still caught; on
        // timeout takeRequest gives null and the next line fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /keyword", request.getMethod() + " " + request.getPath());
        // Compared raw: the keyword and package name hold only letters, dots and a hyphen, which
        // stay unescaped in a form body.
        assertEquals("k=pag-ibig&id=com.jalbeza.bible.tagalog", request.getBody().readUtf8());
    }

    @Test
    public void reportExceptionSendsMessagePackageAndStackTrace() throws Exception {
        NetUtil.INSTANCE.reportException(app, "sync failed", new IllegalStateException("broken"));
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /bug", request.getMethod() + " " + request.getPath());
        // Decoded first because the stack trace's spaces, colons, newlines and tabs arrive
        // percent-encoded.
        String body = URLDecoder.decode(request.getBody().readUtf8(), StandardCharsets.UTF_8.name());
        // Expects the throwable's toString, then a newline and tab-indented "at " frames, the
        // layout printStackTrace uses.
        assertTrue(body.startsWith("msg=sync failed&id=com.jalbeza.bible.tagalog&e=java.lang.IllegalStateException: broken\n\tat "));
        // Proves the trace sent is the real one, since it contains this test method's own frame.
        assertTrue(body.contains("NetUtilTest.reportExceptionSendsMessagePackageAndStackTrace"));
    }

    @Test
    public void registerTelephonyCallbackRegistersOnTheManager() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        NetUtil.INSTANCE.registerTelephonyCallback(app, tm);
        assertNotNull(shadowOf(tm).getLastTelephonyCallback());
    }
}
