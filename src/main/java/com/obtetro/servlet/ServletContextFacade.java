/*
 * Lets code hand out a ServletContext while the wrapped context stays behind one final field. Each
 * method passes its arguments through unchanged and returns whatever the wrapped context returns,
 * including its exceptions. No state of its own is kept, so attributes, init parameters,
 * registrations and session settings set here live in the wrapped context and are seen by anyone
 * holding it directly. Objects it returns, such as other contexts, dispatchers and registrations,
 * are the wrapped context's own, not facades.
 */
package com.obtetro.servlet;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * Forwards every ServletContext call to the wrapped context.
 */
public class ServletContextFacade implements ServletContext {
    /**
     * Never reassigned and not checked, so a null context makes every method throw
     * NullPointerException on first use.
     */
    private final ServletContext servletContext;

    public ServletContextFacade(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public String getContextPath() {
        return servletContext.getContextPath();
    }

    @Override
    public ServletContext getContext(String uripath) {
        // The result is not wrapped in a ServletContextFacade, so later calls on it skip this
        // class.
        return servletContext.getContext(uripath);
    }

    @Override
    public int getMajorVersion() {
        return servletContext.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return servletContext.getMinorVersion();
    }

    @Override
    public int getEffectiveMajorVersion() {
        return servletContext.getEffectiveMajorVersion();
    }

    @Override
    public int getEffectiveMinorVersion() {
        return servletContext.getEffectiveMinorVersion();
    }

    @Override
    public String getMimeType(String file) {
        return servletContext.getMimeType(file);
    }

    @Override
    public Set<String> getResourcePaths(String path) {
        return servletContext.getResourcePaths(path);
    }

    @Override
    public URL getResource(String path) throws MalformedURLException {
        // MalformedURLException comes from the wrapped context; nothing is caught here.
        return servletContext.getResource(path);
    }

    @Override
    public InputStream getResourceAsStream(String path) {
        return servletContext.getResourceAsStream(path);
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        // The dispatcher is the wrapped context's own object, and this facade takes no part in the
        // dispatch it performs.
        return servletContext.getRequestDispatcher(path);
    }

    @Override
    public RequestDispatcher getNamedDispatcher(String name) {
        return servletContext.getNamedDispatcher(name);
    }

    @Override
    @Deprecated
    public Servlet getServlet(String name) throws ServletException {
        // Deprecated methods are forwarded the same way as the rest, so callers get whatever the
        // wrapped context gives for them.
        return servletContext.getServlet(name);
    }

    @Override
    @Deprecated
    public Enumeration<Servlet> getServlets() {
        return servletContext.getServlets();
    }

    @Override
    @Deprecated
    public Enumeration<String> getServletNames() {
        return servletContext.getServletNames();
    }

    @Override
    public void log(String msg) {
        // All three log overloads go to the wrapped context's log with their arguments as
        // received.
        servletContext.log(msg);
    }

    @Override
    @Deprecated
    public void log(Exception exception, String msg) {
        servletContext.log(exception, msg);
    }

    @Override
    public void log(String message, Throwable throwable) {
        servletContext.log(message, throwable);
    }

    @Override
    public String getRealPath(String path) {
        return servletContext.getRealPath(path);
    }

    @Override
    public String getServerInfo() {
        return servletContext.getServerInfo();
    }

    @Override
    public String getInitParameter(String name) {
        return servletContext.getInitParameter(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return servletContext.getInitParameterNames();
    }

    @Override
    public boolean setInitParameter(String name, String value) {
        // The boolean is the wrapped context's answer, passed back unchanged.
        return servletContext.setInitParameter(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        return servletContext.getAttribute(name);
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return servletContext.getAttributeNames();
    }

    @Override
    public void setAttribute(String name, Object object) {
        // setAttribute and getAttribute both reach the same wrapped context, so no attribute is
        // held in this facade.
        servletContext.setAttribute(name, object);
    }

    @Override
    public void removeAttribute(String name) {
        servletContext.removeAttribute(name);
    }

    @Override
    public String getServletContextName() {
        return servletContext.getServletContextName();
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String servletName, String className) {
        // The returned Dynamic belongs to the wrapped context, so mappings and init parameters set
        // on it apply there directly.
        return servletContext.addServlet(servletName, className);
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String servletName, Servlet servlet) {
        return servletContext.addServlet(servletName, servlet);
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String servletName, Class<? extends Servlet> servletClass) {
        return servletContext.addServlet(servletName, servletClass);
    }

    @Override
    public ServletRegistration.Dynamic addJspFile(String servletName, String jspFile) {
        return servletContext.addJspFile(servletName, jspFile);
    }

    @Override
    public <T extends Servlet> T createServlet(Class<T> clazz) throws ServletException {
        // Creation is left to the wrapped context, including any ServletException it throws.
        return servletContext.createServlet(clazz);
    }

    @Override
    public ServletRegistration getServletRegistration(String servletName) {
        return servletContext.getServletRegistration(servletName);
    }

    @Override
    public Map<String, ? extends ServletRegistration> getServletRegistrations() {
        return servletContext.getServletRegistrations();
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String filterName, String className) {
        return servletContext.addFilter(filterName, className);
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String filterName, Filter filter) {
        return servletContext.addFilter(filterName, filter);
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String filterName, Class<? extends Filter> filterClass) {
        return servletContext.addFilter(filterName, filterClass);
    }

    @Override
    public <T extends Filter> T createFilter(Class<T> clazz) throws ServletException {
        return servletContext.createFilter(clazz);
    }

    @Override
    public FilterRegistration getFilterRegistration(String filterName) {
        return servletContext.getFilterRegistration(filterName);
    }

    @Override
    public Map<String, ? extends FilterRegistration> getFilterRegistrations() {
        return servletContext.getFilterRegistrations();
    }

    @Override
    public SessionCookieConfig getSessionCookieConfig() {
        return servletContext.getSessionCookieConfig();
    }

    @Override
    public void setSessionTrackingModes(Set<SessionTrackingMode> sessionTrackingModes) {
        // The caller's set is passed through as given; this facade keeps no copy.
        servletContext.setSessionTrackingModes(sessionTrackingModes);
    }

    @Override
    public Set<SessionTrackingMode> getDefaultSessionTrackingModes() {
        return servletContext.getDefaultSessionTrackingModes();
    }

    @Override
    public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() {
        return servletContext.getEffectiveSessionTrackingModes();
    }

    @Override
    public void addListener(String className) {
        // All three listener overloads register with the wrapped context, not with this object.
        servletContext.addListener(className);
    }

    @Override
    public <T extends EventListener> void addListener(T t) {
        servletContext.addListener(t);
    }

    @Override
    public void addListener(Class<? extends EventListener> listenerClass) {
        servletContext.addListener(listenerClass);
    }

    @Override
    public <T extends EventListener> T createListener(Class<T> clazz) throws ServletException {
        return servletContext.createListener(clazz);
    }

    @Override
    public JspConfigDescriptor getJspConfigDescriptor() {
        return servletContext.getJspConfigDescriptor();
    }

    @Override
    public ClassLoader getClassLoader() {
        return servletContext.getClassLoader();
    }

    @Override
    public void declareRoles(String... roleNames) {
        servletContext.declareRoles(roleNames);
    }

    @Override
    public String getVirtualServerName() {
        return servletContext.getVirtualServerName();
    }

    @Override
    public int getSessionTimeout() {
        return servletContext.getSessionTimeout();
    }

    @Override
    public void setSessionTimeout(int sessionTimeout) {
        // The timeout and the two character-encoding setters change the wrapped context's
        // settings, and each getter reads them back from there.
        servletContext.setSessionTimeout(sessionTimeout);
    }

    @Override
    public String getRequestCharacterEncoding() {
        return servletContext.getRequestCharacterEncoding();
    }

    @Override
    public void setRequestCharacterEncoding(String encoding) {
        servletContext.setRequestCharacterEncoding(encoding);
    }

    @Override
    public String getResponseCharacterEncoding() {
        return servletContext.getResponseCharacterEncoding();
    }

    @Override
    public void setResponseCharacterEncoding(String encoding) {
        servletContext.setResponseCharacterEncoding(encoding);
    }
}
