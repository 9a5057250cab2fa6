/*
 * Contract for reading the XMP trailer from a loaded XML document into an XmpTrailer.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpTrailer;

interface XmpTrailerParser {
    XmpTrailer readTrailer(XmlDocument2 xmlDocument);
}
