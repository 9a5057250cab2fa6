/*
 * Wraps one enumerated val attribute, stored as an int through IntEnumCodec, with the value of
 * "outer" as the default. Reading parses val and skips any content; writing omits val when it
 * equals the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OuterValueElement extends ElementBase {

    //Value of the val attribute; written only when it differs from DEFAULT_VALUE.
    private int value;

    /**
     * Parsed once when the class loads; both constructors start from this value.
     */
    public static final int DEFAULT_VALUE = IntEnumCodec.parse("outer");

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public OuterValueElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader,
            new AttributeHandler() {
                @Override
                public boolean handle(String name, String val) {
                    switch (ATTRIBUTE_NAMES.indexOf(name)) {
                        case 0:
                            value = IntEnumCodec.parse(val);
                            return true;
                    }
                    return false;
                }
            }
        );
        skipElement(reader);
    }

    public OuterValueElement() {
        initDefaults();
    }

    private void initDefaults() {
        value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // A value read from val="outer" equals DEFAULT_VALUE, so it is dropped on output and the
        // element is written with no val attribute.
        if (value != DEFAULT_VALUE) {
            writer.writeMappedAttribute("val", IntEnumCodec.format(value));
        }
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
    
}
