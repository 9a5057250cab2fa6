/*
 * Holds a single relationship id taken from an element's r:id attribute and writes it back as an
 * element carrying that attribute. The rest of the input element is skipped. The default
 * constructor leaves the id null until setRelationshipId is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Relationship reference (r:id).
/// </summary>
public class RelationshipReference2 extends OoxmlHelper {
    private String relationshipId;

    public RelationshipReference2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Case 0 is the r:id entry of nameIndex; any other attribute returns false.
                switch (nameIndex.indexOf(name)) {
                case 0:
                    relationshipId = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        skipElement(reader);
    }

    public RelationshipReference2() {
    }

    /// <summary>
    /// Writes RelationshipReference2 to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The r prefix is declared here only when the writer has nothing bound to the
        // relationships namespace, so the r:id written below has a prefix in scope.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // r:id is written on every call, with whatever relationshipId holds at that moment.
        writer.writeMappedAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    private static final NameTable nameIndex = new NameTable("r:id");
}
