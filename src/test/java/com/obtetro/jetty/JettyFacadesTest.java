/*
 * Starts an embedded Jetty server on loopback that holds two servlet contexts built with the Jetty
 * facade classes, then checks each one over HTTP. The /ctx context gets a ServletHandlerFacade
 * with a text servlet mapped at /x through a ServletHolderFacade. The /ksso context gets a
 * JettyServletHandler subclass whose handleKsso receives the path within the context and facade
 * views of the request and response. The server is shared: it starts once before all tests,
 * records the connector's port, and stops after all of them.
 */
package com.obtetro.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtetro.servlet.LocalPlatform;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.Callback;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Contexts built with the Jetty facades in a Jetty server on 127.0.0.1.
 */
class JettyFacadesTest {
    private static Server server;
    private static int port;

    @BeforeAll
    static void start() throws Exception {
        ContextHandlerFacade servletContext = ContextHandlerFacade.ofServletContextHandler("/ctx");
        ServletHandlerFacade servletHandler = new ServletHandlerFacade();
        servletContext.insertServletHandler(servletHandler);
        servletHandler.addServletWithMapping(new ServletHolderFacade(LocalPlatform.textServlet("from servlet")), "/x");

        ContextHandlerFacade kssoContext = ContextHandlerFacade.ofServletContextHandler("/ksso");
        // handleKsso writes the body itself and then completes the Jetty callback; the answer is
        // the path in context, a space, and the q parameter.
        kssoContext.insertServletHandler(new JettyServletHandler() {
            @Override
            protected void handleKsso(String pathInContext, Request baseRequest, HttpServletRequestFacade request, HttpServletResponseFacade response, Callback callback) throws IOException {
                response.getWriter().write("ksso " + pathInContext + " " + request.getParameter("q"));
                callback.succeeded();
            }
        });

        server = new Server();
        // No port is set on the connector, so it binds an ephemeral one; getLocalPort is read only
        // after start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // The collection routes by context path: /ctx/x reaches the first context and /ksso/a/b
        // reaches the second.
        server.setHandler(ContextHandlerCollectionFacade.ofHandlers(servletContext.getServletContextHandler(), kssoContext.getServletContextHandler()));
        server.start();
        port = connector.getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void servesAMappedServletThroughTheFacades() throws Exception {
        assertEquals("from servlet", LocalPlatform.send(LocalPlatform.request(port, "/ctx/x")).body());
    }

    @Test
    void jettyServletHandlerSeesRequestsAsFacadesAndCompletesThem() throws Exception {
        // For /ksso/a/b?q=7 the context path /ksso is stripped, leaving "/a/b", and q is "7",
        // which gives "ksso /a/b 7".
        assertEquals("ksso /a/b 7", LocalPlatform.send(LocalPlatform.request(port, "/ksso/a/b?q=7")).body());
    }
}
