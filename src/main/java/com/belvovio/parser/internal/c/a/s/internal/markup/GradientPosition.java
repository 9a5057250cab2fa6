/*
 * Holds a gradient's ang attribute as raw text and an optional pos child as a Point2. The reading
 * constructor makes two passes over the same element: readAttributes picks up ang, then
 * readChildren builds the position from a pos child. writeXml writes ang and then pos with the a
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GradientPosition extends OoxmlHelper {
    public GradientPosition(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // attributeNames holds both the attribute name (index 0) and the child element
                // name (index 1), so each handler reacts only to its own index.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        angle = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only index 1 is handled here; a child element named ang is declined like any
                // unknown child.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        position = new Point2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GradientPosition() {
        // Only this constructor creates a default position; the reading one leaves it null unless
        // a pos child is present, and then writeXml omits it.
        position = new Point2();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // ang is passed through as text with no null check or conversion, so the value is written
        // exactly as it was read or set.
        writer.writeMappedAttribute("ang", angle);
        if (position != null) {
            position.writeXml("a", writer, "pos");
        }
        writer.writeEndElement();
    }

    public final String getAngle() {
        return angle;
    }

    public final void setAngle(String value) {
        angle = value;
    }

    /**
     * Returns the field itself, so callers change the position in place; there is no setter.
     */
    public final Point2 getPosition() {
        return position;
    }

    private String angle;
    private Point2 position;
    private static final NameTable attributeNames = new NameTable(
        "ang", "pos"
    );
}
