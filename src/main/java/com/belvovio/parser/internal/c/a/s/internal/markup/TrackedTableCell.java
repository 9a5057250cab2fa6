/*
 * Models a table element with an optional table:id attribute and optional cell-address and
 * change-track-table-cell children. Each child is kept once and written back under prefix table.
 * ATTRIBUTE_NAMES is shared by the attribute and child passes: position 0 is the only attribute,
 * and positions 1 and 2 are child tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TrackedTableCell extends ElementBase {
    /**
     * Null when no table:id was read; writeTo then omits the attribute.
     */
    private String tableId;
    private TableDimensionsElement cellAddress;
    /**
     * Like cellAddress, stays null unless its child is read, and writeTo skips whichever child is
     * null.
     */
    private TableCellElement changeTrackTableCell;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:id", "cell-address", "change-track-table-cell");

    public TrackedTableCell(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The child tag names at positions 1 and 2 are not accepted as attributes, so they
                // return false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // table:id
                        tableId = value;
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // table:id arriving here as a tag returns false, and a repeated child replaces the
                // earlier one.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        // cell-address
                        cellAddress = new TableDimensionsElement(reader);
                        break;
                    }
                    case 2: {
                        // change-track-table-cell
                        changeTrackTableCell = new TableCellElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public TrackedTableCell() {
    }

    /**
     * Writes a TrackedTableCell instance to the specified XML writer.
     * 
     * @param prefix
     *            Current prefix
     * @param writer
     *            Interface for writing xml data.
     * @param localName
     *            Element name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The optional attribute is written right after the start element and before either child;
        // the children follow in a fixed order, cell-address then change-track-table-cell.
        writer.writeStartElement(prefix, localName, null);
        if (tableId != null)
            writer.writeMappedAttribute("table:id", tableId);

        // cell-address
        if (cellAddress != null)
            cellAddress.write("table", writer, "cell-address");

        // change-track-table-cell
        if (changeTrackTableCell != null)
            changeTrackTableCell.writeTo("table", writer, "change-track-table-cell");

        writer.writeEndElement();
    }
}
