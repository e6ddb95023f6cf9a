/*
 * Makes getWrappedServletOutputStream return this object rather than the stream it wraps. Any
 * methods a subclass overrides therefore stay in the path when callers ask for the wrapped stream.
 */
package com.obtetro.servlet;

import javax.servlet.ServletOutputStream;

/**
 * Supporting filtering by overriding a ServletOutputStream facade.
 */
public class OverridingServletOutputStreamFacade extends ServletOutputStreamFacade {
    public OverridingServletOutputStreamFacade(ServletOutputStream outputStream) {
        super(outputStream);
    }

    @Override
    public ServletOutputStream getWrappedServletOutputStream() {
        return this;
    }
}
