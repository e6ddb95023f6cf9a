/*
 * Checks PlatformServer and PlatformServletHandler end to end through LocalPlatform, with each
 * test running its own server. The tests cover servlet mappings added before and after start, and
 * the KSSO callback that sees every request before the servlets do. They also cover Prometheus
 * output from the metrics servlet, rejection of a handler not made by
 * PlatformServletHandler.create, and the message raised when the port is already bound.
 */
package com.obtetro.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetro.prometheus.MetricsServletFacade;

import io.prometheus.client.Counter;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PlatformServerTest {
    @Test
    void servesServletsMappedBeforeAndAfterTheContextUntilStopped() throws Exception {
        PlatformServletHandler handler = PlatformServletHandler.create(null);
        handler.addServletWithMapping(LocalPlatform.textServlet("before"), "/before");
        LocalPlatform platform = new LocalPlatform(handler);
        try {
            // Mapped while the server is already running, and still served below.
            handler.addServletWithMapping(LocalPlatform.textServlet("after"), "/after/*");
            assertEquals("before", platform.get("/before").body());
            assertEquals("after", platform.get("/after/x").body());
            assertEquals(404, platform.get("/other").statusCode());
        } finally {
            platform.close();
        }
        // The platform is closed by now, so the port refuses connections and the client throws
        // ConnectException.
        assertThrows(ConnectException.class, () -> platform.get("/before"));
    }

    @Test
    void kssoHandlerSeesEveryRequestAndAnswersOrPassesOn() throws Exception {
        List<String> seen = new ArrayList<>();
        PlatformServletHandler handler = PlatformServletHandler.create((path, request, response) -> {
            // Recorded before the path check, so requests that are passed on also appear in seen.
            seen.add(path + " " + request.getParameter("q"));
            if (!path.startsWith("/ksso/")) {
                return false;
            }
            response.setStatus(202);
            response.getWriter().write("ksso");
            return true;
        });
        handler.addServletWithMapping(LocalPlatform.textServlet("servlet"), "/*");
        try (LocalPlatform platform = new LocalPlatform(handler)) {
            assertEquals(202, platform.get("/ksso/login?q=1").statusCode());
            assertEquals("ksso", platform.get("/ksso/login").body());
            assertEquals("servlet", platform.get("/page?q=2").body());
            // The second call has no q, so getParameter yields null; the /page call is recorded
            // even though the servlet answered it.
            assertEquals(List.of("/ksso/login 1", "/ksso/login null", "/page 2"), seen);
        }
    }

    @Test
    void servesPrometheusMetrics() throws Exception {
        // Registered in Prometheus' process-wide default registry, so the name must stay unique
        // across the test run or register throws.
        Counter counter = Counter.build("platform_test_requests_total", "Requests in the test.").register();
        counter.inc(3);
        PlatformServletHandler handler = PlatformServletHandler.create(null);
        handler.addServletWithMapping(new MetricsServletFacade().getMetricsServlet(), "/metrics");
        try (LocalPlatform platform = new LocalPlatform(handler)) {
            String body = platform.get("/metrics").body();
            // The text format prints the counter's value as a double, so an increment of 3 appears
            // as 3.0.
            assertTrue(body.contains("platform_test_requests_total 3.0"), body);
        }
    }

    @Test
    void refusesAHandlerOfAForeignType() {
        PlatformServer server = PlatformServer.create("127.0.0.1", 0);
        // A lambda implementing the interface directly, not built by create, which addContext
        // refuses; the server is never started.
        PlatformServletHandler foreign = (servlet, pattern) -> { };
        assertThrows(IllegalArgumentException.class, () -> server.addContext("/app", foreign));
    }

    @Test
    void startOnATakenPortThrowsWithItsCauses() throws Exception {
        // Holding the port on the same address makes the server's own bind fail.
        try (ServerSocket taken = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            PlatformServer server = PlatformServer.create("127.0.0.1", taken.getLocalPort());
            server.addContext("/app", PlatformServletHandler.create(null));
            Exception e = assertThrows(Exception.class, server::start);
            // The message must list the causes, and one of them must be the BindException.
            assertTrue(e.getMessage().contains("causes: ") && e.getMessage().contains("BindException"), e.getMessage());
            // stop is still called after the failed start and is expected not to throw.
            server.stop();
        }
    }
}
