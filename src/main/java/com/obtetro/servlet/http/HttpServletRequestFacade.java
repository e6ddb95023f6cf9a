/*
 * Implements HttpServletRequest by forwarding nearly every call to the request it wraps. It adds
 * facade-typed helpers (cookies as CookieFacade, sessions as HttpSessionFacade) and a search
 * through chains of wrappers. A FacadeWrappingPolicy held by the superclass decides what
 * getHttpServletRequest and getRequest hand out: this facade under KEEP_WRAPPED, otherwise the
 * inner request. The forwarding methods instead go through the private _getWrappedHttpRequest, so
 * the policy never sends a call back into this object. Instances come from the static factories,
 * since the constructors are protected.
 */
package com.obtetro.servlet.http;

import com.google.errorprone.annotations.DoNotCall;
import com.obtetro.servlet.ServletRequestFacade;
import com.obtetro.servlet.http.util.FacadeWrappingPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletMapping;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;
import javax.servlet.http.PushBuilder;

public class HttpServletRequestFacade extends ServletRequestFacade implements HttpServletRequest {
    /**
     * The request goes to the superclass, which stores it for _getWrappedRequest; this
     * one-argument form leaves the wrapping policy at the superclass default.
     */
    protected HttpServletRequestFacade(HttpServletRequest request) {
        super(request);
    }
    protected HttpServletRequestFacade(HttpServletRequest request, FacadeWrappingPolicy wrappingPolicy) {
        super(request, wrappingPolicy);
    }

    /**
     * Returns the javax HttpServletRequestWrapper class, the same type unpackWrappedRequestType
     * steps through.
     */
    public static Class<?> getJakartaOrJavaxHttpServletRequestWrapperClass() {
        return HttpServletRequestWrapper.class;
    }

    public static HttpServletRequestFacade of(HttpServletRequest request) {
        return new HttpServletRequestFacade(request);
    }

    public static HttpServletRequestFacade of(HttpServletRequest request, FacadeWrappingPolicy facadeWrappingPolicy) {
        return new HttpServletRequestFacade(request, facadeWrappingPolicy);
    }

    /**
     * Builds a fresh facade with the default policy around whatever getHttpServletRequest yields.
     * Under KEEP_WRAPPED that is the given facade itself, so the result then wraps a facade rather
     * than its inner request.
     */
    public static HttpServletRequestFacade fromFacadeUnwrap(HttpServletRequestFacade request) {
        return of(request.getHttpServletRequest());
    }

    /**
     * Wraps the facade as a whole, so the result is a second layer whose delegate is the given
     * facade.
     */
    public static HttpServletRequestFacade fromFacade(HttpServletRequestFacade request) {
        return of(request);
    }

    /**
     * A request that is not an HttpServletRequest makes the cast throw ClassCastException.
     */
    public static HttpServletRequestFacade fromServletRequest(ServletRequest request) {
        return new HttpServletRequestFacade((HttpServletRequest) request);
    }

    /**
     * Reports the delegate's runtime class whatever the wrapping policy is.
     */
    public Class<?> getClassOfDelegate() {
        return _getWrappedHttpRequest().getClass();
    }

    /**
     * Returns the interface class itself, not the class of any delegate.
     */
    public static Class<?> getHttpServletRequestClass () {
        return HttpServletRequest.class;
    }

