/*
 * Holds one sort key of a table: a field number, a data type string and a sort order code produced
 * by SortOrderConverter. The constructor reads the three attributes and then skips the element's
 * content. writeElement writes the field number and data type every time and the order only when
 * it differs from the ascending default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSortKey extends ElementBase {


    private long fieldNumber;
    private String dataType;
    private int order;
    /**
     * Computed once when the class loads; both constructors start from it, and writeElement
     * compares against it to decide whether to emit table:order.
     */
    public static final int defaultOrder = SortOrderConverter.parse("ascending");
    private static final NameTable attributeNames = new NameTable(
            "table:field-number",
            "table:data-type",
            "table:order");

    public TableSortKey(XmlReader2 reader) {
        this.initDefaults();
        final TableSortKey key = this;
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (TableSortKey.attributeNames.indexOf(localName)) {
                    case 0:
                        // Stored in a long so any unsigned 32-bit value fits; a missing attribute
                        // leaves the field at 0, which is still written back as 0.
                        key.fieldNumber = parseUnsignedInt(value);
                        return true;
                    case 1:
                        key.dataType = value;
                        return true;
                    case 2:
                        key.order = SortOrderConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public TableSortKey() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.order = defaultOrder;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeAttribute("table:field-number", XmlConvert.fromUInt32(this.fieldNumber));
        writer.writeAttribute("table:data-type", this.dataType);
        // An input of table:order="ascending" parses to the default and is dropped on output,
        // while any other parsed order is written back through format.
        if (this.order != defaultOrder) {
            writer.writeAttribute("table:order", SortOrderConverter.format(this.order));
        }
        writer.writeEndElement();
    }
}
