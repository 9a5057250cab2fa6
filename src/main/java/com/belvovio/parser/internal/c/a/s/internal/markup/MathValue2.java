/*
 * Holds one integer read from the m:val attribute through MathValueConverter2, and writes it back
 * as an element that carries only that attribute. The value starts at 0, can be changed with
 * setValue, and any content inside the element is skipped when reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathValue2 extends OoxmlHelper {
    private int value;
    /**
     * The attribute is matched by its name with the m: prefix included.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("m:val");

    public MathValue2(final XmlReader2 reader) {
        this.initialize();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        MathValue2.this.value = MathValueConverter2.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        
        // Child content is not kept; the reader is moved past it.
        skipElement(reader);
    }

    public MathValue2() {
        this.initialize();
    }

    private void initialize() {
        this.value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // m:val is written on every call, including while it still holds the default 0, so the
        // output for 0 is whatever the converter's format returns.
        writer.writeMappedAttribute("m:val", MathValueConverter2.format(value));
        
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }
    public final void setValue(int value) {
         this.value = value;
    }

}
