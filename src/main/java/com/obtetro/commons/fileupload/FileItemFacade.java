package com.obtetro.commons.fileupload;

/**
 * A facade over one uploaded item of the underlying upload library.
 */
public interface FileItemFacade<T> {
    T getFileItem();
}
