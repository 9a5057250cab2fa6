/*
 * Stores a relationship id read from the r:id attribute and writes it back. When the writer has no
 * prefix bound to the relationships namespace yet, it also adds that declaration to the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Picture extends OoxmlHelper {
    private static final NameTable RELATIONSHIP_ATTRIBUTES = new NameTable("r:id");
    private String relationshipId;

    public Picture(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (Picture.RELATIONSHIP_ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        Picture.this.relationshipId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Element content is skipped, so only the attribute is kept.
        this.skipElement(reader);
    }

    public Picture() {
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // The namespace declaration is added only when no prefix is bound, so it is not repeated
        // under an ancestor that already declares it.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Written with no null check, unlike the conditional writes in Pane.
        writer.writeMappedAttribute("r:id", this.relationshipId);
        writer.writeEndElement();
    }
}
