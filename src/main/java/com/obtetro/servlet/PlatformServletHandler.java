/*
 * Abstraction over the servlet container's request handler. create goes through a package-private
 * bootstrap, so callers depend only on this interface.
 */
package com.obtetro.servlet;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

import javax.servlet.Servlet;

public interface PlatformServletHandler {
    static PlatformServletHandler create(KssoRequestHandler kssoRequestHandler) {
        return PlatformServletHandlerBootstrap.create(kssoRequestHandler);
    }

    /**
     * By default this handles nothing and returns false; an implementation returns true once it
     * has handled the request.
     */
    default boolean handleKsso(String pathInContext, HttpServletRequestFacade request, HttpServletResponseFacade response) throws IOException {
        return false;
    }

    void addServletWithMapping(Servlet servlet, String urlPattern);
}
