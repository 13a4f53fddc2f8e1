package com.tormerio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tormerio.commons.config.HSConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP server on 127.0.0.1 for tests. Each path answers with the status and body set for it
 * (404 when none is); every request is kept as "METHOD path body".
 */
public class LocalServer implements AutoCloseable {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path + " "
                + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body = bodies.getOrDefault(path, new byte[0]);
        exchange.sendResponseHeaders(statuses.getOrDefault(path, 404), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public LocalServer answer(String path, int status, byte[] body) {
        statuses.put(path, status);
        bodies.put(path, body);
        return this;
    }

    public LocalServer answer(String path, String json) {
        return answer(path, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Saves settings that point the ad-caffe server at this server, with the others given, and reloads them. */
    public void serveAdCaffe(Context context, String otherSettings) throws IOException {
        saveConfig(context, "{\"adCaffe\":{\"server\":\"" + url("") + "\"}" + otherSettings + "}");
    }

    public void serveAdCaffe(Context context) throws IOException {
        serveAdCaffe(context, "");
    }

    /** Saves the settings in the app's files folder and reloads them. */
    public static void saveConfig(Context context, String json) throws IOException {
        Files.write(new File(context.getFilesDir(), "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        HSConfig.init(context);
    }

    /** A small PNG image. */
    public static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets work in flight end: a short wait, then the main looper idled. */
    public static void settle() throws Exception {
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
