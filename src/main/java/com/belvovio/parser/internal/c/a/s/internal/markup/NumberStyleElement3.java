/*
 * Keeps a number style and an optional calendar name read from two attributes. The style defaults
 * to the value parsed from "short" and is written back only when it differs from that value.
 * Writing the calendar first declares the data-style namespace under prefix odfnum when no prefix
 * is bound to it yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberStyleElement3 extends ElementBase
{
    public NumberStyleElement3(XmlReader2 reader) {
        // Defaults are set before the attributes are read, so a missing number:style attribute
        // leaves SHORT_STYLE in place.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        numberStyle = NumberStyleConverter.parse(value);
                        return true;
                    case 1:
                        calendar = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the two attributes are kept; skipElement is called for the rest of the element.
        skipElement(reader);
    }

    public NumberStyleElement3() {
        initDefaults();
    }

    private void initDefaults() {
        this.numberStyle = NumberStyleElement3.SHORT_STYLE;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Comparing with SHORT_STYLE omits the default. Reading number:style="short" and writing
        // it back therefore drops the attribute, while any other parsed style is formatted and
        // written.
        if (this.numberStyle != NumberStyleElement3.SHORT_STYLE) {
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(this.numberStyle));
        }
        if (this.calendar != null) {
            // The declaration is added only when lookupPrefix finds no prefix for the data-style
            // URI. This avoids a second declaration when an enclosing element already bound one.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }
            writer.writeMappedAttribute("number:calendar", this.calendar);
        }
        writer.writeEndElement();
    }

    private int numberStyle;
    private String calendar;

    public static final int SHORT_STYLE;

    private static final NameTable attrNames;

    static {
        // SHORT_STYLE comes from the converter rather than a fixed number, so it matches whatever
        // parse returns for "short".
        SHORT_STYLE = NumberStyleConverter.parse("short");

        attrNames = new NameTable("number:style", "number:calendar");
    }
}
