package com.obtetro.example;

import com.obtetro.prometheus.MetricsServletFacade;
import com.obtetro.servlet.PlatformServer;
import com.obtetro.servlet.PlatformServletHandler;
import com.obtetro.servlet.http.HttpServletFacade;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

/**
 * The library's start: a platform server on 127.0.0.1 whose KSSO handler answers /ksso/... and
 * passes every other request on to a greeting servlet and the metrics servlet.
 */
public class PlatformServerExample {
    public static void main(String[] args) throws Exception {
        // The first argument, if given, must parse as an int, or parseInt throws
        // NumberFormatException before anything starts; with no arguments the port is 8080.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PlatformServletHandler handler = PlatformServletHandler.create((path, request, response) -> {
            // Returning false hands the request on to the servlet mappings; returning true means
            // the callback has written the whole answer.
            if (!path.startsWith("/ksso/")) {
                return false;
            }
            response.setContentType("text/plain");
            response.getWriter().println("ksso answered " + path);
            return true;
        });
        handler.addServletWithMapping(new HttpServletFacade() {
            @Override
            protected void doGetKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
                String name = req.getParameter("name");
                resp.setContentType("text/plain");
                // A GET to /hello?name=ann answers "hello ann"; without the parameter it answers
                // "hello world".
                resp.getWriter().println("hello " + (name == null ? "world" : name));
            }
        }, "/hello");
        handler.addServletWithMapping(new MetricsServletFacade().getMetricsServlet(), "/metrics");

        PlatformServer server = PlatformServer.create("127.0.0.1", port);
        server.addContext("", handler);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        System.out.println("Serving on http://127.0.0.1:" + port + "/ (Ctrl+C stops)");
        // A thread joining itself never returns, so main blocks here for good while the server
        // keeps running.
        Thread.currentThread().join();
    }
}
