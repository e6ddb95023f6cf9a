/*
 * Parses multipart servlet requests with one ServletFileUpload instance. That instance is backed
 * by a DiskFileItemFactory and wraps each parsed part in a DiskFileItemFacade. Any size limit set
 * on the instance applies to every later parse.
 */
package com.obtetro.commons.fileupload;

import com.obtetro.servlet.http.HttpServletRequestFacade;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ServletFileUploadFacade implements ServletFileUploadFacadeApi<ServletFileUpload, HttpServletRequestFacade> {
    /**
     * Created once per facade, so setFileSizeMax changes the limit for every following
     * parseRequest call on this instance.
     */
    private final ServletFileUpload fileUpload = new ServletFileUpload(new DiskFileItemFactory());

    @Override
    public ServletFileUpload getFileUpload() {
        return fileUpload;
    }

    @Override
    public boolean isMultipartHttpContent(HttpServletRequestFacade requestFacade) {
        return ServletFileUpload.isMultipartContent(requestFacade.getHttpServletRequest());
    }

    /**
     * A per-part limit in bytes; a part over it makes parsing fail, which parseRequest rethrows
     * unchecked.
     */
    public void setFileSizeMax(long max) {
        fileUpload.setFileSizeMax(max);
    }

    @Override
    public List<FileItemFacade> parseRequest(HttpServletRequestFacade request) {
        try {
            // The cast to DiskFileItem holds because the DiskFileItemFactory creates the items;
            // parts keep their request order.
            return fileUpload.parseRequest(request.getHttpServletRequest()).stream()
                    .map(DiskFileItem.class::cast)
                    .map(DiskFileItemFacade::new)
                    .collect(Collectors.toList());
        } catch (FileUploadException e) {
            throw new RuntimeException(e);
        }
    }
}
