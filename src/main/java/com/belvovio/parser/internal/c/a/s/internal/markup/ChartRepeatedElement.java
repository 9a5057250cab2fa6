/*
 * Reads a chart element's repeat count and style name from its attributes and writes them back as
 * an element. Each attribute is written only when it differs from its unset state. The repeat
 * count uses 4294967295 as its "not given" marker, so an element built without a reader, or read
 * without attributes, writes neither attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartRepeatedElement extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link ChartRepeatedElement} class.
     *
     * @param reader XML reader
     */
    public ChartRepeatedElement(XmlReader2 reader) {
        // Set the marker first so that a missing chart:repeated attribute leaves the count unset
        // rather than at zero.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        repeated = parseUnsignedInt(value);
                        break;
                    }
                    case 1: {
                        styleName = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // Only attributes are stored; anything inside the element is left to skipElement, and no
        // child is kept.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of the {@link ChartRepeatedElement} class.
     */
    public ChartRepeatedElement() {
        resetDefaults();
    }

    /**
     * The reset default values
     */
    private void resetDefaults() {
        repeated = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The mask keeps the low 32 bits, so the count is compared as an unsigned 32-bit value
        // against the marker; for example, a count of 3 is written as "3", while 4294967295 writes
        // nothing.
        if ((repeated & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("chart:repeated", XmlConvert.formatInt64(repeated));
        }
        if (styleName != null) {
            writer.writeMappedAttribute("chart:style-name", styleName);
        }
        writer.writeEndElement();
    }

    private long repeated;
    private String styleName;

    private static final NameTable KEYS = new NameTable(
            "chart:repeated",
            "chart:style-name");
}
