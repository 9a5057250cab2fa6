/*
 * Reads and writes a table cell range: a table:cell-range-address attribute and an optional filter
 * child element. Attributes are read first and child elements second, and each handler takes only
 * its own entry from the shared name table. writeElement writes the address on every call and
 * writes the filter under the "table" prefix only when one was parsed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class TableCellRange extends OoxmlHelper {
    private String cellRangeAddress;
    private TableFilter filter;

    /**
     * Index 0 is a qualified attribute name, used only by the attribute handler, and index 1 is a
     * child local name, used only by the element handler.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:cell-range-address", "filter");

    public TableCellRange(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        cellRangeAddress = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Matching uses the local name only, so a filter child is accepted under any
                // prefix and is written back with "table".
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        filter = new TableFilter(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableCellRange() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // The address is written on every call, including for an instance made with the no-arg
        // constructor whose address was never assigned.
        writer.writeAttribute("table:cell-range-address", cellRangeAddress);

        if (filter != null) {
            filter.writeElement("table", writer, "filter");
        }

        writer.writeEndElement();
    }

}
