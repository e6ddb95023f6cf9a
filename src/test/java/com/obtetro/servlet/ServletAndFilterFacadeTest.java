package com.obtetro.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtetro.servlet.http.HttpServletFacade;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The servlet and filter base classes in a Tomcat context set up directly, since servlet and
 * filter init parameters are set there.
 */
class ServletAndFilterFacadeTest {
    private static Tomcat tomcat;
    private static int port;

    /**
     * Answers GET with five comma-joined values: the greeting init parameter, the name parameter,
     * the started context attribute, the tag request attribute, and the simple class name of the
     * request underneath the facade.
     */
    static class EchoServlet extends HttpServletFacade {
        @Override
        public void init() {
            // init runs before the first request is served, so started reads "yes" in every
            // answer.
            getServletContextKsso().setAttribute("started", "yes");
        }

        @Override
        protected void doGetKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            resp.getWriter().write(String.join(",", getServletConfigKsso().getInitParameter("greeting"),
                    req.getParameter("name"), (String) getServletContextKsso().getAttribute("started"),
                    (String) req.getAttribute("tag"), req.getHttpServletRequest().getClass().getSimpleName()));
        }

        @Override
        protected void doPostKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            // The client always sends "data" as the body, so this answers "posted data".
            resp.getWriter().write("posted " + req.getReader().readLine());
        }
    }

    /**
     * Serves only as a type to search for in a chain of wrappers.
     */
    static class Marked extends HttpServletRequestWrapper {
        Marked(HttpServletRequest request) {
            super(request);
        }
    }

    static class ModeFilter extends FilterFacade {
        /**
         * Read once when the filter is initialised, from its tag init parameter, which is "T"
         * here.
         */
        private String tag;

        @Override
        protected void initKssoFilter(FilterConfigFacade filterConfig) {
            tag = filterConfig.getInitParameter("tag");
        }

        @Override
        protected void doFilterKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp, FilterChainFacade chain) throws IOException {
            // Set before the mode is examined, so the servlet sees "T" whichever branch forwards
            // the request.
            req.setAttribute("tag", tag);
            // Any mode other than the three below forwards nothing, so the servlet never runs and
            // the client gets an empty 200.
            String mode = req.getParameter("mode");
            // "underlying" hands on the container's request, so the servlet reports Tomcat's
            // RequestFacade class.
            if ("underlying".equals(mode)) {
                chain.doFilterKsso(req, resp);
            } else if ("facade".equals(mode)) {
                chain.doFilterKssoKeepWrapped(req, resp);
            } else if ("unwrap".equals(mode)) {
                HttpServletRequest wrapped = new HttpServletRequestWrapper(new Marked(req.getHttpServletRequest()));
                chain.doFilterKssoUnwrapSpecificRequestType(HttpServletRequestFacade.of(wrapped), resp, Marked.class);
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        tomcat = new Tomcat();
        // Tomcat needs a base directory for its work files, so a fresh temporary one is used.
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        // Port 0 asks for an ephemeral port, which is read back from the connector once Tomcat has
        // started.
        tomcat.setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // The empty path makes this the root context; no document base is given.
        Context context = tomcat.addContext("", null);
        Tomcat.addServlet(context, "echo", new EchoServlet()).addInitParameter("greeting", "hello");
        context.addServletMappingDecoded("/*", "echo");
        FilterDef filterDef = new FilterDef();
        filterDef.setFilterName("mode");
        filterDef.setFilter(new ModeFilter());
        filterDef.addInitParameter("tag", "T");
        context.addFilterDef(filterDef);
        FilterMap filterMap = new FilterMap();
        filterMap.setFilterName("mode");
        filterMap.addURLPattern("/f/*");
        context.addFilterMap(filterMap);
        tomcat.start();
        port = tomcat.getConnector().getLocalPort();
    }

    @AfterAll
    static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private static String answer(String method, String path) throws Exception {
        // Every request, GET and HEAD included, carries "data" as its body; the result reads as
        // the status, a space, then the body.
        var response = LocalPlatform.send(LocalPlatform.request(port, path).method(method, HttpRequest.BodyPublishers.ofString("data")));
        return response.statusCode() + " " + response.body();
    }

    @Test
    void servletFacadeAnswersThroughTheKssoMethodsAndAsHttpServletOtherwise() throws Exception {
        // /s has no filter, so tag is null and the servlet sees Tomcat's own request class.
        assertEquals("200 hello,Ann,yes,null,RequestFacade", answer("GET", "/s?name=Ann"));
        // HEAD gives 200 with no body.
        assertEquals("200 ", answer("HEAD", "/s"));
        assertEquals("200 posted data", answer("POST", "/s"));
        // PUT and DELETE have no Ksso override and fall back to HttpServlet, which answers 405.
        assertTrue(answer("PUT", "/s").startsWith("405"));
        assertTrue(answer("DELETE", "/s").startsWith("405"));
        // HttpServlet's OPTIONS answer lists the allowed methods in the Allow header.
        String allow = LocalPlatform.send(LocalPlatform.request(port, "/s").method("OPTIONS", HttpRequest.BodyPublishers.noBody()))
                .headers().firstValue("Allow").orElse("");
        assertTrue(allow.contains("GET") && allow.contains("POST"), allow);
    }

    @Test
    void filterFacadeHandsOnWhatEachChainCallPromises() throws Exception {
        // The four modes trace as the container's RequestFacade, the library's
        // HttpServletRequestFacade, the Marked layer, and, for an unknown mode, no servlet output
        // at all; no name parameter is sent, so that field is null.
        assertEquals("200 hello,null,yes,T,RequestFacade", answer("GET", "/f?mode=underlying"));
        assertEquals("200 hello,null,yes,T,HttpServletRequestFacade", answer("GET", "/f?mode=facade"));
        assertEquals("200 hello,null,yes,T,Marked", answer("GET", "/f?mode=unwrap"));
        assertEquals("200 ", answer("GET", "/f?mode=stop"));
    }

    /**
     * Every method of the proxy returns null, which is enough for objects the code under test only
     * passes along.
     */
    private static <T> T nullProxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
    }

    @Test
    void filterPassesNonHttpRequestsOnAndRethrowsChainFailures() throws Exception {
        List<ServletRequest> reached = new ArrayList<>();
        ServletRequest plain = nullProxy(ServletRequest.class);
        // A request that is not an HttpServletRequest goes through the filter untouched: the chain
        // receives the very same object, and the mode logic is skipped.
        new ModeFilter().doFilter(plain, nullProxy(ServletResponse.class), (request, response) -> reached.add(request));
        assertEquals(List.of(plain), reached);

        // A checked ServletException as a chain would raise it, with a parsing error as its cause.
        ServletException failure = new ServletException(new IllegalArgumentException("Error parsing media type 'x'"));
        FilterChainFacade chain = new FilterChainFacade((request, response) -> {
            throw failure;
        });
        // The chain rethrows the ServletException wrapped in a RuntimeException and keeps it as
        // the cause.
        RuntimeException e = assertThrows(RuntimeException.class, () -> chain.doFilterKsso(
                HttpServletRequestFacade.of(nullProxy(HttpServletRequest.class)),
                HttpServletResponseFacade.of(nullProxy(HttpServletResponse.class))));
        assertInstanceOf(ServletException.class, e.getCause());
    }
}
