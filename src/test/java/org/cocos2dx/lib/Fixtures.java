/*
 * Shared test helpers. The first is a local HttpServer that records every request in requests and
 * answers with a fixed body, including partial answers from a byte offset and forced 404s. The
 * second is a context wrapper whose AssetManager sees only the files a test supplies, packed into
 * a temporary zip. serve clears requests, so a test reads requests only after starting its own
 * server.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test fixtures: an HTTP server on 127.0.0.1, and a context whose assets are given files. */
public final class Fixtures {
    /**
     * In @Config(instrumentedPackages) it gives a test a Robolectric sandbox (class loader) of its own,
     * so the static state it leaves (debug flag, SDKMgr's platform and callbacks) misses the app tests.
     */
    public static final String OWN_SANDBOX = "org.syrevo.sdkplugin";

    /** Each request as "METHOD uri\nRange\nContent-Type\nbody". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Fixtures() {
    }

    /** Serves body (honouring "Range: bytes=a-"); a path containing "missing" answers 404, one containing "broken" to a Range. */
    public static HttpServer serve(final byte[] body) throws Exception {
        requests.clear();
        // Port 0 lets the system choose a free port, which url reads back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // The whole request body is read before the reply, so it can be logged.
            for (int b; (b = in.read()) != -1; ) {
                got.write(b);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + range + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + got.toString("UTF-8"));
            // The offset comes from "bytes=N-". For example, "bytes=3-" on a 10-byte body gives
            // 206 with the last 7 bytes; with no Range header the offset is 0 and the status is
            // 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            String path = exchange.getRequestURI().getPath();
            // A "broken" path fails only on range requests, so a full download works and a resume
            // gets 404.
            boolean missing = path.contains("missing") || range != null && path.contains("broken");
            // A length of -1 means the 404 reply has no body.
            exchange.sendResponseHeaders(missing ? 404 : from > 0 ? 206 : 200, missing ? -1 : body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!missing) {
                    out.write(body, from, body.length - from);
                }
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** base, with assets holding only the given files (name, content, name, content ...). */
    public static Context withAssets(Context base, String... files) throws Exception {
        // files is read in pairs of name and content, so it must have an even length.
        File zip = File.createTempFile("assets", ".zip", base.getCacheDir());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < files.length; i += 2) {
                // Entries go under "assets/" so that the AssetManager serves them as assets.
                out.putNextEntry(new ZipEntry("assets/" + files[i]));
                out.write(files[i + 1].getBytes("UTF-8"));
            }
        }
        // Robolectric's resources come from the built APK; a second asset path (hidden API) adds files.
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(zip.getPath());
        // Only getAssets is overridden; every other call goes to base.
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