    /**
     * Unwraps a request towards a type, stopping when a match is found.
     * @return the matching object, or null if not found
     */
    public static <T> T unpackWrappedRequestType(HttpServletRequestFacade request, Class<T> typeToUnwrap) {
        // Example: facade F wraps wrapper W, which wraps container request R, and the search is
        // for R's class. Under KEEP_WRAPPED the walk starts at F, otherwise at W. F leads to W
        // through the facade branch, W leads to R through getRequest, and R matches and is
        // returned. Had nothing matched, R fits neither branch, so the loop ends and null comes
        // back.
        HttpServletRequest req = request.getHttpServletRequest();

        while (req != null) {
            // The match is tested before any unwrapping, so asking for HttpServletRequest returns
            // the first element checked.
            if (typeToUnwrap.isAssignableFrom(req.getClass())) {
                return typeToUnwrap.cast(req);
            }
            // The servlet wrapper test comes before the facade test, so an object that is both is
            // unwrapped through getRequest.
            if (req instanceof HttpServletRequestWrapper) {
                req = (HttpServletRequest) ((HttpServletRequestWrapper) req).getRequest();
                continue;
            }
            if (req instanceof HttpServletRequestFacade) {
                // Uses the private accessor, not getHttpServletRequest, so a KEEP_WRAPPED facade
                // yields its delegate instead of itself and the walk advances.
                req = ((HttpServletRequestFacade) req)._getWrappedHttpRequest();
                continue;
            }
            //neither a wrapper nor a facade, so there is nothing further to unwrap
            req = null;
        }
        return null; //not found
    }

    //returns this facade when the wrapping policy keeps it wrapped, otherwise the wrapped request
    public HttpServletRequest getHttpServletRequest() {
        // Under KEEP_WRAPPED, callers that unwrap, such as HttpServletFacade passing requests on
        // to HttpServlet, keep receiving this facade and its overrides.
        if (getWrappingPolicy() == FacadeWrappingPolicy.KEEP_WRAPPED) {
            return this;
        }
        return _getWrappedHttpRequest();
    }

    /**
     * Every forwarding method below uses this accessor; routing them through getHttpServletRequest
     * would, under KEEP_WRAPPED, call back into this object without end.
     */
    private HttpServletRequest _getWrappedHttpRequest() {
        return (HttpServletRequest) super._getWrappedRequest();
    }

    /**
     * Always an empty string; nothing is read from the wrapped request.
     */
    public String getProtocolRequestId() {
        return "";
    }

    /**
     * Follows the same policy as getHttpServletRequest, so code that unwraps through getRequest
     * stops at this facade under KEEP_WRAPPED.
     */
    @Override
    public ServletRequest getRequest() {
        if (getWrappingPolicy() == FacadeWrappingPolicy.KEEP_WRAPPED) {
            return this;
        }
        return super.getRequest();
    }

    /**
     * Like getProtocolRequestId, returns an empty string without consulting the delegate.
     */
    public String getRequestId() {
        return "";
    }

    @Override
    public HttpServletMapping getHttpServletMapping() {
        return _getWrappedHttpRequest().getHttpServletMapping();
    }

    @Override
    public Map<String, String> getTrailerFields() {
        return _getWrappedHttpRequest().getTrailerFields();
    }

    @Override
    public boolean isTrailerFieldsReady() {
        return _getWrappedHttpRequest().isTrailerFieldsReady();
    }

    @Override
    public PushBuilder newPushBuilder() {
        return _getWrappedHttpRequest().newPushBuilder();
    }

    @Override
    public String getAuthType() {
        return _getWrappedHttpRequest().getAuthType();
    }

    /**
     * Passes the container's array through unchanged, and the servlet API makes it null when the
     * request carries no cookies; getCookiesKsso handles that case.
     */
    @Override
    public Cookie[] getCookies() {
        return _getWrappedHttpRequest().getCookies();
    }


    /**
     * Never returns null: a request with no cookies gives an empty array. Example: delegate
     * cookies [a, null, b] become two CookieFacade objects for a and b, in their original order,
     * each carrying only name and value.
     */
    public CookieFacade[] getCookiesKsso() {
        if (_getWrappedHttpRequest().getCookies() == null) {return new CookieFacade[0];} //base case no cookies
        return Arrays.stream(_getWrappedHttpRequest().getCookies())
                .filter(Objects::nonNull)
                .map(CookieFacade::of)
                .toArray(CookieFacade[]::new);
    }

    @Override
    public long getDateHeader(String name) {
        return _getWrappedHttpRequest().getDateHeader(name);
    }

    @Override
    public String getHeader(String name) {
        return _getWrappedHttpRequest().getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        return _getWrappedHttpRequest().getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        return _getWrappedHttpRequest().getHeaderNames();
    }

