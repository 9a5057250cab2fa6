/*
 * Reads and writes a number-format element with a style attribute and an optional calendar
 * attribute, skipping any child content when reading. style defaults to the short style and is
 * written only when it differs. Before writing a calendar, the element makes sure the data-style
 * namespace has a prefix in scope.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NumberFormatElement3 extends OoxmlHelper {
    /**
     * Encoded by NumberStyleConverter; SHORT_STYLE is the default.
     */
    private int style;
    private String calendar;
    public static final int SHORT_STYLE;
    private static final NameTable ATTRIBUTE_NAMES;

    public NumberFormatElement3(final XmlReader2 reader) {
        super();
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (NumberFormatElement3.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        NumberFormatElement3.this.style = NumberStyleConverter.parse(value);
                        return true;
                    }
                    case 1: {
                        NumberFormatElement3.this.calendar = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Consumes the rest of the element after the attributes, so nested content is discarded
        // rather than kept.
        this.skipElement(reader);
    }

    public NumberFormatElement3() {
        super();
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.style = NumberFormatElement3.SHORT_STYLE;
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.style != NumberFormatElement3.SHORT_STYLE) {
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(this.style));
        }
        if (this.calendar != null) {
            // If no prefix is bound to the data-style namespace URI at this point, an xmlns:odfnum
            // declaration is written on this element before the calendar attribute.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }
            writer.writeMappedAttribute("number:calendar", this.calendar);
        }
        writer.writeEndElement();
    }

    static {
        // Derived from the converter, so the default check in writeElement matches whatever parse
        // returns for short.
        SHORT_STYLE = NumberStyleConverter.parse("short");
        ATTRIBUTE_NAMES = new NameTable("number:style", "number:calendar");
    }
}
