/*
 * Base servlet Filter that turns HTTP calls into facade-based hooks. The container calls init and
 * doFilter. init wraps the config and calls initKssoFilter. doFilter wraps HTTP requests and
 * responses, plus the chain, and calls doFilterKsso. Subclasses override those hooks.
 */
package com.obtetro.servlet;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FilterFacade implements Filter {
    @Override
    public void init(FilterConfig filterConfig) {
        // Wraps the container config so subclasses only handle the facade type.
        initKssoFilter(new FilterConfigFacade(filterConfig));
    }

    protected void initKssoFilter(FilterConfigFacade filterConfig) {
        // Nothing to initialize but can do in subclasses.
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // Only requests where both request and response are HTTP reach doFilterKsso; any other
        // pair goes straight down the chain.
        if (servletRequest instanceof HttpServletRequest && servletResponse instanceof HttpServletResponse) {
            doFilterKsso(HttpServletRequestFacade.of((HttpServletRequest) servletRequest), HttpServletResponseFacade.of((HttpServletResponse) servletResponse), new FilterChainFacade(filterChain));
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }
    }

    /**
     * The base version does nothing and never continues the chain, so an override must call the
     * chain facade for the request to go on.
     */
    protected void doFilterKsso(HttpServletRequestFacade requestFacade, HttpServletResponseFacade responseFacade, FilterChainFacade filterChainFacade) throws IOException {
        // Request handling is done in subclasses.
    }

    @Override
    public void destroy() {
        // Nothing to destroy but can do in subclasses.
    }
}
