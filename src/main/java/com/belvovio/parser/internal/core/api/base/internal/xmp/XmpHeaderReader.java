/*
 * Contract for reading the XMP header from a loaded document, optionally tolerating a missing byte
 * order mark.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpHeader;

interface XmpHeaderReader {
    XmpHeader readHeader(XmlDocument2 xmlDocument, boolean allowBomMissing);
}
