/*
 * An XML element with namespace-aware lookup of child elements by local name, attribute reads that
 * fall back to a default when the attribute is absent, and a factory that makes a document build
 * these elements. getChildrenByName and findChild share one filter over the nodes from iterator();
 * the integer readers differ only in how a present attribute value is turned into a number.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.BaseXmlElement;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.BaseXmlNode;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;

import java.util.Iterator;

class XmlElement extends BaseXmlElement {
    private static final String[] POSITIONS_ARRAY = new String[]{"tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br"};
    /**
     * Holds the same nine codes, in the same order, as POSITIONS_ARRAY.
     */
    private static final NameTable POSITIONS = new NameTable("tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br");
    public XmlElement(String localName, String namespaceURI, String prefix, XmlDocument doc) {
        super(localName, namespaceURI, prefix, doc);
    }

    static IElementFactory createFactory() {
        return new ElementFactory();
    }

    public final NamespaceAwareXmlDocument getOwnerTheme() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(super.getOwnerDocument(), NamespaceAwareXmlDocument.class);
    }

    @Override
    public XmlDocument getOwnerDocument() {
        // Routes through getOwnerTheme, so callers get the document as a
        // NamespaceAwareXmlDocument.
        return getOwnerTheme();
    }

    /**
     * def applies only when the attribute is absent; a present value always goes through
     * XmlConvert.toInt32.
     */
    public final int getIntAttribute(String name, String namespaceURI, int def) {
        if (this.hasAttribute(name, namespaceURI)) {
            return XmlConvert.toInt32(this.getAttributeValue(name, namespaceURI));
        }
        return def;
    }

    /**
     * Keeps, in iteration order, each node that castTo turns into an XmlElement and whose local
     * name and namespace both match; gives an empty array when none match.
     */
    public final XmlElement[] getChildrenByName(String name, String namespaceURI) {
        List<XmlElement> elementList = new List<>();
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmlElement el = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((BaseXmlNode) iterator.next(), XmlElement.class);
            if (el == null || !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.equals(el.getLocalName(), name) || !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.equals(el.getNamespaceURI(), namespaceURI)) continue;
            elementList.addItem(el);
        }
        return (XmlElement[]) elementList.toArray(new XmlElement[0]);
    }

    /**
     * Same filter as getChildrenByName but stops at the first match, or gives null when there is
     * none.
     */
    public final XmlElement findChild(String name, String namespaceURI) {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            XmlElement el = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((BaseXmlNode) iterator.next(), XmlElement.class);
            if (el == null || !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.equals(el.getLocalName(), name) || !com.belvovio.parser.internal.drawing5.ms.System.StringHelper.equals(el.getNamespaceURI(), namespaceURI)) continue;
            return el;
        }
        return null;
    }

    /**
     * def covers only a missing attribute; a present value that is not in the table gets whatever
     * table.indexOf returns for it.
     */
    final int getAttributeValueWith(StringIndexTable table, String name, String namespaceURI, int def) {
        if (!this.hasAttribute(name, namespaceURI)) {
            return def;
        }
        return table.indexOf(this.getAttributeValue(name, namespaceURI));
    }

    /**
     * Lets a document create XmlElement instances, which is what the castTo filters in
     * getChildrenByName and findChild keep.
     */
    static class ElementFactory
            implements IElementFactory {
        @Override
        public final BaseXmlElement create(String localName, String namespaceURI, String prefix, XmlDocument document) {
            return new XmlElement(localName, namespaceURI, prefix, document);
        }
    }
}
