/*
 * Stores one relationship id from an "r:id" attribute and writes it back. On write, it declares
 * the relationships namespace on the element when the writer has no prefix for it yet. The reading
 * constructor stores the raw text and skips the element body.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class RelationshipIdElement2 extends ElementBase {
    /**
     * Null until read; there is no initDefaults, so the empty constructor leaves it null.
     */
    private String relationshipId;

    private final static NameTable ATTRIBUTES = new NameTable("r:id");

    public RelationshipIdElement2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://r:id
                        relationshipId = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public RelationshipIdElement2() {
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // A null prefix means the relationships namespace is not yet in scope, so xmlns:r is
        // written on this element so that r:id resolves.
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // Written without a null check, unlike the namespace declaration.
        writer.writeMappedAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }
}
