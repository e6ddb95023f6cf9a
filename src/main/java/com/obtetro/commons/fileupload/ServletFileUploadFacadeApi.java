package com.obtetro.commons.fileupload;

import java.util.List;

/**
 * An upload parser of type U over requests of type R.
 */
public interface ServletFileUploadFacadeApi<U, R> {
    U getFileUpload();

    boolean isMultipartHttpContent(R request);

    List<FileItemFacade> parseRequest(R request);
}
