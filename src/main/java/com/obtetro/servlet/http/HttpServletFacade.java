/*
 * Adapts HttpServlet so subclasses handle requests through facade types. Each container-facing
 * method (service, doGet, doPost and the other handlers, getLastModified) wraps the raw request
 * and response in facades and forwards to a matching Ksso method, whose default calls
 * HttpServlet's own implementation. Subclasses override the Ksso methods, while HttpServlet's
 * dispatch still calls the overridden raw handlers, so each route passes through a fresh pair of
 * facades. A checked ServletException from the superclass is rethrown as RuntimeException, which
 * is why most Ksso methods declare only IOException. The init variants follow the same pattern for
 * configuration.
 */
package com.obtetro.servlet.http;

import com.obtetro.servlet.ServletConfigFacade;
import com.obtetro.servlet.ServletContextFacade;
import com.obtetro.servlet.ServletRequestFacade;
import com.obtetro.servlet.ServletResponseFacade;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class HttpServletFacade extends HttpServlet {

    public void destroy() {
        super.destroy();
    }

    public String getInitParameter(String name) {
        return super.getInitParameter(name);
    }

    public Enumeration<String> getInitParameterNames() {
        return super.getInitParameterNames();
    }

    public ServletConfig getServletConfig() {
        return super.getServletConfig();
    }

    /**
     * Builds a new facade around the current config on every call, so two results are never the
     * same object.
     */
    public ServletConfigFacade getServletConfigKsso() {
        return new ServletConfigFacade(getServletConfig());
    }

    public ServletContext getServletContext() {
        return super.getServletContext();
    }

    public ServletContextFacade getServletContextKsso() {
        return new ServletContextFacade(getServletContext());
    }

    public String getServletInfo() {
        return super.getServletInfo();
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * GenericServlet.init(config) stores the config and then calls the no-argument init, which
     * this class overrides. A ServletException from either surfaces as a RuntimeException with the
     * original as its cause.
     */
    public void initKssoServlet(ServletConfigFacade config) {
        try {
            super.init(config);
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    public void init() throws ServletException {
        super.init();
    }

    public void initKssoServlet() {
        try {
            super.init();
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    public void log(String msg) {
        super.log(msg);
    }

    public void log(String message, Throwable t) {
        super.log(message, t);
    }

    public String getServletName() {
        return super.getServletName();
    }

    /**
     * HttpServlet's dispatch routes GET here, and the request and response are wrapped anew so an
     * override of doGetKsso sees facades.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doGetKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }
    /**
     * The default unwraps through getHttpServletRequest and getHttpServletResponse before calling
     * HttpServlet.doGet, which answers with an error status. A subclass serving GET must override
     * this.
     */
    protected void doGetKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doGet(req.getHttpServletRequest(), resp.getHttpServletResponse());
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    protected long getLastModified(HttpServletRequest req) {
       return getLastModifiedKsso(HttpServletRequestFacade.of(req));
    }
    /**
     * HttpServlet's default returns -1, meaning the modification time is unknown, so conditional
     * GET handling is skipped unless a subclass overrides this.
     */
    protected long getLastModifiedKsso(HttpServletRequestFacade req) {
        return super.getLastModified(req.getHttpServletRequest());
    }

    protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doHeadKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }
    /**
     * HttpServlet.doHead calls doGet with a response that discards the body. That doGet is this
     * class's override, so HEAD reaches doGetKsso after a second wrapping.
     */
    protected void doHeadKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws ServletException, IOException {
        super.doHead(req.getHttpServletRequest(), resp.getHttpServletResponse());
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPostKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }
    protected void doPostKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doPost(req.getHttpServletRequest(), resp.getHttpServletResponse());
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPutKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }
    protected void doPutKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doPut(req.getHttpServletRequest(), resp.getHttpServletResponse());
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doDeleteKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }

    /**
     * Unlike the GET, POST and PUT defaults, this passes the facades themselves, which implement
     * the servlet interfaces, to HttpServlet.
     */
    protected void doDeleteKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doDelete(req, resp);
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }


    protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        doOptionsKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }

    protected void doOptionsKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doOptions(req, resp);
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    protected void doTrace(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doTraceKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }

    protected void doTraceKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.doTrace(req, resp);
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * HttpServlet's public service casts to the HTTP types and calls this overload, which wraps
     * them before serviceKsso dispatches on the request method.
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        serviceKsso(HttpServletRequestFacade.of(req), HttpServletResponseFacade.of(resp));
    }

    protected void serviceKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
        try {
            super.service(req.getHttpServletRequest(), resp.getHttpServletResponse());
        } catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }



    /**
     * This is the public container entry point. The generic request and response are wrapped, then
     * serviceKsso hands the objects returned by getRequest and getResponse to HttpServlet.service,
     * which reaches the HTTP overload above.
     */
    @Override
    public void service(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
        serviceKsso(new ServletRequestFacade(req), new ServletResponseFacade(resp));
    }

    protected void serviceKsso(ServletRequestFacade request, ServletResponseFacade response) throws IOException {
        try {
            super.service(request.getRequest(), response.getResponse());
        } catch (ServletException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
