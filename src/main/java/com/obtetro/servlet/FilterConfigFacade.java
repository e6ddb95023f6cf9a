/*
 * Wraps a FilterConfig and answers its name, context and init parameters straight from the wrapped
 * one, so it can stand wherever a FilterConfig is expected.
 */
package com.obtetro.servlet;

import java.util.Enumeration;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

public class FilterConfigFacade implements FilterConfig {
    /**
     * Set once by the constructor and never checked, so a null here shows up as a
     * NullPointerException on the first call.
     */
    private final FilterConfig filterConfig;

    public FilterConfigFacade(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

    @Override
    public String getFilterName() {
        return filterConfig.getFilterName();
    }

    @Override
    public ServletContext getServletContext() {
        return filterConfig.getServletContext();
    }

    @Override
    public String getInitParameter(String name) {
        return filterConfig.getInitParameter(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return filterConfig.getInitParameterNames();
    }
}
