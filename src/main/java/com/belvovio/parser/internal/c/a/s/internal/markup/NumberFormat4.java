/*
 * Holds a chart number format code and a three-state source-linked flag, and writes them back as
 * attributes of an empty element. Reading starts from the unset flag value, stores the format code
 * as is, converts sourceLinked through parseBoolean and passes over the rest of the element. The
 * getters and setters expose the same fields that writeContent reads, so values set in code are
 * written the same way as parsed ones.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NumberFormat4 extends OoxmlHelper {
    private String formatCode;
    private byte sourceLinked;
    private static final NameTable attributeKeys = new NameTable("formatCode",
        "sourceLinked");

    public NumberFormat4() {
        resetDefaults();
    }

    private void resetDefaults() {
        // The byte holds -1 for unset. writeContent treats 1 as true and any other value as false.
        this.sourceLinked = -1;
    }

    public NumberFormat4(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String xmlValue) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        formatCode = xmlValue;
                        return true;
                    case 1:
                        // Stored as the byte that parseBoolean returns, so the flag keeps whatever
                        // encoding that helper uses.
                        sourceLinked = parseBoolean(xmlValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        // formatCode is written even when no attribute was read.
        writer.writeMappedAttribute("formatCode", formatCode);
        // -1 means the attribute was not set
        if (sourceLinked != -1)
            writer.writeMappedAttribute("sourceLinked",
                sourceLinked == 1 ? "1" : "0");
        writer.writeEndElement();
    }


    public final String getFormatCode() {
        return this.formatCode;
    }

    public final void setFormatCode(String value0) {
        this.formatCode = value0;
    }


    public final byte getSourceLinked() {
        return this.sourceLinked;
    }

    /**
     * No range check is made; storing -1 suppresses the attribute on output.
     */
    public final void setSourceLinked(byte value0) {
        this.sourceLinked = value0;
    }

}
