/*
 * Reads one element whose single integer attribute is converted through `ValueTypes.parseValue`,
 * discards any content, and writes it back as a `w:val` attribute through
 * `ValueTypes.toValueName`. Without the attribute the value stays 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntegerValueElement extends ElementBase
{
    private int value;
    private static final NameTable attributeName;

    public IntegerValueElement(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (IntegerValueElement.attributeName.lookup(name)) {
                    case 0: {
                        // The attribute text is converted to its integer code by `ValueTypes`;
                        // `writeContent` reverses the conversion.
                        IntegerValueElement.this.value = ValueTypes.parseValue(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is not modelled, so it is skipped to leave the reader past this element.
        this.skipContent(reader);
    }

    public IntegerValueElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.value = 0;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // Always written, even for the default 0, so the output element never lacks `w:val`.
        transitionalUriWriter.writeMappedAttribute("w:val", ValueTypes.toValueName(this.value));
        transitionalUriWriter.writeEndElement();
    }

    static {
        attributeName = new NameTable("w_Val");
    }
}
