/*
 * Keeps the r:id attribute of an element, read from the markup with any child content skipped, and
 * writes it back. The relationships namespace is declared on the element when the writer has no
 * prefix bound to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 Represents a reference r:id.
*/
public class RelationshipRef extends OoxmlHelper {
    /**
     Gets or sets a value of r:id attribure.
    */
    private String relId;
    private static final NameTable attrNames = new NameTable(new String[] { "r:id" });

    /**
     Initializes a new instance of the <see, cref="T:RelationshipRef" />, class.
    
     @param reader The reader.
    */
    public RelationshipRef(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        RelationshipRef.this.relId = value;
                    }
                    return true;
                }
                return false;
            }
        });
        // Skipping leaves the reader past the whole element, since only the attribute is kept.
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the <see, cref="T:RelationshipRef" />, class.
    */
    public RelationshipRef() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The xmlns:r declaration is written only when no prefix is bound to the relationships
        // namespace, so the r:id attribute below resolves.
        if (writer.getPrefixForUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Written with no null check, so relId should be set before writing.
        writer.writeMappedAttribute("r:id", this.relId);
        writer.writeEndElement();
    }

    public final String getRelId() {
        return this.relId;
    }

    /**
     * The value is stored as given; its form is not checked.
     */
    public final void setRelId(String value) {
        this.relId = value;
    }

}
