/*
 * Wraps an HttpSession and passes every call to it, keeping only the wrapped reference, so
 * attributes, timeouts and invalidation all act on the wrapped session. Its protected constructor
 * leaves of as the way in from outside this package and its subclasses.
 */
package com.obtetro.servlet.http;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/**
 * Forwards every HttpSession call to the wrapped session.
 */
public class HttpSessionFacade implements HttpSession {
    /**
     * Not checked for null here; of returns null instead of building a facade over null, so every
     * facade made through it has a session.
     */
    private final HttpSession session;

    protected HttpSessionFacade(HttpSession session) {
        this.session = session;
    }

    /**
     * Null in gives null out.
     */
    public static HttpSessionFacade of(HttpSession session) {
        return session == null ? null : new HttpSessionFacade(session);
    }

    @Override
    public long getCreationTime() {
        return session.getCreationTime();
    }

    @Override
    public String getId() {
        return session.getId();
    }

    @Override
    public long getLastAccessedTime() {
        return session.getLastAccessedTime();
    }

    @Override
    public ServletContext getServletContext() {
        // Returns the wrapped session's context as is, not a ServletContextFacade.
        return session.getServletContext();
    }

    @Override
    public void setMaxInactiveInterval(int interval) {
        session.setMaxInactiveInterval(interval);
    }

    @Override
    public int getMaxInactiveInterval() {
        return session.getMaxInactiveInterval();
    }

    @Override
    @Deprecated
    public HttpSessionContext getSessionContext() {
        // Deprecated methods forward the same way, so the wrapped session's answer comes back
        // unchanged.
        return session.getSessionContext();
    }

    @Override
    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    @Override
    @Deprecated
    public Object getValue(String name) {
        return session.getValue(name);
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return session.getAttributeNames();
    }

    @Override
    @Deprecated
    public String[] getValueNames() {
        return session.getValueNames();
    }

    @Override
    public void setAttribute(String name, Object value) {
        session.setAttribute(name, value);
    }

    @Override
    @Deprecated
    public void putValue(String name, Object value) {
        session.putValue(name, value);
    }

    @Override
    public void removeAttribute(String name) {
        session.removeAttribute(name);
    }

    @Override
    @Deprecated
    public void removeValue(String name) {
        session.removeValue(name);
    }

    @Override
    public void invalidate() {
        // Invalidation acts on the wrapped session itself, so other holders of that session see it
        // invalidated too.
        session.invalidate();
    }

    @Override
    public boolean isNew() {
        return session.isNew();
    }
}
