/*
 * Holds an optional soft page break element and a table row, both read from child elements matched
 * by local name. write emits them in that order with the text and table prefixes. A repeated child
 * in the input replaces the earlier one.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PageBreaks extends OoxmlHelper {
    private SoftPageBreakElement softPageBreak;
    private TableRow tableRow;
    private static final NameTable attributeNames = new NameTable("soft-page-break", "table-row");

    public PageBreaks(XmlReader2 reader) {
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        softPageBreak = new SoftPageBreakElement(reader);
                        break;
                    case 1:
                        tableRow = new TableRow(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PageBreaks() {
        // Starts with an empty TableRow so that write, which writes tableRow unconditionally, has
        // a row to emit.
        tableRow = new TableRow();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The soft page break appears only when present, and always before the row.
        if (softPageBreak != null) {
            softPageBreak.write("text", writer, "soft-page-break");
        }
        tableRow.write("table", writer, "table-row");
        writer.writeEndElement();
    }
}
