/*
 * Reads and writes a day element of a date style: the reader constructor takes number:style and
 * number:calendar from the attributes, and write emits them again, leaving out each one that still
 * holds its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DayElement extends ElementBase {

    public DayElement(XmlReader2 reader) {
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // indexOf gives the name's position in attributeNames (0 for style, 1 for
                // calendar); returning false marks any other name as not handled here.
                switch (DayElement.attributeNames.indexOf(name)) {
                    case 0:
                        DayElement.this.numberStyle = NumberStyleConverter.parse(value);
                        return true;
                    case 1:
                        DayElement.this.calendar = value;
                        return true;
                }

                return false;
            }
        });
        // Child content is not parsed; skipElement runs once the attributes have been read.
        skipElement(reader);
    }

    public DayElement() {
        initialize();
    }

    private int numberStyle;
    private String calendar;

    private void initialize() {
        numberStyle = shortStyle;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter jb1, String localName) {
        jb1.writeStartElement(prefix, localName, null);

        // shortStyle is the default set by initialize, so only a different style is written.
        if (numberStyle != shortStyle) {
            jb1.writeMappedAttribute("number:style", NumberStyleConverter.format(numberStyle));
        }

        if (calendar != null) {

            // The calendar attribute needs the data-style namespace in scope, so a declaration
            // binding odfnum to it is added only when the writer has no prefix for that URI yet.
            if (jb1.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                jb1.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }

            jb1.writeMappedAttribute("number:calendar", calendar);
        }
        jb1.writeEndElement();
    }

    public static final int shortStyle = NumberStyleConverter.parse("short");

    private static final NameTable attributeNames = new NameTable("number:style", "number:calendar");
}
