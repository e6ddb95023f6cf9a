/*
 * Package-private factory that always gives back a Tomcat-based handler driven by the supplied
 * request logic.
 */
package com.obtetro.servlet;

import com.obtetro.tomcat.TomcatServletHandler;

final class PlatformServletHandlerBootstrap {
    private PlatformServletHandlerBootstrap() {}

    static PlatformServletHandler create(KssoRequestHandler kssoLogic) {
        return new TomcatServletHandler(kssoLogic);
    }
}
