/*
 * Reads and writes a table source element described by five string attributes: a table name, a
 * source name, an object name, a user name and a password. All five are kept exactly as read,
 * without parsing. writeXml emits the first three every time and the last two only when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableSource2 extends ElementBase {
    private String name;
    private String sourceName;
    private String objectName;
    private String userName;
    private String password;
    /**
     * Entries are matched by full qualified name, so an attribute with a different prefix is not
     * recognized.
     */
    private static final NameTable
            attributeNames = new NameTable("table:name", "table:source-name", "table:object-name", "table:user-name", "table:password");

    public TableSource2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*table:name*/
                        TableSource2.this.name = value;
                        return true;
                    case 1:
                        /*table:source-name*/
                        TableSource2.this.sourceName = value;
                        return true;
                    case 2:
                        /*table:object-name*/
                        TableSource2.this.objectName = value;
                        return true;
                    case 3:
                        /*table:user-name*/
                        TableSource2.this.userName = value;
                        return true;
                    case 4:
                        /*table:password*/
                        TableSource2.this.password = value;
                        return true;
                }
                // Unrecognized attributes return false and are not kept, so they are not written
                // back.
                return false;
            }
        });

        // Children, if any, are skipped rather than stored.
        skipElement(reader);
    }

    public TableSource2() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // These three are written unconditionally, even when they are null because the attribute
        // was absent on input.
        writer.writeMappedAttribute("table:name", this.name);
        writer.writeMappedAttribute("table:source-name", this.sourceName);
        writer.writeMappedAttribute("table:object-name", this.objectName);

        // userName and password are null unless they were read, so a default-constructed object
        // omits both.
        if (this.userName != null) {
            writer.writeMappedAttribute("table:user-name", this.userName);
        }
        if (this.password != null) {
            writer.writeMappedAttribute("table:password", this.password);
        }
        writer.writeEndElement();
    }
}
