/*
 * Wraps a servlet FilterChain so filters can continue the chain with request and response facades.
 * Three variants choose what reaches the next filter: the unwrapped raw request, a request
 * unwrapped to a chosen type, or the facades themselves. Each turns a ServletException into a
 * RuntimeException.
 */
package com.obtetro.servlet;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterChainFacade implements FilterChain {
    private static final Logger log = LoggerFactory.getLogger(FilterChainFacade.class);

    private FilterChain filterChain;

    public FilterChainFacade(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse) throws IOException, ServletException {
        filterChain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Continues the chain with the request unwrapped to the given type; unlike the other variants,
     * it logs nothing before rethrowing.
     */
    public <T extends ServletRequest> void doFilterKssoUnwrapSpecificRequestType(HttpServletRequestFacade requestFacade, HttpServletResponseFacade responseFacade, Class<T> typeToUnwrap) throws IOException {
        try {
            doFilter(HttpServletRequestFacade.unpackWrappedRequestType(requestFacade, typeToUnwrap), responseFacade.getResponse());
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    public void doFilterKsso(HttpServletRequestFacade requestFacade, HttpServletResponseFacade responseFacade) throws IOException {
        try {
            // Passes the underlying raw request and response, so later filters do not see the
            // facades.
            doFilter(requestFacade.getRequest(), responseFacade.getResponse());
        } catch (ServletException e) {
            logIfMediaTypeParsingFailure(requestFacade, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks the cause chain from the top exception down; only the first matching cause is logged,
     * and the whole exception is attached to the log line.
     */
    private static void logIfMediaTypeParsingFailure(HttpServletRequestFacade requestFacade, Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            // The match depends only on the exception type and the message prefix; a cause with a
            // null message is skipped.
            if (cause instanceof IllegalArgumentException && cause.getMessage() != null && cause.getMessage().startsWith("Error parsing media type")) {
                log.warn("Failed to parse a media type header (Content-Type/Accept) while processing request URL: {}", requestFacade.getRequestURL(), t);
                return;
            }
        }
    }

    public void doFilterKssoKeepWrapped(HttpServletRequestFacade requestFacade, HttpServletResponseFacade responseFacade) throws IOException {
        try {
            // Passes the facades themselves, so later filters and servlets get this layer's
            // wrapped objects.
            doFilter(requestFacade, responseFacade);
        } catch (ServletException e) {
            logIfMediaTypeParsingFailure(requestFacade, e);
            throw new RuntimeException(e);
        }
    }
}
