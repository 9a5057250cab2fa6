/*
 * Keeps two attributes naming a database and a table within it, read from an element whose content
 * is then skipped. writeTo writes both attributes each time, whether or not they were read. The
 * no-argument constructor leaves both null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableSource extends ElementBase {

    //<attributes>

    //Database Name
    private String databaseName;

    //Database Table Name
    private String databaseTableName;

    //</attributes>

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "table:database-name",
        "table:database-table-name"
    );

    public TableSource(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
                           @Override
                           public boolean handle(String name, String value) {
                               // Names are matched in full, including the table: prefix; any other
                               // attribute returns false and is not kept.
                               switch (ATTRIBUTE_NAMES.indexOf(name)) {
                                   case 0:
                                       databaseName = value;
                                       return true;
                                   case 1:
                                       databaseTableName = value;
                                       return true;
                               }
                               return false;
                           }
                       }
        );
        skipElement(reader);
    }

    public TableSource() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("table:database-name", databaseName);
        writer.writeMappedAttribute("table:database-table-name", databaseTableName);
        writer.writeEndElement();
    }
}
