/*
 * Wraps a ServletOutputStream and sends every byte, flush, close, readiness check and write
 * listener to it. Only the one-byte write is overridden, so bulk writes inherited from
 * OutputStream reach the wrapped stream one byte at a time.
 */
package com.obtetro.servlet;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * Writes, flushes and closes the wrapped stream itself, not the one getWrappedServletOutputStream
 * returns, since a subclass may return this there.
 */
public class ServletOutputStreamFacade extends ServletOutputStream {
    private final ServletOutputStream outputStream;

    public ServletOutputStreamFacade(ServletOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * Returns the constructor's stream by default, and HttpServletResponseFacade.getOutputStream
     * hands out whatever this returns.
     */
    public ServletOutputStream getWrappedServletOutputStream() {
        return outputStream;
    }

    @Override
    public void write(int b) throws IOException {
        outputStream.write(b);
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }

    @Override
    public boolean isReady() {
        return outputStream.isReady();
    }

    @Override
    public void setWriteListener(WriteListener writeListener) {
        outputStream.setWriteListener(writeListener);
    }
}
