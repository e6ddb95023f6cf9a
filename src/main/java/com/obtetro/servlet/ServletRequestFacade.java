/*
 * Keeps a request and a FacadeWrappingPolicy for subclasses to consult; the one-argument
 * constructor picks UNWRAP.
 */
package com.obtetro.servlet;

import com.obtetro.servlet.http.util.FacadeWrappingPolicy;

import javax.servlet.ServletRequest;

/**
 * Holds the wrapped request and the policy that says what subclasses hand out for it.
 */
public class ServletRequestFacade {
    private final ServletRequest request;
    private final FacadeWrappingPolicy wrappingPolicy;

    public ServletRequestFacade(ServletRequest request) {
        this(request, FacadeWrappingPolicy.UNWRAP);
    }

    public ServletRequestFacade(ServletRequest request, FacadeWrappingPolicy wrappingPolicy) {
        this.request = request;
        this.wrappingPolicy = wrappingPolicy;
    }

    public ServletRequest getRequest() {
        return request;
    }

    /**
     * Returns the same field as getRequest, and being protected it can be overridden by a subclass
     * without touching the public getter.
     */
    protected ServletRequest _getWrappedRequest() {
        return request;
    }

    public FacadeWrappingPolicy getWrappingPolicy() {
        return wrappingPolicy;
    }
}
