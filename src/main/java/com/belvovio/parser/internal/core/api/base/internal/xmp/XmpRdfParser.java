/*
 * Contract for locating the rdf:RDF root of a loaded document; callers must handle a null result.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.RdfRoot;

interface XmpRdfParser {
    RdfRoot readRdf(XmlDocument2 xmlDocument);
}
