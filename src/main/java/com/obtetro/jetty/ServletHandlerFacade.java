/*
 * Servlet handler with a mapping overload that takes a ServletHolderFacade and delegates to the
 * inherited method.
 */
package com.obtetro.jetty;

import org.eclipse.jetty.servlet.ServletHandler;

public class ServletHandlerFacade extends ServletHandler {
    public void addServletWithMapping(ServletHolderFacade holder, String pathSpec) {
        super.addServletWithMapping(holder, pathSpec);
    }
}
