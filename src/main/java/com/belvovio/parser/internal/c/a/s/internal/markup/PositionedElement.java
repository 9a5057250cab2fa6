/*
 * Stores an orientation and a position read from attributes, converting the position from EMUs to
 * points on read and back on write. Each attribute is omitted while it holds its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

// Elements of type of position
public class PositionedElement extends OoxmlHelper {
    private byte orientation;
    private double position;

    /**
     * Default orientation; writeTo leaves orient out when orientation equals it.
     */
    public static final byte VERTICAL = OrientationUtil.parseOrientation("vert");

    private static final NameTable childNames =
        new NameTable("orient", "pos");

    public PositionedElement(XmlReader2 reader) {
        reset();

        // The first argument is matched as the attribute name, and the second is its text value.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String reader, final String localName) {
                switch (childNames.indexOf(reader)) {
                    case 0:
                        orientation = OrientationUtil.parseOrientation(localName);
                        return true;
                    case 1:
                        // position is stored in points, the attribute holds EMUs
                        double emu = XmlConvert.toDouble(localName);
                        // 12700 EMUs make one point, so pos="25400" becomes 2.0 and pos="6350"
                        // becomes 0.5.
                        position = emu / 12700.0;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are kept; skipElement moves the reader past whatever the element holds.
        skipElement(reader);
    }

    public PositionedElement() {
        reset();
    }

    private void reset() {
        orientation = VERTICAL;
        position = 0.0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (orientation != VERTICAL)
            writer.writeMappedAttribute("orient", OrientationUtil.formatOrientation(orientation));

        // A position of exactly 0.0 counts as absent and is not written.
        if (position != 0.0) {
            // Points are converted back to EMUs and rounded, so 2.0 writes 25400, while a tiny
            // value such as 0.00001 points gives 0.127 EMU and is written as 0.
            writer.writeMappedAttribute("pos",
                XmlConvert.toXmlInt64(ObjectCasts.convertTo(MathHelper.round(position * 12700.0), 14)));
        }
        writer.writeEndElement();
    }
}
