/*
 * Supplies XML element nodes of this class to an XML document through a factory, whose create
 * method passes the prefix, local name, namespace and owning document straight to the new
 * element's constructor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementNode;

class XmlNodeImpl extends XmlElement {
    static XmlElementFactory createFactory() {
        return new XmlNodeImpl.Factory();
    }

    static class Factory implements XmlElementFactory {
        @Override
        public final XmlElementNode create(String prefix, String localName, String namespaceURI, XmlDocument doc) {
            return new XmlNodeImpl(prefix, localName, namespaceURI, doc);
        }
    }

    public XmlNodeImpl(String prefix, String localName, String namespaceURI, XmlDocument doc) {
        super(prefix, localName, namespaceURI, doc);

    }
}
