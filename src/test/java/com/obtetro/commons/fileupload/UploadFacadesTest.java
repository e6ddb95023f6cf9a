/*
 * Sends one hand-built multipart body over HTTP to two servlets on a shared local platform:
 * /commons parses it through ServletFileUploadFacade, /struts through JakartaMultiPartRequest
 * behind MultipartHttpRequestWrapperFacade. Each servlet writes back a semicolon-joined text of
 * what it parsed, and the tests compare that text, including the answers when a size limit set
 * through the max query parameter is too small.
 */
package com.obtetro.commons.fileupload;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obtetro.servlet.LocalPlatform;
import com.obtetro.servlet.PlatformServletHandler;
import com.obtetro.servlet.http.HttpServletFacade;
import com.obtetro.servlet.http.HttpServletRequestFacade;
import com.obtetro.servlet.http.HttpServletResponseFacade;
import com.obtetro.servlet.http.MultipartHttpRequestWrapperFacade;
import com.opensymphony.xwork2.LocaleProvider;

import java.io.File;
import java.io.IOException;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.struts2.dispatcher.multipart.JakartaMultiPartRequest;
import org.apache.struts2.dispatcher.multipart.UploadedFile;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Multipart requests sent over HTTP to servlets on the platform server.
 */
class UploadFacadesTest {
    /**
     * Used both in the body's delimiters and in the Content-Type header, so the two stay in step.
     */
    private static final String BOUNDARY = "facade-test-boundary";
    /**
     * 20000 bytes, and the commons answer expects this file not in memory while the 5-byte small
     * file is.
     */
    private static final String LARGE = "x".repeat(20000);
    private static LocalPlatform platform;

