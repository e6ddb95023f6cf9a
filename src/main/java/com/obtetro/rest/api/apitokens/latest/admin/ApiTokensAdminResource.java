/*
 * A deprecated, abstract JAX-RS resource under the "admin" path that lists and deletes API tokens.
 * Each HTTP method wraps the raw servlet request in an HttpServletRequestFacade and passes it to
 * an abstract handler that a subclass implements. It then turns the returned KssoHttpResponse into
 * a JAX-RS Response.
 */
package com.obtetro.rest.api.apitokens.latest.admin;

import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.ws.rs.core.KssoHttpResponse;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("admin")
@Deprecated
public abstract class ApiTokensAdminResource {
    private final Logger log = LoggerFactory.getLogger(ApiTokensAdminResource.class);

    @GET
    @Path("/tokens")
    @Produces({MediaType.APPLICATION_JSON})
    public Response doGet(@Context HttpServletRequest request) {
        // try-with-resources closes the KssoHttpResponse once its JAX-RS Response has been taken,
        // including when getJavaEEResponse throws.
        try (KssoHttpResponse response = doGetKsso(HttpServletRequestFacade.of(request))) {
            return response.getJavaEEResponse();
        }
    }

    /**
     * The subclass builds the token list response; the caller closes what it returns.
     */
    public abstract KssoHttpResponse doGetKsso(HttpServletRequestFacade requestFacade);

    @DELETE
    @Path("/delete/{id}")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.TEXT_PLAIN})
    public Response delete(@Context HttpServletRequest request, @PathParam("id") String id) {
        // The id from the path segment is passed through unchanged; the subclass does any checking
        // or parsing of it.
        try (KssoHttpResponse response = deleteKsso(HttpServletRequestFacade.of(request), id)) {
            return response.getJavaEEResponse();
        }
    }

    public abstract KssoHttpResponse deleteKsso(HttpServletRequestFacade requestFacade, String id);
}
