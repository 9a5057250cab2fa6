/*
 * Wraps a single numeric m:val attribute. The reading constructor parses it with parseUnsignedInt
 * and skips the rest of the element, and writeTo always emits the attribute, including the default
 * 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathLongValue extends OoxmlHelper {

    private long value;
    private static final NameTable VALUE_NAMES = new NameTable("m:val");

    // Read from XML
    public MathLongValue(final XmlReader2 reader) {

        this.readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {

                switch (VALUE_NAMES.indexOf(name)) {

                    case 0:
                        // The qualified MathLongValue.this is needed because the handler's
                        // parameter named value shadows the field.
                        MathLongValue.this.value = parseUnsignedInt(value);
                        return true;
                }

                return false;
            }
        });

        // Once the attribute is taken, any content of the element is skipped, leaving the reader
        // past it.
        this.skipElement(reader);
    }

    public MathLongValue() {
        // nothing to do
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {

        writer.writeStartElement(targetPrefix, tagName, null);

        writer.writeMappedAttribute("m:val", XmlConvert.toXmlString(value));
        writer.writeEndElement();
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
