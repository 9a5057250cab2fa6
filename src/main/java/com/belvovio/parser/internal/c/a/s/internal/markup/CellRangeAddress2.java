/*
 * Reads and writes an element that carries only a table:cell-range-address attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents the cell range address attribute.
 */
public class CellRangeAddress2 extends OoxmlHelper {
    private String cellRangeAddress;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:cell-range-address");

    public CellRangeAddress2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(key)) {
                    case 0:
                        cellRangeAddress = value;
                        return true;
                }
                return false;
            }
        });

        // Runs after the attributes are read and moves past the element's content, so any children
        // are dropped.
        skipElement(reader);
    }

    public CellRangeAddress2() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The attribute is written only when it is set, so an instance from the no-argument
        // constructor writes an empty element.
        if (cellRangeAddress != null) {
            writer.writeMappedAttribute("table:cell-range-address", cellRangeAddress);
        }

        writer.writeEndElement();
    }
}
