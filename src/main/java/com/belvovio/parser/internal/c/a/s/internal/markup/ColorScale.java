/*
 * Holds up to three optional colors for the minimum, middle and maximum of a scale. They are read
 * from child elements of those names and written back in that fixed order under the "cx" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorScale extends ElementBase {
    private ColorChoice minColor;
    private ColorChoice midColor;
    private ColorChoice maxColor;

    public ColorScale(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Case numbers are positions in COLOR_NAMES. A repeated name replaces the earlier
                // color, and an unknown name returns false to readChildren.
                switch (COLOR_NAMES.indexOf(reader.getLocalName())) {
                    case 0: // "minColor"
                        minColor = new ColorChoice(reader);
                        break;

                    case 1: // "midColor"
                        midColor = new ColorChoice(reader);
                        break;

                    case 2: // "maxColor"
                        maxColor = new ColorChoice(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private static final NameTable COLOR_NAMES = new NameTable(
            "minColor",
            "midColor",
            "maxColor");

    public ColorScale() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Only colors that are set are written, so an empty scale produces just the start and end
        // tags. minColor always precedes midColor and maxColor, whatever order they had in the
        // source.
        writer.writeStartElement(prefix, localName, null);

        if (minColor != null)
            minColor.writeElement("cx", writer, "minColor");
        if (midColor != null)
            midColor.writeElement("cx", writer, "midColor");
        if (maxColor != null)
            maxColor.writeElement("cx", writer, "maxColor");

        writer.writeEndElement();
    }
}
