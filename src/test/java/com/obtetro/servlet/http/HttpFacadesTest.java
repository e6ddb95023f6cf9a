/*
 * Starts one LocalPlatform for all tests, with RequestServlet at /request and ResponseServlet at
 * /response under /app, and checks the request and response facades against real HTTP exchanges.
 * RequestServlet answers with twelve semicolon-joined values read through the request facade: a
 * header, a parameter, the body, cookies, the session before and after creation, and identity
 * checks on facade wrapping and on unpackWrappedRequestType. ResponseServlet writes through the
 * response facade in the way the mode parameter picks. It can do so behind a wrapper whose
 * SameSite hook rewrites Set-Cookie headers, or through an output stream facade that upper-cases
 * each byte.
 */
package com.obtetro.servlet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetro.servlet.LocalPlatform;
import com.obtetro.servlet.OverridingServletOutputStreamFacade;
import com.obtetro.servlet.PlatformServletHandler;
import com.obtetro.servlet.ServletOutputStreamFacade;
import com.obtetro.servlet.custom.SetSameSiteResponseWrapper;
import com.obtetro.servlet.http.util.FacadeWrappingPolicy;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Request and response facades used by servlets on the platform server.
 */
class HttpFacadesTest {
    private static LocalPlatform platform;

    /** Answers with what it read through the request facade. */
    static class RequestServlet extends HttpServletFacade {
        @Override
        protected void doPostKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            // With no Cookie header the expected field is empty, so the facade gives an empty
            // array there rather than null.
            String cookies = Arrays.stream(req.getCookiesKsso())
                    .map(cookie -> cookie.getName() + "=" + cookie.getValue()).collect(Collectors.joining(","));
            // Read before any session exists, so it prints "null".
            HttpSessionFacade before = req.getSessionKsso(false);
            req.getSessionKsso(true).setAttribute("user", "ann");
            HttpServletRequest inner = req.getHttpServletRequest();
            // With KEEP_WRAPPED, the facade reports itself both as its request and as its
            // HttpServletRequest.
            HttpServletRequestFacade kept = HttpServletRequestFacade.of(inner, FacadeWrappingPolicy.KEEP_WRAPPED);
            HttpServletRequestWrapper wrapper = new HttpServletRequestWrapper(kept);
            // From outside in, the chain is: outer facade, plain wrapper, kept facade, container
            // request.
            HttpServletRequestFacade outer = HttpServletRequestFacade.of(wrapper);
            // The default policy's getRequest on req gives the container request, a different
            // object from the facade. The unpack search starts below outer: HttpServletRequest
            // first matches the wrapper, HttpServletRequestFacade matches kept, and the
            // container's class matches inner. Marker is absent from the chain, so its search
            // gives null.
            resp.getWriter().write(String.join(";", req.getHeader("X-Test"), req.getParameter("q"),
                    req.getReader().readLine(), cookies, String.valueOf(before),
                    (String) req.getSessionKsso(false).getAttribute("user"),
                    String.valueOf(kept.getRequest() == kept && kept.getHttpServletRequest() == kept),
                    String.valueOf(req.getRequest() == inner && inner != req),
                    String.valueOf(HttpServletRequestFacade.unpackWrappedRequestType(outer, HttpServletRequest.class) == wrapper),
                    String.valueOf(HttpServletRequestFacade.unpackWrappedRequestType(outer, HttpServletRequestFacade.class) == kept),
                    String.valueOf(HttpServletRequestFacade.unpackWrappedRequestType(outer, inner.getClass()) == inner),
                    String.valueOf(HttpServletRequestFacade.unpackWrappedRequestType(outer, Marker.class))));
        }
    }

    /**
     * Marker appears nowhere in the chain, so searching for it gives null.
     */
    static class Marker extends HttpServletRequestWrapper {
        Marker(HttpServletRequest request) {
            super(request);
        }
    }

    /** Answers through the response facade as the mode parameter says. */
    static class ResponseServlet extends HttpServletFacade {
        @Override
        protected void doGetKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            String mode = req.getParameter("mode");
            // wrap=samesite puts the StrictSameSite wrapper in front; any other value writes
            // straight to the facade.
            HttpServletResponseFacade out = "samesite".equals(req.getParameter("wrap")) ? new StrictSameSite(resp) : resp;
            // Added before any branch, so every mode's answer carries the c=v cookie.
            out.addCookie(new Cookie("c", "v"));
            if ("writer".equals(mode)) {
                out.setStatus(201);
                out.setHeader("X-A", "1");
                out.getWriter().write("written");
            } else if ("stream".equals(mode)) {
                // Output goes through the stream facade, not the writer.
                out.getOutputStream().print("streamed");
            } else if ("error".equals(mode)) {
                out.sendError(409, "conflict");
            } else if ("redirect".equals(mode)) {
                out.sendRedirect("/app/elsewhere");
            } else if ("upper".equals(mode)) {
                // Wraps the raw container response rather than the facade, and its stream
                // upper-cases "quiet" to "QUIET".
                new UpperCaseResponse(resp.getHttpServletResponse()).getOutputStream().print("quiet");
            }
        }
    }

    /**
     * Its hook appends "; SameSite=Strict" to each Set-Cookie value that lacks SameSite and leaves
     * the others alone, so c=v becomes "c=v; SameSite=Strict".
     */
    static class StrictSameSite extends SetSameSiteResponseWrapper {
        StrictSameSite(HttpServletResponseFacade response) {
            super(response);
        }

        @Override
        protected void setSameSiteCookie() {
            // Copied first because setHeader at the first index replaces every existing Set-Cookie
            // value; each later value is then added back in its original order.
            List<String> cookies = new ArrayList<>(getHeaders("Set-Cookie"));
            for (int i = 0; i < cookies.size(); i++) {
                String cookie = cookies.get(i).contains("SameSite") ? cookies.get(i) : cookies.get(i) + "; SameSite=Strict";
                if (i == 0) {
                    setHeader("Set-Cookie", cookie);
                } else {
                    addHeader("Set-Cookie", cookie);
                }
            }
        }
    }

    static class UpperCaseResponse extends HttpServletResponseFacade {
        UpperCaseResponse(HttpServletResponse response) {
            super(response);
        }

        @Override
        public ServletOutputStreamFacade getOutputStreamFacade() throws IOException {
            // The test expects the characters written by print to pass through write(int), so
            // overriding that method alone rewrites the body.
            return new OverridingServletOutputStreamFacade(getHttpServletResponse().getOutputStream()) {
                @Override
                public void write(int b) throws IOException {
                    // Upper-cases one char value at a time, so "quiet" comes out as "QUIET".
                    super.write(Character.toUpperCase(b));
                }
            };
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // No KSSO callback is given, so requests reach only the two servlets.
        PlatformServletHandler handler = PlatformServletHandler.create(null);
        handler.addServletWithMapping(new RequestServlet(), "/request");
        handler.addServletWithMapping(new ResponseServlet(), "/response");
        platform = new LocalPlatform(handler);
    }

    @AfterAll
    static void stop() throws Exception {
        platform.close();
    }

    private static HttpResponse<String> post(String... headers) throws Exception {
        HttpRequest.Builder request = platform.request("/request?q=1").POST(HttpRequest.BodyPublishers.ofString("payload"));
        // Builder.headers throws on an empty argument list, so with no headers the request is sent
        // as built; otherwise the arguments are name, value pairs.
        return LocalPlatform.send(headers.length == 0 ? request : request.headers(headers));
    }

    @Test
    void requestFacadeReadsTheRequestCookiesSessionAndUnwraps() throws Exception {
        // Trace: header h, q=1, body payload, cookies a=1,b=2, no session before, user ann, then
        // five identity checks true and the Marker search null.
        assertEquals("h;1;payload;a=1,b=2;null;ann;true;true;true;true;true;null",
                post("X-Test", "h", "Cookie", "a=1; b=2").body());
        // Without headers, X-Test is null and the cookie field is empty; the rest begins the same
        // way.
        assertTrue(post().body().startsWith("null;1;payload;;null;ann;"));
    }

    private static HttpResponse<String> get(String mode, String wrap) throws Exception {
        // An empty wrap value leaves the response unwrapped.
        return platform.get("/response?mode=" + mode + "&wrap=" + wrap);
    }

    @Test
    void responseFacadeReachesTheClient() throws Exception {
        HttpResponse<String> written = get("writer", "");
        assertEquals(201, written.statusCode());
        assertEquals("written", written.body());
        assertEquals("1", written.headers().firstValue("X-A").orElse(null));
        // With no wrapper, the cookie arrives without SameSite.
        assertEquals("c=v", written.headers().firstValue("Set-Cookie").orElse(null));
        assertEquals("streamed", get("stream", "").body());
        // sendError sets the status the client sees, here 409.
        assertEquals(409, get("error", "").statusCode());
        HttpResponse<String> redirect = get("redirect", "");
        // sendRedirect answers 302 with a Location ending in the given path.
        assertEquals(302, redirect.statusCode());
        assertTrue(redirect.headers().firstValue("Location").orElse("").endsWith("/app/elsewhere"));
    }

    @Test
    void sameSiteHookRunsBeforeTheBodyStartsOrTheResponseCommits() throws Exception {
        // Each of the four ways of writing or ending the response is expected to carry the
        // rewritten cookie.
        for (String mode : List.of("writer", "stream", "error", "redirect")) {
            assertEquals("c=v; SameSite=Strict", get(mode, "samesite").headers().firstValue("Set-Cookie").orElse(null), mode);
        }
    }

    @Test
    void overridingOutputStreamFacadeFiltersTheBody() throws Exception {
        assertEquals("QUIET", get("upper", "").body());
    }
}
