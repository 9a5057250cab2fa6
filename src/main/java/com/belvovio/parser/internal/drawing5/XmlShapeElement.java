/*
 * XML element wrapper that gives a typed view of one element: a type code from its t attribute,
 * the inner text of its v child, its r reference and its s style index. The nested factory lets an
 * XML document create these elements in place of plain ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementBase;

class XmlShapeElement extends XmlElement {
    static final StringIndexTable ELEMENT_NAMES = new StringIndexTable(new String[]{"b", "n", "e", "s", "str", "inlineStr"});

    public XmlShapeElement(String prefix, String name, String namespaceUri, XmlDocument owner) {
        super(prefix, name, namespaceUri, owner);
    }

    static IElementFactory getFactory() {
        return new XmlShapeElement.XmlShapeElementFactory();
    }

    final byte getType() {
        // The t attribute's text is mapped to its position in ELEMENT_NAMES and narrowed to a
        // byte.
        return (byte) getAttributeValueWith(ELEMENT_NAMES, "t", "", 1);
    }

    final Object getValue() {
        // The v child is looked up in this element's own namespace, and without it the value is
        // null.
        XmlElement v = this.findChild("v", this.getNamespaceURI());
        return v != null ? v.getInnerText() : null;
    }

    final String getReference() {
        return getAttributeValue("r", "");
    }

    final long getStyleIndex() {
        // The mask reads the attribute as an unsigned 32-bit number, so -1 becomes 4294967295.
        return (long) this.getIntAttribute("s", "", 0) & 4294967295L;
    }

    static class XmlShapeElementFactory implements IElementFactory {
        @Override
        public final XmlElementBase create(String prefix, String name, String namespaceUri, XmlDocument owner) {
            return new XmlShapeElement(prefix, name, namespaceUri, owner);
        }
    }
}