    @Override
    public int getIntHeader(String name) {
        return _getWrappedHttpRequest().getIntHeader(name);
    }

    @Override
    public String getMethod() {
        return _getWrappedHttpRequest().getMethod();
    }

    @Override
    public String getPathInfo() {
        return _getWrappedHttpRequest().getPathInfo();
    }

    @Override
    public String getPathTranslated() {
        return _getWrappedHttpRequest().getPathTranslated();
    }

    @Override
    public String getContextPath() {
        return _getWrappedHttpRequest().getContextPath();
    }

    @Override
    public String getQueryString() {
        return _getWrappedHttpRequest().getQueryString();
    }

    @Override
    public String getRemoteUser() {
        return _getWrappedHttpRequest().getRemoteUser();
    }

    @Override
    public boolean isUserInRole(String role) {
        return _getWrappedHttpRequest().isUserInRole(role);
    }

    @Override
    public Principal getUserPrincipal() {
        return _getWrappedHttpRequest().getUserPrincipal();
    }

    @Override
    public String getRequestedSessionId() {
        return _getWrappedHttpRequest().getRequestedSessionId();
    }

    @Override
    public String getRequestURI() {
        return _getWrappedHttpRequest().getRequestURI();
    }

    @Override
    public StringBuffer getRequestURL() {
        return _getWrappedHttpRequest().getRequestURL();
    }

    @Override
    public String getServletPath() {
        return _getWrappedHttpRequest().getServletPath();
    }

    @Override
    public HttpSession getSession(boolean create) {
        return _getWrappedHttpRequest().getSession(create);
    }

    @Override
    public HttpSession getSession() {
        return _getWrappedHttpRequest().getSession();
    }


    /**
     * The result is marked Nullable. With create false and no current session, the servlet API
     * returns null from getSession, and that null is what goes to HttpSessionFacade.of.
     */
    public @Nullable HttpSessionFacade getSessionKsso(boolean create) {
        return HttpSessionFacade.of(this.getSession(create));
    }

    /**
     * The no-argument getSession creates a session when none exists.
     */
    public @Nullable HttpSessionFacade getSessionKsso() {
        return HttpSessionFacade.of(this.getSession());
    }


    public String changeSessionId() {
        return _getWrappedHttpRequest().changeSessionId();
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        return _getWrappedHttpRequest().isRequestedSessionIdValid();
    }

    @Override
    public boolean isRequestedSessionIdFromCookie() {
        return _getWrappedHttpRequest().isRequestedSessionIdFromCookie();
    }

    @Override
    public boolean isRequestedSessionIdFromURL() {
        return _getWrappedHttpRequest().isRequestedSessionIdFromURL();
    }

    @Override
    public boolean isRequestedSessionIdFromUrl() {
        return _getWrappedHttpRequest().isRequestedSessionIdFromUrl();
    }

    @Override
    public boolean authenticate(HttpServletResponse httpServletResponse) throws IOException, ServletException {
        return _getWrappedHttpRequest().authenticate(httpServletResponse);
    }

    @Override
    public void login(String username, String password) throws ServletException {
        _getWrappedHttpRequest().login(username, password);
    }

    @Override
    public void logout() throws ServletException {
        _getWrappedHttpRequest().logout();
    }

    @Override
    public Collection<Part> getParts() throws IOException, ServletException {
        return _getWrappedHttpRequest().getParts();
    }

    @Override
    public Part getPart(String name) throws IOException, ServletException {
        return _getWrappedHttpRequest().getPart(name);
    }

    @Override
    public <T extends HttpUpgradeHandler> T upgrade(Class<T> aClass) throws IOException, ServletException {
        return _getWrappedHttpRequest().upgrade(aClass);
    }

    /**
     * Attributes are read and written on the delegate, so values set through this facade are
     * visible to any other holder of that request, and the reverse.
     */
    @Override
    public Object getAttribute(String name) {
        return _getWrappedHttpRequest().getAttribute(name);
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return _getWrappedHttpRequest().getAttributeNames();
    }

