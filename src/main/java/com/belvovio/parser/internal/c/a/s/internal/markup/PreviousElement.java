/*
 * Maps an element with an optional table:id attribute and one change-track-table-cell child
 * holding a TableCellElement. Attributes are read before children. writeTo writes the id only when
 * it is set and always writes the cell.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PreviousElement extends ElementBase {

    //<attributes>

    //table Id
    private String tableId;

    //</attributes>

    // Change Track Cell
    private TableCellElement changeTrackTableCell;

    /**
     * One table serves both lookups: index 0 matches the attribute name, and index 1 matches the
     * child's local name.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "table:id",
        "change-track-table-cell"
    );

    public PreviousElement(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
                           @Override
                           public boolean handle(String name, String value) {
                               switch (ATTRIBUTE_NAMES.indexOf(name)) {
                                   case 0:
                                       tableId = value;
                                       return true;
                               }
                               return false;
                           }
                       }
        );
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Only index 1 is accepted here, so the only child kept is one whose
                             // local name is change-track-table-cell; a repeated cell replaces the
                             // earlier one.
                             switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                                 case 1:
                                     changeTrackTableCell = new TableCellElement(reader);
                                     return true;
                             }
                             return false;
                         }
                     }
        );
    }

    /**
     * A built instance gets an empty cell so that writeTo has one to write.
     */
    public PreviousElement() {
        changeTrackTableCell = new TableCellElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (tableId != null) {
            writer.writeMappedAttribute("table:id", tableId);
        }
        changeTrackTableCell.writeTo("table", writer, "change-track-table-cell");
        writer.writeEndElement();
    }
    
}
