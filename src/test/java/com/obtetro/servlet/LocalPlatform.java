/*
 * Gives tests a running platform server whose life can be bound to a try-with-resources block: the
 * constructor picks a free port, mounts the given handler at /app and starts the server, and close
 * stops it. Static helpers build a request for any port and send it through one HttpClient shared
 * by all callers, reading the body as a string. The instance helpers prefix /app, so callers pass
 * only paths within the context.
 */
package com.obtetro.servlet;

import com.obtetro.servlet.http.HttpServletFacade;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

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
        // Assigned before the server is created, because create needs the port.
        port = freePort();
        server = PlatformServer.create("127.0.0.1", port);
        server.addContext("/app", handler);
        server.start();
    }

    /** A servlet that answers GET with the given text. */
    public static HttpServletFacade textServlet(String text) {
        return new HttpServletFacade() {
            @Override
            protected void doGetKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
                resp.getWriter().write(text);
            }
        };
    }

    public static int freePort() throws IOException {
        // Port 0 makes the system pick an unused port; the socket is closed on return so the
        // server can bind that port next.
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
        // Blocks until the whole response has arrived; the body is decoded to a String.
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
