package com.obtetro.servlet;

/**
 * An embedded HTTP server that serves contexts, each through a PlatformServletHandler.
 */
public interface PlatformServer {
    static PlatformServer create(String address, int port) {
        return PlatformServerBootstrap.create(address, port);
    }

    void addContext(String contextPath, PlatformServletHandler handler);

    void start() throws Exception;

    void stop() throws Exception;
}