    /** Parses with commons-fileupload and answers with what each item holds. */
    static class FileUploadServlet extends HttpServletFacade {
        @Override
        protected void doPostKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            ServletFileUploadFacade upload = new ServletFileUploadFacade();
            // The optional max query parameter sets the per-file limit; max=1000 is below the
            // 20000-byte large file.
            if (req.getParameter("max") != null) {
                upload.setFileSizeMax(Long.parseLong(req.getParameter("max")));
            }
            boolean multipart = upload.isMultipartHttpContent(req);
            List<String> out = new ArrayList<>(List.of("multipart=" + multipart));
            try {
                // A non-multipart request loops over an empty list, so its answer is just
                // multipart=false.
                for (FileItemFacade facade : multipart ? upload.parseRequest(req) : List.<FileItemFacade>of()) {
                    DiskFileItemFacade item = (DiskFileItemFacade) facade;
                    if (item.isFormField()) {
                        out.add(item.getFieldName() + "=" + item.getString());
                        continue;
                    }
                    // Read before write so it can be compared with the copy afterwards.
                    byte[] content = item.get();
                    boolean stored = item.isInMemory() || item.getStoreLocation().isFile();
                    Path copy = Files.createTempDirectory("upload").resolve("copy");
                    item.write(copy);
                    // For the small file this gives small,small.txt,text/plain,5,true,true,true:
                    // field, file name, type, size, in memory, stored, and whether the copy equals
                    // the content.
                    out.add(String.join(",", item.getFieldName(), item.getName(), item.getContentType(),
                            String.valueOf(item.getSize()), String.valueOf(item.isInMemory()), String.valueOf(stored),
                            String.valueOf(Arrays.equals(content, Files.readAllBytes(copy)))));
                }
            } catch (RuntimeException e) {
                // parseRequest returns all items at once, so a failure adds no item lines and the
                // answer is multipart=true;failed=true when the cause is a FileUploadException.
                out.add("failed=" + (e.getCause() instanceof FileUploadException));
            } catch (Exception e) {
                throw new IOException(e);
            }
            resp.getWriter().write(String.join(";", out));
        }
    }

    /** Parses with Struts' own multipart parser behind the wrapper facade. */
    static class StrutsServlet extends HttpServletFacade {
        @Override
        protected void doPostKsso(HttpServletRequestFacade req, HttpServletResponseFacade resp) throws IOException {
            JakartaMultiPartRequest parser = new JakartaMultiPartRequest();
            // The limit comes straight from the query as a string; max=1000 yields the size-limit
            // error checked below.
            parser.setMaxSize(req.getParameter("max"));
            parser.setDefaultEncoding("UTF-8");
            parser.setMaxStringLength("4096");
            // The wrapper gets the raw request, a fresh temp directory for saved files and a
            // provider that always answers English; its errors are checked right after
            // construction.
            MultipartHttpRequestWrapperFacade wrapper = new MultipartHttpRequestWrapperFacade(parser, req.getHttpServletRequest(),
                    Files.createTempDirectory("struts").toString(), new LocaleProvider() {
                        public Locale getLocale() {
                            return Locale.ENGLISH;
                        }

                        public boolean isValidLocaleString(String localeStr) {
                            return true;
                        }

                        public boolean isValidLocale(Locale locale) {
                            return true;
                        }
                    });
            if (wrapper.hasErrors()) {
                resp.getWriter().write("errors=" + wrapper.getErrors().iterator().next().getTextKey());
                return;
            }
            // Sorted so the answer reads [large, small] whatever order the wrapper reports.
            List<String> names = Collections.list(wrapper.getFileParameterNames());
            Collections.sort(names);
            UploadedFile large = wrapper.getFiles("large")[0];
            // The large file's content is a File on disk, read back below to compare with LARGE.
            File stored = (File) large.getContent();
            // The parameter map is expected to hold 3 entries: q and max from the query and title
            // from the form.
            String answer = String.join(";", names.toString(), wrapper.getFileNames("small")[0], wrapper.getContentTypes("small")[0],
                    String.valueOf(large.length()), String.valueOf(Files.readString(stored.toPath()).equals(LARGE)),
                    wrapper.getParameter("title"), wrapper.getParameter("q"), String.valueOf(wrapper.getParameterMap().size()));
            // Runs after the stored file was read, so the trailing stored.exists() shows whether
            // cleanUp removed it; the test expects false.
            wrapper.cleanUp();
            resp.getWriter().write(answer + ";" + stored.exists());
        }
    }

    @BeforeAll
    static void start() throws Exception {
        PlatformServletHandler handler = PlatformServletHandler.create(null);
        handler.addServletWithMapping(new FileUploadServlet(), "/commons");
        handler.addServletWithMapping(new StrutsServlet(), "/struts");
        platform = new LocalPlatform(handler);
    }

    @AfterAll
    static void stop() throws Exception {
        platform.close();
    }

    private static String part(String name, String fileName, String contentType, String content) {
        // A null fileName makes a plain form field, and contentType is then unused.
        String file = fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType;
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"" + file + "\r\n\r\n" + content + "\r\n";
    }

    private static String upload(String path) throws Exception {
        // Three parts in order, title, small and large, then the closing boundary with its
        // trailing dashes.
        String body = part("title", null, null, "Report") + part("small", "small.txt", "text/plain", "hello")
                + part("large", "large.bin", "application/octet-stream", LARGE) + "--" + BOUNDARY + "--\r\n";
        return LocalPlatform.send(platform.request(path).header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
                .POST(HttpRequest.BodyPublishers.ofString(body))).body();
    }

    @Test
    void commonsFileUploadFacadeParsesFieldsAndFiles() throws Exception {
        assertEquals("multipart=true;title=Report;small,small.txt,text/plain,5,true,true,true;"
                + "large,large.bin,application/octet-stream,20000,false,true,true", upload("/commons"));
        assertEquals("multipart=false", LocalPlatform.send(platform.request("/commons").POST(HttpRequest.BodyPublishers.ofString("plain"))).body());
        assertEquals("multipart=true;failed=true", upload("/commons?max=1000"));
    }

    @Test
    void strutsWrapperFacadeGivesFilesParametersAndErrors() throws Exception {
        // max=100000 lets the 20000-byte file through, and q=1 shows up both as a parameter and in
        // the count.
        assertEquals("[large, small];small.txt;text/plain;20000;true;Report;1;3;false", upload("/struts?q=1&max=100000"));
        assertEquals("errors=struts.messages.upload.error.SizeLimitExceededException", upload("/struts?q=1&max=1000"));
    }
}
