package com.obtetro.rest.api.apitokens.latest.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtetro.servlet.LocalPlatform;
import com.obtetro.servlet.PlatformServletHandler;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.ws.rs.core.KssoHttpResponse;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.jupiter.api.Test;

/**
 * A caller's subclass deployed in Jersey's servlet container on the platform server.
 */
class ApiTokensAdminResourceTest {
    public static class TokensResource extends ApiTokensAdminResource {
        @Override
        public KssoHttpResponse doGetKsso(HttpServletRequestFacade requestFacade) {
            // The owner parameter is pasted into the JSON text as is, so owner=ann gives
            // {"owner":"ann"}.
            String json = "{\"owner\":\"" + requestFacade.getParameter("owner") + "\"}";
            return new KssoHttpResponse(Response.status(203).entity(json).type(MediaType.APPLICATION_JSON).build());
        }

        @Override
        public KssoHttpResponse deleteKsso(HttpServletRequestFacade requestFacade, String id) {
            // The id comes from the request path, so /api/admin/delete/42 with method DELETE
            // yields "deleted 42 by DELETE".
            return new KssoHttpResponse(Response.ok("deleted " + id + " by " + requestFacade.getMethod()).build());
        }
    }

    @Test
    void answersTokensAndDeleteWithTheSubclassResponses() throws Exception {
        // With no KSSO callback, every request goes straight to the servlet mappings.
        PlatformServletHandler handler = PlatformServletHandler.create(null);
        handler.addServletWithMapping(new ServletContainer(new ResourceConfig(TokensResource.class)), "/api/*");
        try (LocalPlatform platform = new LocalPlatform(handler)) {
            HttpResponse<String> tokens = platform.get("/api/admin/tokens?owner=ann");
            assertEquals(203, tokens.statusCode());
            assertEquals("{\"owner\":\"ann\"}", tokens.body());
            // The content type must come back exactly as application/json, with no charset
            // appended.
            assertEquals(MediaType.APPLICATION_JSON, tokens.headers().firstValue("Content-Type").orElse(null));
            // The DELETE carries a JSON content type and a small JSON body alongside the id in the
            // path.
            HttpResponse<String> deleted = LocalPlatform.send(platform.request("/api/admin/delete/42")
                    .header("Content-Type", MediaType.APPLICATION_JSON).method("DELETE", HttpRequest.BodyPublishers.ofString("{}")));
            assertEquals("200 deleted 42 by DELETE", deleted.statusCode() + " " + deleted.body());
        }
    }
}
