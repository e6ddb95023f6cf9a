/*
 * Presents a wrapped HttpServletResponse as itself: headers, status, errors, redirects, buffering,
 * locale and trailer fields each read or change the wrapped response directly through
 * getHttpServletResponse. The body is the one place with a hook: getOutputStream asks
 * getOutputStreamFacade for a ServletOutputStreamFacade and returns whatever that facade's
 * getWrappedServletOutputStream gives. No state is kept besides the response held by the
 * superclass.
 */
package com.obtetro.servlet.http;

import com.obtetro.servlet.ServletOutputStreamFacade;
import com.obtetro.servlet.ServletResponseFacade;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Forwards every HttpServletResponse call to the wrapped response, except getOutputStream, which
 * hands out what getOutputStreamFacade wraps, so a subclass can filter the body there.
 */
public class HttpServletResponseFacade extends ServletResponseFacade implements HttpServletResponse {
    /**
     * Protected so outside code goes through of or a subclass; taking an HttpServletResponse here
     * is what lets getHttpServletResponse cast getResponse back.
     */
    protected HttpServletResponseFacade(HttpServletResponse response) {
        super(response);
    }

    public static HttpServletResponseFacade of(HttpServletResponse response) {
        return new HttpServletResponseFacade(response);
    }

    public HttpServletResponse getHttpServletResponse() {
        return (HttpServletResponse) getResponse();
    }

    /**
     * Builds a new facade over the response's stream on each call; a subclass overrides this to
     * return its own ServletOutputStreamFacade subclass that filters bytes.
     */
    public ServletOutputStreamFacade getOutputStreamFacade() throws IOException {
        return new ServletOutputStreamFacade(getHttpServletResponse().getOutputStream());
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // With the base facade this is the response's own stream, since
        // getWrappedServletOutputStream gives back what was passed in; a facade subclass whose
        // getWrappedServletOutputStream returns itself makes every body byte pass through its
        // write method instead.
        return getOutputStreamFacade().getWrappedServletOutputStream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        // Goes straight to the wrapped response, so text written through this writer does not pass
        // through getOutputStreamFacade.
        return getHttpServletResponse().getWriter();
    }

    @Override
    public void addCookie(Cookie cookie) {
        getHttpServletResponse().addCookie(cookie);
    }

    @Override
    public boolean containsHeader(String name) {
        return getHttpServletResponse().containsHeader(name);
    }

    @Override
    public String encodeURL(String url) {
        return getHttpServletResponse().encodeURL(url);
    }

    @Override
    public String encodeRedirectURL(String url) {
        return getHttpServletResponse().encodeRedirectURL(url);
    }

    @Override
    @Deprecated
    public String encodeUrl(String url) {
        // Deprecated calls are forwarded as they are, and their results come from the wrapped
        // response.
        return getHttpServletResponse().encodeUrl(url);
    }

    @Override
    @Deprecated
    public String encodeRedirectUrl(String url) {
        return getHttpServletResponse().encodeRedirectUrl(url);
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        // Errors and redirects go to the wrapped response, so any IOException it throws reaches
        // the caller unchanged.
        getHttpServletResponse().sendError(sc, msg);
    }

    @Override
    public void sendError(int sc) throws IOException {
        getHttpServletResponse().sendError(sc);
    }

    @Override
    public void sendRedirect(String location) throws IOException {
        getHttpServletResponse().sendRedirect(location);
    }

    @Override
    public void setDateHeader(String name, long date) {
        getHttpServletResponse().setDateHeader(name, date);
    }

    @Override
    public void addDateHeader(String name, long date) {
        getHttpServletResponse().addDateHeader(name, date);
    }

    @Override
    public void setHeader(String name, String value) {
        // getHeader and containsHeader read from the same wrapped response, so the facade keeps no
        // header copy.
        getHttpServletResponse().setHeader(name, value);
    }

    @Override
    public void addHeader(String name, String value) {
        getHttpServletResponse().addHeader(name, value);
    }

    @Override
    public void setIntHeader(String name, int value) {
        getHttpServletResponse().setIntHeader(name, value);
    }

    @Override
    public void addIntHeader(String name, int value) {
        getHttpServletResponse().addIntHeader(name, value);
    }

    @Override
    public void setStatus(int sc) {
        // A status set here is read back by getStatus from the wrapped response.
        getHttpServletResponse().setStatus(sc);
    }

    @Override
    @Deprecated
    public void setStatus(int sc, String sm) {
        getHttpServletResponse().setStatus(sc, sm);
    }

    @Override
    public int getStatus() {
        return getHttpServletResponse().getStatus();
    }

    @Override
    public String getHeader(String name) {
        return getHttpServletResponse().getHeader(name);
    }

    @Override
    public Collection<String> getHeaders(String name) {
        return getHttpServletResponse().getHeaders(name);
    }

    @Override
    public Collection<String> getHeaderNames() {
        return getHttpServletResponse().getHeaderNames();
    }

    @Override
    public void setTrailerFields(Supplier<Map<String, String>> supplier) {
        // The supplier is passed on, not called here.
        getHttpServletResponse().setTrailerFields(supplier);
    }

    @Override
    public Supplier<Map<String, String>> getTrailerFields() {
        return getHttpServletResponse().getTrailerFields();
    }

    @Override
    public String getCharacterEncoding() {
        return getHttpServletResponse().getCharacterEncoding();
    }

    @Override
    public String getContentType() {
        return getHttpServletResponse().getContentType();
    }

    @Override
    public void setCharacterEncoding(String charset) {
        getHttpServletResponse().setCharacterEncoding(charset);
    }

    @Override
    public void setContentLength(int len) {
        // The length is passed on as given; it is not adjusted for anything a filtering output
        // stream facade changes in the body.
        getHttpServletResponse().setContentLength(len);
    }

    @Override
    public void setContentLengthLong(long len) {
        getHttpServletResponse().setContentLengthLong(len);
    }

    @Override
    public void setContentType(String type) {
        getHttpServletResponse().setContentType(type);
    }

    @Override
    public void setBufferSize(int size) {
        getHttpServletResponse().setBufferSize(size);
    }

    @Override
    public int getBufferSize() {
        return getHttpServletResponse().getBufferSize();
    }

    @Override
    public void flushBuffer() throws IOException {
        getHttpServletResponse().flushBuffer();
    }

    @Override
    public void resetBuffer() {
        // Buffer size, flush, reset and commit state all belong to the wrapped response; this
        // facade has no buffer of its own.
        getHttpServletResponse().resetBuffer();
    }

    @Override
    public boolean isCommitted() {
        return getHttpServletResponse().isCommitted();
    }

    @Override
    public void reset() {
        getHttpServletResponse().reset();
    }

    @Override
    public void setLocale(Locale loc) {
        // The locale goes to the wrapped response and getLocale reads it back from there.
        getHttpServletResponse().setLocale(loc);
    }

    @Override
    public Locale getLocale() {
        return getHttpServletResponse().getLocale();
    }
}
