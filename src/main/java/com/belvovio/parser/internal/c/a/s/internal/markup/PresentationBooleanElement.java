/*
 * Reads a boolean val attribute and writes it back as an element whose val is "1" or "0". The
 * prefix and namespace on output are fixed and do not depend on the ns argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * The class represents presentation boolean element.
 */
public class PresentationBooleanElement extends OoxmlHelper {
    private boolean value;

    private static final NameTable names = new NameTable("val");

    public PresentationBooleanElement(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        // If val is absent the field keeps Java's default of false. The empty
                        // constructor also leaves it false, since the class offers no setter.
                        PresentationBooleanElement.this.value = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public PresentationBooleanElement() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        // The ns argument is ignored: the element always goes out under the p15 prefix bound to
        // this namespace URI.
        writer.writeStartElement("p15", name, "http://schemas.microsoft.com/office/powerpoint/2012/main");
        // val is always written, so a missing attribute on input comes back out as val="0".
        writer.writeMappedAttribute("val", value ? "1" : "0");
        writer.writeEndElement();
    }

    public final boolean getValue() {
        return value;
    }
}
