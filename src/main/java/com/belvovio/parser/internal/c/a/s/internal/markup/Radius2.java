/*
 * Reads a single rad attribute into the radius field and writes it back, converting units on each
 * side; a zero radius is treated as absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Radius2 extends ElementBase {

    // Held in points; the attribute is written in EMUs (12700 per point).
    private double radius;

    /**
     * Constructs object from the XML reader.
     */
    public Radius2(XmlReader2 reader) {
        super();

        initFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: {
                        // Dividing by 12700.0 keeps the division in floating point. For example,
                        // rad="25400" gives 2.0 and rad="6350" gives 0.5.
                        radius = XmlConvert.toInt64(value) / 12700.0;
                        return true;
                    }
                }
                return false;
            }
        }
        );
        // Any child content is not parsed.
        skipElement(reader);
    }

    /**
     * Initializes new instance.
     */
    public Radius2() {
        super();

        initFields();
    }

    private void initFields() {
        radius = 0D;
    }

    private static final NameTable childNames = new NameTable(
            "rad"
    );

    /**
     * Writes element to XML writer as raw XML data.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Zero is the default, so an input of rad="0" is not written back.
        if (radius != 0D) {
            // The value is rounded back to whole EMUs. For example, 0.5 * 12700 = 6350, so a value
            // set in code that is not a multiple of 1/12700 point is snapped to the nearest EMU.
            writer.writeMappedAttribute("rad", XmlConvert.toString(ObjectCasts.toInt64(MathHelper.round(radius * 12700), 14)));
        }
        writer.writeEndElement();
    }

}
