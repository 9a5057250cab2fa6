/*
 * Models a database row selection: table name, table type, database name, condition, row number
 * and an optional connection resource child, read from XML and written back. Attributes fill the
 * scalar fields, and the one recognised child becomes a LinkElement2. initDefaults supplies the
 * values that mean unset, so writeTo can leave those attributes out. One NameTable serves both
 * steps: the attributes sit at indexes 0 to 4 and the child element at index 5.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DatabaseRowSelectElement extends OoxmlHelper
{
    private String tableName;
    private int tableType;
    private String databaseName;
    private String condition;
    private long rowNumber;
    private LinkElement2 connectionResource;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public DatabaseRowSelectElement(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                switch (DatabaseRowSelectElement.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        DatabaseRowSelectElement.this.tableName = attributeValue;
                        return true;
                    }
                    case 1: {
                        // TableTypeConverter.parse turns the name into an int code. writeTo treats
                        // code 0 as unset, so a type that maps to 0 is not written back.
                        DatabaseRowSelectElement.this.tableType = TableTypeConverter.parse(attributeValue);
                        return true;
                    }
                    case 2: {
                        DatabaseRowSelectElement.this.databaseName = attributeValue;
                        return true;
                    }
                    case 3: {
                        DatabaseRowSelectElement.this.condition = attributeValue;
                        return true;
                    }
                    case 4: {
                        // Row numbers are unsigned and kept in a long; see initDefaults for the
                        // value that stands for none.
                        DatabaseRowSelectElement.this.rowNumber = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Child local names are looked up in the attribute table, where
                // connection-resource sits at index 5. That is past the five attribute names, so a
                // child matches only the case for 5.
                switch (DatabaseRowSelectElement.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        DatabaseRowSelectElement.this.connectionResource = new LinkElement2(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public DatabaseRowSelectElement() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        // Table type 0 means no type, and writeTo skips the attribute for it.
        this.tableType = 0;
        // all bits set marks an unset row number
        this.rowNumber = 4294967295L;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // table-name is written whether or not it was read. The optional fields below are written
        // only when they differ from their unset values.
        transitionalUriWriter.writeMappedAttribute("text:table-name", this.tableName);
        if (this.tableType != 0) {
            transitionalUriWriter.writeMappedAttribute("text:table-type", TableTypeConverter.toName(this.tableType));
        }
        if (this.databaseName != null) {
            transitionalUriWriter.writeMappedAttribute("text:database-name", this.databaseName);
        }
        if (this.condition != null) {
            transitionalUriWriter.writeMappedAttribute("text:condition", this.condition);
        }
        // Only the low 32 bits are compared. A row number of 7 gives 7, which differs from
        // 0xFFFFFFFF, so it is written; 4294967295, whether read or defaulted, is left out.
        if ((this.rowNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            transitionalUriWriter.writeMappedAttribute("text:row-number", XmlConvert.toString(this.rowNumber));
        }
        if (this.connectionResource != null) {
            // The child is written under the form prefix with local name connection-resource, the
            // element name recognised on read.
            this.connectionResource.writeTo("form", transitionalUriWriter, "connection-resource");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable(new String[] { "text:table-name", "text:table-type", "text:database-name", "text:condition", "text:row-number", "connection-resource" });
    }
}
