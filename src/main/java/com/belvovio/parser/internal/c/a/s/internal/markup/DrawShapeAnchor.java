/*
 * Models a shape anchor carrying a drawing id, x and y coordinates kept as raw strings, and an
 * alignment code. Attributes are parsed into fields and the rest of the element is skipped.
 * writeTo writes the id and coordinates every time and the alignment only when it is not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawShapeAnchor extends ElementBase {

    private long drawId;
    private String svgX;
    private String svgY;
    private int align;

    private static final NameTable attributeNames = new NameTable("draw:id", "svg:x", "svg:y", "draw:align");

    public DrawShapeAnchor(XmlReader2 reader) {
        // Defaults are set before attributes are read, so an absent draw:align leaves align at 0.
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Stored in a long and written back with formatInt64; when the attribute
                        // is absent the id stays 0, and 0 is what gets written.
                        drawId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        svgX = value;
                        return true;
                    case 2:
                        svgY = value;
                        return true;
                    case 3:
                        align = AnchorPosition.parsePosition(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public DrawShapeAnchor() {
        resetDefaults();
    }

    private void resetDefaults() {
        align = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("draw:id", XmlConvert.formatInt64(drawId));
        writer.writeMappedAttribute("svg:x", svgX);
        writer.writeMappedAttribute("svg:y", svgY);
        // Alignment 0 is the default and is omitted, so a read value that parses to 0 also
        // disappears on output.
        if (align != 0) {
            writer.writeMappedAttribute("draw:align", AnchorPosition.formatPosition(align));
        }
        writer.writeEndElement();
    }
}
