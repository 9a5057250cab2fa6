/*
 * Holds a sheet reference's name and relationship id, read from attributes and written back as an
 * element carrying both.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WorkbookSheetRef extends ElementBase {

    private String name;
    private String relationId;

    private static final NameTable attributeNames = new NameTable("name", "r:id");

    public WorkbookSheetRef(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        WorkbookSheetRef.this.name = value;
                        return true;
                    case 1:
                        WorkbookSheetRef.this.relationId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Anything inside the element is skipped; only the two attributes are kept.
        skipElement(reader);
    }

    public WorkbookSheetRef() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Both attributes are written without null checks, whichever constructor built the object.
        writer.writeMappedAttribute("name", name);
        // The r prefix is declared for the relationships namespace only when the writer has no
        // prefix bound to that URI, so r:id resolves without repeating a declaration already in
        // scope.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.writeMappedAttribute("r:id", relationId);
        writer.writeEndElement();
    }
}
