package com.obtetro.servlet;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

/**
 * The caller's logic that sees each request before the context's servlets do.
 */
public interface KssoRequestHandler {
    /**
     * @return true when the request has been answered here, false to pass it on to the servlets
     */
    boolean handleKsso(String pathInContext, HttpServletRequestFacade request, HttpServletResponseFacade response) throws IOException;
}
