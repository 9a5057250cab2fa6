package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a single val attribute stored as the code returned by ValueConverter.
 */
public class ValueElement extends ElementBase {

    /**
     * The code for "one"; an element with no val attribute reads back as this value.
     */
    public static final int DEFAULT_VALUE = ValueConverter.parse("one");
    // Fields
    private int value;

    // Names
    private static final NameTable NAMES = new NameTable(
            "val");

    // Constructors
    public ValueElement(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        ValueElement.this.value = ValueConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ValueElement() {
        initialize();
    }

    private void initialize() {
        this.value = DEFAULT_VALUE;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // The default is left out, so an element with "one" written explicitly comes back without
        // the attribute.
        if (value != DEFAULT_VALUE)
            writer.writeMappedAttribute("val", ValueConverter.toName(value));

        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }
}
