/*
 * Subclasses the servlet Cookie so facade APIs can pass this type around. Each accessor forwards
 * to the Cookie implementation, and the static factory turns an existing Cookie into one.
 */
package com.obtetro.servlet.http;

import javax.servlet.http.Cookie;

public class CookieFacade extends Cookie {
    public CookieFacade(String name, String value) {
        super(name, value);
    }

    /**
     * Copies only the name and value, so domain, path, max age, secure, HttpOnly, comment and
     * version keep Cookie's constructor defaults. A null input yields null rather than throwing.
     */
    public static CookieFacade of(Cookie cookie) {
        if (cookie == null) return null;
        return new CookieFacade(cookie.getName(), cookie.getValue());
    }

    public void setComment(String purpose) {
        super.setComment(purpose);
    }

    public String getComment() {
        return super.getComment();
    }

    public void setDomain(String domain) {
        super.setDomain(domain);
    }

    public String getDomain() {
        return super.getDomain();
    }

    public void setMaxAge(int expiry) {
        super.setMaxAge(expiry);
    }

    public int getMaxAge() {
        return super.getMaxAge();
    }

    public void setPath(String uri) {
        super.setPath(uri);
    }

    public String getPath() {
        return super.getPath();
    }

    public void setSecure(boolean flag) {
        super.setSecure(flag);
    }

    public boolean getSecure() {
        return super.getSecure();
    }

    public String getName() {
        return super.getName();

    }

    public void setValue(String newValue) {
        super.setValue(newValue);
    }

    public String getValue() {
        return super.getValue();
    }

    public int getVersion() {
        return super.getVersion();
    }

    public void setVersion(int version) {
        super.setVersion(version);
    }

    /**
     * Cookie.clone relies on Object.clone, so the copy keeps the runtime class CookieFacade and
     * every attribute already set.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    public void setHttpOnly(boolean isHttpOnly) {
        super.setHttpOnly(isHttpOnly);
    }

    @Override
    public boolean isHttpOnly() {
        return super.isHttpOnly();
    }
}
