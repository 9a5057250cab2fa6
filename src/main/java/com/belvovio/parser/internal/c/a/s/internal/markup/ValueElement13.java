/*
 * Reads and writes an element whose only data is its val attribute string, skipping any content on
 * read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * The value is kept exactly as read, with no parsing or validation.
 */
public class ValueElement13 extends ElementBase {
    private String value;

    public ValueElement13(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (VAL_ATTRIBUTE.indexOf(name)) {
                    case 0:
                        ValueElement13.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ValueElement13() {
    }

    /**
     * Save element to stream.
     *
     * @param prefix XML namespace prefix.
     * @param writer Output stream.
     * @param lName  Element name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);
        // val is written even when no attribute was read and value is still null.
        writer.writeMappedAttribute("val", this.value);
        writer.writeEndElement();
    }

    private static final NameTable VAL_ATTRIBUTE = new NameTable(
            "val"
    );
}
