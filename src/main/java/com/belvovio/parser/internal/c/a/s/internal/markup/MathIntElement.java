/*
 * Reads and writes a single integer held in the m:val attribute of an element; reading parses only
 * that attribute and leaves the rest of the element to skipElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathIntElement extends ElementBase {
    private int value;

    // Constructors
    public MathIntElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        MathIntElement.this.value = Int32Format.parseInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Children are not read; skipElement is left to consume the rest of the element.
        skipElement(reader);
    }

    public MathIntElement() {
        initDefaults();
    }

    private void initDefaults() {
        // An element read without m:val keeps this 0 and is written back with m:val holding 0.
        this.value = 0;
    }

    // Public methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // m:val is written on every call, with no check against the default.
        writer.writeMappedAttribute("m:val", Int32Format.formatInt(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    // Private static fields
    private static final NameTable attrNames = new NameTable("m:val");
}
