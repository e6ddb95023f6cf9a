/*
 * Checks that parseBase64Binary turns a Base64 string into bytes that decode as the expected UTF-8
 * text.
 */
package com.obtetro.xml.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class DataTypeConverterFacadeTest {
    @Test
    void decodesBase64Text() {
        assertEquals("Security facade!", new String(new DataTypeConverterFacade().parseBase64Binary("U2VjdXJpdHkgZmFjYWRlIQ=="), StandardCharsets.UTF_8));
    }
}
