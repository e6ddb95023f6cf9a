/*
 * Creates a servlet context for one path and keeps it, so a servlet handler can be inserted into
 * it and the context read back as a ServletContextHandler.
 */
package com.obtetro.jetty;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHandler;

public class ContextHandlerFacade {

    private final String contextPath;
    private final ContextHandler contextHandler;

    private ContextHandlerFacade(String contextPath, ServletContextHandler servletContextHandler) {
        this.contextPath = contextPath;
        this.contextHandler = servletContextHandler;
    }

    public static ContextHandlerFacade ofServletContextHandler(String contextPath) {
        // The parent is null, so the new context is not attached to any handler container here.
        return new ContextHandlerFacade(contextPath, new ServletContextHandler(null, contextPath));
    }

    public void insertServletHandler(ServletHandler handler) {
        contextHandler.insertHandler(handler);
    }

    public ServletContextHandler getServletContextHandler() {
        // The cast holds because the private constructor, the only one, is always given a
        // ServletContextHandler.
        return (ServletContextHandler) contextHandler;
    }

}
