/*
 * Models a database-next field element with four text: attributes and an optional
 * connection-resource child, read in the constructor and emitted again by writeTo. Both
 * constructors call initialize first, which sets tableType to 0 as the marker for an absent
 * text:table-type, so that parsing can then overwrite it. readAttributes runs before readChildren
 * on the same reader, so attributes are stored before any child is built. writeTo always emits
 * text:table-name and emits each other attribute or the child only when it holds a value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DatabaseNextElement extends ElementBase {
    // Fields
    private String tableName;
    /**
     * Numeric code from TableTypeConverter.parse; 0 stands for no text:table-type attribute.
     */
    private int tableType;
    private String databaseName;
    private String condition;
    private LinkElement2 connectionResource;

    // Names
    private static final NameTable NAMES = new NameTable(
            "text:table-name",  		// 0
            "text:table-type",			// 1
            "text:database-name",		// 2
            "text:condition",			// 3
            "connection-resource");     // 4

    // Constructors
    public DatabaseNextElement(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: tableName = value; return true; // text:table-name
                    case 1: tableType = TableTypeConverter.parse(value); return true; // text:table-type
                    case 2: databaseName = value; return true; // text:database-name
                    case 3: condition = value; return true; // text:condition
                    default: return false;
                }
            }
        });

        // Only the connection-resource child, name index 4, is kept; returning false for any other
        // child leaves that node to readChildren.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (NAMES.indexOf(reader.getName())) {
                    case 4: connectionResource = new LinkElement2(reader); break; // form:connection-resource
                    default: return false;
                }

                return true;
            }
        });
    }

    public DatabaseNextElement() {
        initialize();
    }

    private void initialize() {
        this.tableType = 0;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        writer.writeMappedAttribute("text:table-name", tableName);

        // Skipped while tableType still holds 0, the value initialize sets, so an instance with no
        // parsed table type writes no text:table-type.
        if (tableType != 0)
            writer.writeMappedAttribute("text:table-type", TableTypeConverter.toName(tableType));

        if (databaseName != null)
            writer.writeMappedAttribute("text:database-name", databaseName);

        if (condition != null)
            writer.writeMappedAttribute("text:condition", condition);

        // The child is written with the form prefix and local name connection-resource, nested
        // inside this element before its end tag.
        if (connectionResource != null)
            connectionResource.writeTo("form", writer, "connection-resource");

        writer.writeEndElement();
    }
}