    @Override
    public String getCharacterEncoding() {
        return _getWrappedHttpRequest().getCharacterEncoding();
    }

    @Override
    public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
        _getWrappedHttpRequest().setCharacterEncoding(encoding);
    }

    @Override
    public int getContentLength() {
        return _getWrappedHttpRequest().getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return _getWrappedHttpRequest().getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return _getWrappedHttpRequest().getContentType();
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        return _getWrappedHttpRequest().getInputStream();
    }

    @Override
    public String getParameter(String name) {
        return _getWrappedHttpRequest().getParameter(name);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return _getWrappedHttpRequest().getParameterNames();
    }

    @Override
    public String[] getParameterValues(String name) {
        return _getWrappedHttpRequest().getParameterValues(name);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        return _getWrappedHttpRequest().getParameterMap();
    }

    @Override
    public String getProtocol() {
        return _getWrappedHttpRequest().getProtocol();
    }

    @Override
    public String getScheme() {
        return _getWrappedHttpRequest().getScheme();
    }

    @Override
    public String getServerName() {
        return _getWrappedHttpRequest().getServerName();
    }

    @Override
    public int getServerPort() {
        return _getWrappedHttpRequest().getServerPort();
    }

    @Override
    public BufferedReader getReader() throws IOException {
        return _getWrappedHttpRequest().getReader();
    }

    @Override
    public String getRemoteAddr() {
        return _getWrappedHttpRequest().getRemoteAddr();
    }

    @Override
    public String getRemoteHost() {
        return _getWrappedHttpRequest().getRemoteHost();
    }

    @Override
    public void setAttribute(String name, Object o) {
        _getWrappedHttpRequest().setAttribute(name, o);
    }

    @Override
    public void removeAttribute(String name) {
        _getWrappedHttpRequest().removeAttribute(name);
    }

    @Override
    public Locale getLocale() {
        return _getWrappedHttpRequest().getLocale();
    }

    @Override
    public Enumeration<Locale> getLocales() {
        return _getWrappedHttpRequest().getLocales();
    }

    @Override
    public boolean isSecure() {
        return _getWrappedHttpRequest().isSecure();
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        return _getWrappedHttpRequest().getRequestDispatcher(path);
    }

    /**
     * Marked DoNotCall so Error Prone flags callers at compile time; if reached anyway, the call
     * still forwards.
     */
    @Override
    @Deprecated
    @DoNotCall
    public String getRealPath(String path) {
        return _getWrappedHttpRequest().getRealPath(path);
    }

    @Override
    public int getRemotePort() {
        return _getWrappedHttpRequest().getRemotePort();
    }

    @Override
    public String getLocalName() {
        return _getWrappedHttpRequest().getLocalName();
    }

    @Override
    public String getLocalAddr() {
        return _getWrappedHttpRequest().getLocalAddr();
    }

    @Override
    public int getLocalPort() {
        return _getWrappedHttpRequest().getLocalPort();
    }

    @Override
    public ServletContext getServletContext() {
        return _getWrappedHttpRequest().getServletContext();
    }

    @Override
    public AsyncContext startAsync() throws IllegalStateException {
        return _getWrappedHttpRequest().startAsync();
    }

    /**
     * The given request and response are passed on as they are, so the caller decides whether
     * async code sees this facade or its delegate.
     */
    @Override
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) throws IllegalStateException {
        return _getWrappedHttpRequest().startAsync(servletRequest, servletResponse);
    }

    @Override
    public boolean isAsyncStarted() {
        return _getWrappedHttpRequest().isAsyncStarted();
    }

    @Override
    public boolean isAsyncSupported() {
        return _getWrappedHttpRequest().isAsyncSupported();
    }

    @Override
    public AsyncContext getAsyncContext() {
        return _getWrappedHttpRequest().getAsyncContext();
    }

    /**
     * Reflects the delegate's dispatch, so a facade built during a forward or include reports that
     * type.
     */
    @Override
    public DispatcherType getDispatcherType() {
        return _getWrappedHttpRequest().getDispatcherType();
    }
}
