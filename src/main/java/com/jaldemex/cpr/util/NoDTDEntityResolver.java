/*
 * Answers every external entity lookup with empty input, so a parser using it reads nothing from
 * the referenced DTD.
 */
package com.jaldemex.cpr.util;

import java.io.StringBufferInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class NoDTDEntityResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringBufferInputStream(""));
	}
	
}
