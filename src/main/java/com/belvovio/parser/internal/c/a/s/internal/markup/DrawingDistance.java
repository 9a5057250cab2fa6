/*
 * Holds the top and bottom distances plus an optional effect-extent child of a drawing. Both
 * distances start at a sentinel and are written only when they differ from it. Reading takes the
 * distT and distB attributes first and then looks for an effectExtent child, which is written with
 * the "wp" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingDistance extends OoxmlHelper {
    // 0xFFFFFFFF marks an unset value
    private long distTop;

    /**
     * Shares distTop's sentinel. A long holds the full unsigned 32-bit range.
     */
    private long distBottom;

    private Margins effectExtent;

    /**
     * Index 2 is matched against child element names, not attributes. The attribute handler only
     * acts on 0 and 1.
     */
    private static final NameTable attributeNames = new NameTable("distT", "distB", "effectExtent");

    public DrawingDistance(XmlReader2 reader) {
        setDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        distTop = parseUnsignedInt(value);
                        return true;
                    case 1:
                        distBottom = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A child named distT or distB maps to index 0 or 1 and falls to default, so only
                // effectExtent is taken.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        effectExtent = new Margins(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DrawingDistance() {
        setDefaults();
    }

    /**
     * Called before attributes are read, so any distance the input omits keeps the sentinel.
     */
    private void setDefaults() {
        distTop = 0xFFFFFFFFL;
        distBottom = 0xFFFFFFFFL;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Only the low 32 bits are compared. A parsed 4294967295 therefore counts as unset and is
        // not written.
        if ((distTop & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("distT", XmlConvert.toString(distTop));

        if ((distBottom & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("distB", XmlConvert.toString(distBottom));

        if (effectExtent != null)
            effectExtent.writeElement("wp", writer, "effectExtent");

        writer.writeEndElement();
    }

}
