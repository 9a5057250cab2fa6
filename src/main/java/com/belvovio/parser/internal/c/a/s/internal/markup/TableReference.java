/*
 * Reads a table reference, a string id and an integer position, from the table:id and
 * table:position attributes, skips any content, and writes both attributes back on an element with
 * no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableReference extends OoxmlHelper
{
    private String tableId;
    /**
     * Stays 0 when the attribute is absent and is then written as "0", so writeElement always
     * emits table:position.
     */
    private int tablePosition;
    
    public TableReference()
    {
    }
    
    public TableReference(final XmlReader2 reader)
    {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String s, final String value) {
                switch (TableReference.attributeNames.indexOf(s)) {
                    case 0: {
                        TableReference.this.tableId = value;
                        return true;
                    }
                    case 1: {
                        TableReference.this.tablePosition = XmlConvert.parseInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Content is not modelled: skipElement passes over the rest of the element once the
        // attributes are read.
        this.skipElement(reader);
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // Both attributes are written unconditionally; tableId is null unless the reading
        // constructor found table:id.
        transitionalUriWriter.writeMappedAttribute("table:id", this.tableId);
        transitionalUriWriter.writeMappedAttribute("table:position", XmlConvert.toString(this.tablePosition));
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    static {
        attributeNames = new NameTable(new String[] { "table:id", "table:position" });
    }
}
