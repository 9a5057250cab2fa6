/*
 * An XML element type built through an element factory: createFactory3 returns a factory whose
 * create method builds a ColumnInfo2 from the given namespace, names and owning document.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElementBase;

class ColumnInfo2 extends XmlShapeElement2 {
    public ColumnInfo2(String namespaceURI, String localName, String name, XmlDocument doc) {
        super(namespaceURI, localName, name, doc);
    }

    static IElementFactory createFactory3() {
        return new ShapeFactory();
    }

    /**
     * Has no state, so each factory returned by createFactory3 behaves the same.
     */
    static class ShapeFactory implements IElementFactory {
        @Override
        public final XmlElementBase create(String namespaceURI, String localName, String name,
                               XmlDocument doc) {
            return new ColumnInfo2(namespaceURI, localName, name, doc);
        }
    }
}
