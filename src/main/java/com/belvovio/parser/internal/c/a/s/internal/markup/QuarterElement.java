/*
 * Holds the number:style and number:calendar attributes of a quarter element, reading them from a
 * reader and writing them back. style is kept as a NumberStyleConverter code and defaults to the
 * code for "short", which writeTo leaves out. When a calendar is present, writeTo first makes sure
 * the writer has a prefix for the datastyle namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class QuarterElement extends ElementBase {
    // Fields
    private int style;
    private String calendar;

    /**
     * Computed once, when the class loads, from "short"; initialize and writeTo both compare
     * against this value.
     */
    public static final int DEFAULT_STYLE = NumberStyleConverter.parse("short");

    // Names
    private static final NameTable NAMES = new NameTable(
            "number:style",             // 0
            "number:calendar");         // 1

    // Constructors
    public QuarterElement(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: style = NumberStyleConverter.parse(value); return true; // number:style
                    case 1: calendar = value; return true; // number:calendar
                    default: return false;
                }
            }
        });

        skipElement(reader);
    }

    public QuarterElement() {
        initialize();
    }

    private void initialize() {
        this.style = DEFAULT_STYLE;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // An explicit number:style="short" in the input equals the default, so it is not written
        // back.
        if (style != DEFAULT_STYLE)
            writer.writeMappedAttribute("number:style", NumberStyleConverter.toName(style));

        if (calendar != null) {
            // If no prefix is bound to the datastyle namespace yet, the namespace is declared as
            // odfnum on this element before the calendar attribute is written.
            if (writer.findPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");

            writer.writeMappedAttribute("number:calendar", calendar);
        }

        writer.writeEndElement();
    }
}
