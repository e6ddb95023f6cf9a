/*
 * Adapts an Apache Commons FileUpload DiskFileItem to the FileItemFacade interface. Every method
 * forwards to the single wrapped item given at construction, so the facade keeps no state of its
 * own and reflects any change made to the item elsewhere. The only additions are Charset and Path
 * overloads, and one wrapping of a checked exception, on top of the library's String- and
 * File-based calls.
 */
package com.obtetro.commons.fileupload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;

import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.fileupload.disk.DiskFileItem;

public class DiskFileItemFacade implements FileItemFacade<DiskFileItem> {
    /**
     * The one underlying item; getFileItem hands it out for callers that need library calls the
     * facade does not forward.
     */
    private final DiskFileItem diskFileItem;

    public DiskFileItemFacade(DiskFileItem diskFileItem) {
        this.diskFileItem = diskFileItem;
    }

    @Override
    public DiskFileItem getFileItem() {
        return diskFileItem;
    }

    public InputStream getInputStream() throws IOException {
        return diskFileItem.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return diskFileItem.getOutputStream();
    }

    public String getContentType() {
        return diskFileItem.getContentType();
    }

    public String getName() {
        return diskFileItem.getName();
    }

    public boolean isInMemory() {
        return diskFileItem.isInMemory();
    }

    public long getSize() {
        return diskFileItem.getSize();
    }

    public byte[] get() {
        return diskFileItem.get();
    }

    /**
     * Any IOException from the library, such as an unknown charset name, is rethrown as an
     * unchecked RuntimeException, so callers need no try block.
     */
    public String getString(String charset) {
        try {
            return diskFileItem.getString(charset);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Unlike the String overload, this one passes the IOException on to the caller; the Charset is
     * reduced to its canonical name before forwarding.
     */
    public String getString(Charset charset) throws IOException {
        return diskFileItem.getString(charset.name());
    }

    public String getString() {
        return diskFileItem.getString();
    }

    public void write(File file) throws Exception {
        diskFileItem.write(file);
    }

    public void write(Path path) throws Exception {
        // Converts the Path to a File because DiskFileItem.write only accepts a File.
        diskFileItem.write(path.toFile());
    }

    public void delete() {
        diskFileItem.delete();
    }

    public String getFieldName() {
        return diskFileItem.getFieldName();
    }

    public void setFieldName(String fieldName) {
        diskFileItem.setFieldName(fieldName);
    }

    public boolean isFormField() {
        return diskFileItem.isFormField();
    }

    public void setFormField(boolean isFormField) {
        diskFileItem.setFormField(isFormField);
    }

    /**
     * Converts the charset name reported by the item into a Charset object through
     * Charset.forName.
     */
    public Charset getCharset() {
        return Charset.forName(diskFileItem.getCharSet());
    }

    public File getStoreLocation() {
        return diskFileItem.getStoreLocation();
    }

    /**
     * The same store location as getStoreLocation, returned as a Path.
     */
    public Path getPath() {
        return diskFileItem.getStoreLocation().toPath();
    }

    @Override
    public String toString() {
        return diskFileItem.toString();
    }

    public FileItemHeaders getHeaders() {
        return diskFileItem.getHeaders();
    }

    public void setHeaders(FileItemHeaders pHeaders) {
        diskFileItem.setHeaders(pHeaders);
    }
}
