package com.obtetro.servlet;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Test helper: a platform server on 127.0.0.1 and a free port, with one context at /app, and an
 * HTTP client for it.
 */
public final class LocalPlatform implements AutoCloseable {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public final int port;
    private final PlatformServer server;

    public LocalPlatform(PlatformServletHandler handler) throws Exception {
        port = freePort();
        server = PlatformServer.create("127.0.0.1", port);
        server.addContext("/app", handler);
        server.start();
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static HttpRequest.Builder request(int port, String path) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
    }

    public HttpRequest.Builder request(String pathInContext) {
        return request(port, "/app" + pathInContext);
    }

    public static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    public HttpResponse<String> get(String pathInContext) throws IOException, InterruptedException {
        return send(request(pathInContext));
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
