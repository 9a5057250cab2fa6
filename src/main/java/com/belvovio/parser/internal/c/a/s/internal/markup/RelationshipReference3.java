/*
 * Holds one r:id relationship id read from an element and writes it back as an empty element that
 * carries that attribute. On output it adds the relationships namespace declaration only when the
 * writer has no prefix for it yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipReference3 extends OoxmlHelper {
    /**
     * Stays null when the element has no r:id attribute, or when the object comes from the empty
     * constructor.
     */
    private String relationshipId;

    private static final NameTable names = new NameTable("r:id");

    public RelationshipReference3(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        RelationshipReference3.this.relationshipId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any content of the element is ignored; only the attribute is kept.
        skipElement(reader);
    }

    public RelationshipReference3() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // Declaring the r prefix only when it is not already in scope avoids a duplicate
        // declaration when an ancestor has bound it. It also keeps r:id resolvable when this
        // element is written on its own.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // r:id is written even when relationshipId is null.
        writer.writeMappedAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }
}
