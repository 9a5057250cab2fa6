package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class NumberCalendar extends ElementBase {
    private String calendar;

    public NumberCalendar(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        calendar = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public NumberCalendar() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // The attribute is written only when a calendar is set. The odfnum namespace is declared
        // first only if the writer has no prefix for it yet.
        if (this.calendar != null) {
            if (writer.toTransitionalUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odfnum", (String) null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            writer.writeMappedAttribute("number:calendar", this.calendar);
        }

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"number:calendar"});
}
