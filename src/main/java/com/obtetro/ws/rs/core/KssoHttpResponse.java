package com.obtetro.ws.rs.core;

import javax.ws.rs.core.Response;

/**
 * Holds the JAX-RS Response a resource hands back. Closing it leaves that Response alone, since
 * the JAX-RS runtime still has to write it.
 */
public class KssoHttpResponse implements AutoCloseable {
    private final Response response;

    public KssoHttpResponse(Response response) {
        this.response = response;
    }

    public Response getJavaEEResponse() {
        return response;
    }

    @Override
    public void close() {
        // Nothing of its own to release.
    }
}
