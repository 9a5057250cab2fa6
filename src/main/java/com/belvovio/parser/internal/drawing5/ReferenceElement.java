/*
 * XML element type whose ref attribute is read through getReference, plus a factory that builds
 * instances from a prefix, local name and namespace.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.slides.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.office.slides.drawing5.ms.System.Xml.XmlElementBase;

class ReferenceElement extends XmlShapeElement2 {
    public ReferenceElement(String prefix, String name, String schema, XmlDocument ownerDocument) {
        super(prefix, name, schema, ownerDocument);
    }

    /**
     * Returns a new factory on every call.
     */
    static IElementFactory createFactory2() {
        return new Factory();
    }

    final String getReference() {
        return getAttributeOrDefault("ref", "");
    }

    static class Factory implements IElementFactory {
        @Override
        public final XmlElementBase createElement(String prefix, String localName, String namespaceUri, XmlDocument document) {
            // The local name becomes the element name.
            return new ReferenceElement(prefix, localName, namespaceUri, document);
        }
    }
}
