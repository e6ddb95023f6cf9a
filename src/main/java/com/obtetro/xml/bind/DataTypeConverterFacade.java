/*
 * Exposes JAXB's base64 decoding through an instance method.
 */
package com.obtetro.xml.bind;

import javax.xml.bind.DatatypeConverter;

public class DataTypeConverterFacade {
	public byte[] parseBase64Binary(String s) {
		return DatatypeConverter.parseBase64Binary(s);
	}
}
