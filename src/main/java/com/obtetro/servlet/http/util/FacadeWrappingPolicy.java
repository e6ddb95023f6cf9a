package com.obtetro.servlet.http.util;

/**
 * What a request facade hands out when asked for the request it wraps.
 */
public enum FacadeWrappingPolicy {
    /** The wrapped request itself. The default. */
    UNWRAP,
    /** The facade, so every later call still goes through it. */
    KEEP_WRAPPED
}
