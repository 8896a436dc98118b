package com.garneno.logistics.qsy;

import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.server.QsyServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Runs the app against the replacement server (stubs/server): one server per JVM, reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QsyTestBase {

    protected QsyServer server;

    @Before
    public void pointAppAtServer() {
        // The server is shared across the JVM. Resetting it gives each test the same data whatever
        // order the tests run in.
        server = QsyServer.shared();
        server.reset();
        // the app's own server-address setting; Urls reads it once, when it first loads
        SettingsManager.setUrl(baseUrl());
        // the image and version hosts are names that Urls fixes: reach them through the server as a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** An HTTP host of the test's own on this machine, answering every request with the handler. */
    protected static HttpServer host(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port. The host listens on loopback only.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", handler);
        host.start();
        return host;
    }

    protected String baseUrl() {
        // The trailing slash lets callers append a path with no leading slash.
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Logs in by password with a real request and keeps the session as the login screen does. */
    protected JsonObject loginAs(String username, String password) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("loginType", "2");
        req.addProperty("username", username);
        req.addProperty("password", password);
        JsonObject reply = post("login", req);
        // The session goes where both the app and post() read it, so later requests from either
        // carry it.
        SettingsManager.setSid(reply.get("sessionId").getAsString());
        SettingsManager.setRole(reply.get("role").getAsInt());
        return reply;
    }

    /** Posts a JSON request to the server, adding the current session. */
    protected JsonObject post(String path, JsonObject req) throws Exception {
        // A sessionId the caller set is kept. An empty stored session adds none.
        if (!req.has("sessionId") && SettingsManager.sid().length() > 0) {
            req.addProperty("sessionId", SettingsManager.sid());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(req.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws on an HTTP error status, so a failed request fails the test.
        InputStream in = conn.getInputStream();
        // The "\\A" delimiter reads the whole body as one token. An empty body throws
        // NoSuchElementException.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new Gson().fromJson(body, JsonObject.class);
    }

    /** Runs the main looper until the condition holds; server calls answer on background threads. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten-second ceiling. The condition is checked right after the looper runs, so callbacks
        // posted from background threads count.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
