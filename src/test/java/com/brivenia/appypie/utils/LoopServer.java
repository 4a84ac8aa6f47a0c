/*
 * Gives tests an HTTP endpoint on the loopback address, plus helpers that drive the Robolectric
 * main looper while work from other threads lands on it. The constructor starts the server at once
 * on a system-chosen port; url builds addresses from that port, and stop ends it without a grace
 * delay. await alternates idle with a 20 ms sleep until its condition holds, then idles once more
 * so tasks posted by the last step also run.
 */
package com.brivenia.appypie.utils;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test server on 127.0.0.1: one body for every path; counts hits. */
public class LoopServer {
    /**
     * Keyed by request path without the query. The handler runs on server threads, hence the
     * concurrent map; merge starts a path at 1 and adds one per hit.
     */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LoopServer(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.merge(ex.getRequestURI().getPath(), 1, Integer::sum);
            // The Content-Length is the body length. Under HttpServer rules, an empty body (length
            // 0) would be sent chunked instead.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done, at most 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s bound. The loop returns without failing if the
        // condition never holds, so callers must assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
