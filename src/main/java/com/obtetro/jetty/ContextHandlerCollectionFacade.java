/*
 * Extends Jetty's ContextHandlerCollection, so it can start empty or hold given contexts.
 */
package com.obtetro.jetty;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class ContextHandlerCollectionFacade extends ContextHandlerCollection {

    public ContextHandlerCollectionFacade() {
    }

    public ContextHandlerCollectionFacade(ContextHandler... contexts) {
        super(contexts);
    }

    /**
     * Servlet contexts are ContextHandlers, so they pass straight to the varargs constructor.
     */
    public static ContextHandlerCollectionFacade ofHandlers(ServletContextHandler ... contexts) {
        return new ContextHandlerCollectionFacade(contexts);
    }

}
