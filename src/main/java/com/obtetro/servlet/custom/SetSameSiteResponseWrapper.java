/*
 * Wraps a response facade and calls the protected setSameSiteCookie hook at specific moments, so a
 * subclass can adjust cookie headers while they can still be changed. Those moments are just
 * before a caller obtains the output stream, the stream facade or the writer, and just before it
 * sends an error or redirect. The class itself changes nothing, because the hook is empty, and
 * each overridden method then delegates to the superclass.
 */
package com.obtetro.servlet.custom;

import com.obtetro.servlet.ServletOutputStreamFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;

public class SetSameSiteResponseWrapper extends HttpServletResponseFacade {
    public SetSameSiteResponseWrapper(HttpServletResponseFacade response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        setSameSiteCookie();
        return super.getOutputStream();
    }

    @Override
    public ServletOutputStreamFacade getOutputStreamFacade() throws IOException {
        setSameSiteCookie();
        return super.getOutputStreamFacade();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        setSameSiteCookie();
        return super.getWriter();
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        setSameSiteCookie();
        super.sendError(sc, msg);
    }

    @Override
    public void sendError(int sc) throws IOException {
        setSameSiteCookie();
        super.sendError(sc);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        setSameSiteCookie();
        super.sendRedirect(location);
    }

    /**
     * Nothing records earlier calls, so an override must tolerate repeats: getWriter followed by
     * sendError runs it twice for one response.
     */
    protected void setSameSiteCookie() {
        //hook for subclasses, does nothing by default
    }
}
