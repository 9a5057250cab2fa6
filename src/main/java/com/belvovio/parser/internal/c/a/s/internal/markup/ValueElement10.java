/*
 * Reads and writes an element with one integer val attribute, using -1 as the marker for no value
 * and skipping child content on read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement10 extends OoxmlHelper {
    /**
     * -1 serves as both the default and the absent marker, so it is never written.
     */
    private int value;
    private static final NameTable ATTRIBUTE_NAMES;

    public ValueElement10(final XmlReader2 reader) {
        super();
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (ValueElement10.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Parsed with XmlConvert.parseInt: val="-1" reads back as -1 and is then
                        // omitted on write, while val="3" writes 3.
                        ValueElement10.this.value = XmlConvert.parseInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Discards any nested content once the attribute is read.
        this.skipElement(reader);
    }

    public ValueElement10() {
        super();
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.value = -1;
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.value != -1) {
            writer.writeMappedAttribute("val", XmlConvert.formatInt(this.value));
        }
        writer.writeEndElement();
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("val");
    }
}
