/*
 * Wraps a single optional fillRect margins child, read from markup or added later. It writes that
 * child inside an element that declares the DrawingML namespace only when needed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillRectElement extends OoxmlHelper {
    private RectangleMargins fillRect;

    private static final NameTable childNames = new NameTable("fillRect");

    /**
     * Only a fillRect child is taken; any other child is reported unhandled, and a repeated
     * fillRect replaces the earlier one.
     */
    public FillRectElement(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        fillRect = new RectangleMargins(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FillRectElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // If the DrawingML namespace is not already bound to the a prefix, the start element
        // declares it so the a:fillRect child written below resolves; otherwise the namespace is
        // not repeated.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName,
                "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, null);
        if (fillRect != null)
            fillRect.writeTo("a", writer, "fillRect");
        writer.writeEndElement();
    }

    /**
     * Adds the <fillRect> element to this element. Can be only one per parent element.
     */
    public final RectangleMargins addFillRect() {
        // Enforces the one-per-parent rule by throwing when fillRect already exists.
        if (fillRect != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <fillRect> element can be added.");

        return (fillRect = new RectangleMargins());
    }

    public final RectangleMargins getFillRect() {
        return fillRect;
    }
}
