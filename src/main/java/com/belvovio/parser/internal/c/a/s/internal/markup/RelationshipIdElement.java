/*
 * Carries one relationship id in the r:id attribute, either read from XML or set directly, and
 * writes it back as an element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipIdElement extends ElementBase {
    private String relationshipId;

    // Constructors
    public RelationshipIdElement(XmlReader2 reader) {
        // There are no defaults here: relationshipId stays null unless the attribute is present or
        // setRelationshipId is called.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        RelationshipIdElement.this.relationshipId = value;
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public RelationshipIdElement() {
    }

    // Public methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        String rNs = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        // The r prefix is declared on this element only when the writer has no prefix bound to the
        // relationships namespace yet, so r:id below resolves without repeating an existing
        // declaration.
        if (writer.lookupPrefix(rNs) == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, rNs);
        }
        // Written on every call, even when relationshipId was never set.
        writer.writeMappedAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    // Private static fields
    private static final NameTable attrNames = new NameTable("r:id");
}
