package com.obtetro.servlet;

import javax.servlet.ServletInputStream;

/**
 * Still abstract, so subclasses must implement read() and the other abstract ServletInputStream
 * methods.
 */
public abstract class ServletInputStreamFacade extends ServletInputStream {
    // Nothing much here. Just place holder to hold all the method declarations
    // so that it can be extend by subclasses.
}
