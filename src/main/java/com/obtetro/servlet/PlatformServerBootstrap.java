/*
 * Package-private factory that always builds a Tomcat-based PlatformServer for the given address
 * and port.
 */
package com.obtetro.servlet;

import com.obtetro.tomcat.TomcatPlatformServer;

final class PlatformServerBootstrap {
    private PlatformServerBootstrap() {}

    static PlatformServer create(String address, int port) {
        return new TomcatPlatformServer(address, port);
    }
}
