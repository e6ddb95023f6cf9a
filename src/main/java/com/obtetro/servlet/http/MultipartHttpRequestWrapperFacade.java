/*
 * Wraps an HTTP request that carries multipart form data by extending the Struts
 * MultiPartRequestWrapper, passing its constructor arguments straight through and overriding
 * public and protected methods only to call the parent implementation. Each override returns or
 * does exactly what the parent does, so parsing, parameter lookup, uploaded-file access, error
 * collection and cleanup all follow the parent class, and this class adds no behavior of its own.
 */
package com.obtetro.servlet.http;

import com.opensymphony.xwork2.LocaleProvider;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.LocalizedMessage;
import org.apache.struts2.dispatcher.multipart.MultiPartRequest;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.apache.struts2.dispatcher.multipart.UploadedFile;

public class MultipartHttpRequestWrapperFacade extends MultiPartRequestWrapper {

    /**
     * Forwards all five arguments, including the disableLookup flag, to the matching parent
     * constructor, so any setup the parent performs on the request is done before the object can
     * be used.
     */
    public MultipartHttpRequestWrapperFacade(MultiPartRequest multiPartRequest, HttpServletRequest request, String saveDir, 
            LocaleProvider provider, boolean disableLookup) {
        super(multiPartRequest, request, saveDir, provider, disableLookup);
    }

    /**
     * Uses the parent's four-argument constructor, so the lookup flag takes whatever default the
     * parent applies.
     */
    public MultipartHttpRequestWrapperFacade(MultiPartRequest multiPartRequest, HttpServletRequest request, String saveDir, 
            LocaleProvider provider) {
        super(multiPartRequest, request, saveDir, provider);
    }

    /**
     * Redeclaring this protected method here makes it callable from other classes in
     * com.obtetro.servlet.http, not just subclasses. The same holds for buildErrorMessage,
     * addError and mergeParams, so changing them alters what package code can reach.
     */
    @Override
    protected void setLocale(HttpServletRequest request) {
        super.setLocale(request);
    }

    @Override
    protected LocalizedMessage buildErrorMessage(Throwable e, Object[] args) {
        return super.buildErrorMessage(e, args);
    }

    /**
     * Public accessors like this one are already public on the parent, and overriding them only to
     * delegate adds no access, so removing one would leave callers unchanged.
     */
    @Override
    public Enumeration<String> getFileParameterNames() {
        return super.getFileParameterNames();
    }

    @Override
    public String[] getContentTypes(String fieldName) {
        return super.getContentTypes(fieldName);
    }

    @Override
    public UploadedFile[] getFiles(String fieldName) {
        return super.getFiles(fieldName);
    }

    @Override
    public String[] getFileNames(String fieldName) {
        return super.getFileNames(fieldName);
    }

    @Override
    public String[] getFileSystemNames(String fieldName) {
        return super.getFileSystemNames(fieldName);
    }

    @Override
    public String getParameter(String name) {
        return super.getParameter(name);
    }

    @Override
    public Map getParameterMap() {
        return super.getParameterMap();
    }

    @Override
    public Enumeration getParameterNames() {
        return super.getParameterNames();
    }

    @Override
    public String[] getParameterValues(String name) {
        return super.getParameterValues(name);
    }

    @Override
    public boolean hasErrors() {
        return super.hasErrors();
    }

    @Override
    public Collection<LocalizedMessage> getErrors() {
        return super.getErrors();
    }

    @Override
    protected void addError(LocalizedMessage anErrorMessage) {
        super.addError(anErrorMessage);
    }

    @Override
    protected Enumeration mergeParams(Enumeration parameterNames, Enumeration multiParameterNames) {
        return super.mergeParams(parameterNames, multiParameterNames);
    }

    /**
     * Delegates unchanged, so any release of parsed upload data is whatever the parent's cleanUp
     * does.
     */
    @Override
    public void cleanUp() {
        super.cleanUp();
    }
}
