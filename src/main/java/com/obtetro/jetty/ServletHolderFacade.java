/*
 * Servlet holder built around an already created servlet instance, passed unchanged to Jetty.
 */
package com.obtetro.jetty;

import javax.servlet.Servlet;

import org.eclipse.jetty.servlet.ServletHolder;

public class ServletHolderFacade extends ServletHolder {
    public ServletHolderFacade(Servlet servlet) {
        super(servlet);
    }
}
