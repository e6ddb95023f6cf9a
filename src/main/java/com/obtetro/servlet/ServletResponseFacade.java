/*
 * Keeps the wrapped response in one final field that getResponse returns unchanged, for subclasses
 * to build on.
 */
package com.obtetro.servlet;

import javax.servlet.ServletResponse;

/**
 * Holds the wrapped response.
 */
public class ServletResponseFacade {
    private final ServletResponse response;

    public ServletResponseFacade(ServletResponse response) {
        this.response = response;
    }

    public ServletResponse getResponse() {
        return response;
    }
}
