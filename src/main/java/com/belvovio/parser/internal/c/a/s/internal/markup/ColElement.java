/*
 * Carries one integer code, read from and written to a single val attribute through
 * ColValueConverter. Both constructors first store the code parsed from the string "col", so val
 * replaces it only when the attribute is present. writeTo always emits val, even when it still
 * holds that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColElement extends ElementBase {
    private int value;

    private static final NameTable ATTRIBUTES = new NameTable(
            "val"
    );

    public ColElement(final XmlReader2 reader) {
        setDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        ColElement.this.value = ColValueConverter.parse(value);
                        return true;
                }
                return false;
            }
        });

        // Consumes the rest of the element, so any child content is passed over rather than
        // parsed.
        skipElement(reader);
    }

    public ColElement() {
        setDefaults();
    }

    private void setDefaults() {
        value = ColValueConverter.parse("col");
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String elementOriginalName) {
        writer.writeStartElement(elementName, elementOriginalName, null);

        writer.writeAttributeString("val", ColValueConverter.format(value));

        writer.writeEndElement();
    }
    public final int getValue() {
        return value;
    }
    public final void setValue(int value) {
        this.value = value;
    }
}
