/*
 * Finds the single rdf:RDF element of a loaded document, checks its namespace URI and copies each
 * of its attributes into a new RdfRoot as a namespace entry. A missing, repeated or non-element
 * rdf:RDF node returns null instead of throwing, leaving the decision to the caller. A wrong
 * namespace URI throws InvalidXmpStructureException.
 */
package com.belvovio.parser.internal.core.api.base.internal.xmp;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlAttribute;
import com.belvovio.parser.internal.xml.validation.XmlDocument2;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlElement;
import com.belvovio.parser.internal.xml.validation.XmlNode;
import com.belvovio.parser.internal.core.api.base.internal.xml.XmlNodeList;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.RdfRoot;

import java.util.Iterator;

class XmpRdfReader extends XmpParserBase implements XmpRdfParser {

    @Override
    public final RdfRoot readRdf(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        XmlNodeList nodes = xmlDocument.getElementsByTagName("rdf:RDF");

        // Zero matches and two or more matches both return null, so duplicate rdf:RDF elements are
        // never merged.
        if (nodes.getLength() != 1) {
            return null;
        }

        XmlNode rdfNode = nodes.item(0);
        XmlElement rdf = TypeUtils.as(rdfNode, XmlElement.class);

        if (rdf == null) {
            return null;
        }

        // The match is by tag name only, so the bound namespace URI is checked here; a prefix
        // mapped to any other URI is rejected.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(rdf.getNamespaceUri())) {
            throw new InvalidXmpStructureException(StringUtils.format("XmpMeta does not contain correct uri. XMP: {0}", new Object[]{xmlDocument.getXml()}));
        }

        RdfRoot root = new RdfRoot();

        if (rdf.hasAttributes()) {

            // Each attribute name and value pair becomes one namespace entry, and the iterator is
            // disposed in finally if it is Disposable.
            Iterator<XmlAttribute> attributes = rdf.getAttributes().iterator();
            try {
                while (attributes.hasNext()) {
                    XmlAttribute attribute = attributes.next();
                    root.addNamespace(attribute.getName(), attribute.getValue());
                }
            } finally {
                if (TypeUtils.isInstance(attributes, Disposable.class)) {
                    ((Disposable) attributes).dispose();
                }
            }
        }

        return root;
    }

}
