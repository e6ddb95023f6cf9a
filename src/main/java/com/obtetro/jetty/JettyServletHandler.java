/*
 * Servlet handler that wraps each request reaching doHandle in request and response facades and
 * hands them, with a completion callback, to handleKsso for subclasses to override; the base
 * handleKsso does nothing.
 */
package com.obtetro.jetty;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.thread.Invocable;

public class JettyServletHandler extends ServletHandler {

    /**
     * Always returns false and never touches its arguments; doHandle does not call it.
     */
    public boolean handle(Request baseRequest, Response response, Callback callback) throws Exception {
        return false;
    }

    @Override
    public void doHandle(String pathInContext, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Success and failure both mark the base request handled, so completing the callback
        // either way tells Jetty the request was dealt with.
        Callback callback = Callback.from(Invocable.InvocationType.NON_BLOCKING, () -> baseRequest.setHandled(true), throwable -> baseRequest.setHandled(true));
        HttpServletRequestFacade requestFacade = HttpServletRequestFacade.of(request);
        HttpServletResponseFacade responseFacade = HttpServletResponseFacade.of(response);
        handleKsso(pathInContext, baseRequest, requestFacade, responseFacade, callback);
    }

    protected void handleKsso(String pathInContext, Request baseRequest, HttpServletRequestFacade request, HttpServletResponseFacade response, Callback callback) throws IOException {

    }

    /**
     * Overload taking a ServletHolderFacade; it delegates to the inherited ServletHolder version.
     */
    public void addServletWithMapping(ServletHolderFacade holder, String pathSpec) {
        super.addServletWithMapping(holder, pathSpec);
    }
}
