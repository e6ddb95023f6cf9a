/*
 * Wraps a ServletConfig and answers its name, context and init parameters straight from the
 * wrapped config, adding nothing of its own.
 */
package com.obtetro.servlet;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class ServletConfigFacade implements ServletConfig {
    private final ServletConfig servletConfig;

    public ServletConfigFacade(ServletConfig servletConfig) {
        this.servletConfig = servletConfig;
    }

    @Override
    public String getServletName() {
        return servletConfig.getServletName();
    }

    @Override
    public ServletContext getServletContext() {
        // Returns the wrapped config's context as is, not a ServletContextFacade, so calls on it
        // bypass any facade.
        return servletConfig.getServletContext();
    }

    @Override
    public String getInitParameter(String name) {
        return servletConfig.getInitParameter(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return servletConfig.getInitParameterNames();
    }
}
