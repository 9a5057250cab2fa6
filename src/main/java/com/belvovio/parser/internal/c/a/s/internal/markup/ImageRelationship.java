/*
 * The constructor keeps only the r:id attribute and discards the rest of the element, and write
 * produces an empty element that carries that one attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// Reference to a relationship by its r:id.
public class ImageRelationship extends OoxmlHelper {
    private String relationshipId;

    private  static final NameTable names = new NameTable("r:id");

    /**
     * Attributes other than r:id reach default and are left unhandled; skipElement then moves the
     * reader past the element, so any child content is ignored.
     */
    public ImageRelationship(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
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

    // Initialize a new empty instance.
    public ImageRelationship() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // The xmlns:r declaration is added only when the writer has no prefix bound to the
        // relationships namespace yet, so an ancestor's existing declaration is reused rather than
        // repeated on this element.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeNamespacedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        writer.writeAttribute("r:id", relationshipId);

        writer.writeEndElement();
    }
}
