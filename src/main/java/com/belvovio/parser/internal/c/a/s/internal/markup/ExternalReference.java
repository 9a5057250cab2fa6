/*
 * Holds a reference described by four optional attributes, read through readAttributes, after
 * which the element is skipped so its children are discarded. writeTo writes each attribute only
 * when its field is non-null. It declares the relationships namespace just before "r:id", and only
 * when the writer has no prefix bound to it yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Reference given by "ref", "name", "sheet" and "r:id" attributes.
 */
public class ExternalReference extends OoxmlHelper {
    private String ref;
    private String name;
    private String sheet;
    private String relationId;
    /**
     * Each index below maps to one field; names outside this table fall to the default case and
     * are left to readAttributes.
     */
    private static final NameTable attributeKeys = new NameTable(
            "ref",
            "name",
            "sheet",
            "r:id");

    public ExternalReference(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        ref = value;
                        return true;

                    case 1:
                        // The qualified this is needed because the handler's name parameter hides
                        // the field.
                        ExternalReference.this.name = value;
                        return true;

                    case 2:
                        sheet = value;
                        return true;

                    case 3:
                        relationId = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ExternalReference() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        if (ref != null)
            writer.writeMappedAttribute("ref", ref);

        if (name != null)
            writer.writeMappedAttribute("name", name);

        if (sheet != null)
            writer.writeMappedAttribute("sheet", sheet);

        // The namespace declaration is emitted only alongside r:id, so an element without a
        // relationship id carries no extra xmlns.
        if (relationId != null) {
            // Checking the writer first avoids declaring the prefix again when an enclosing
            // element already did.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

            writer.writeMappedAttribute("r:id", relationId);
        }

        writer.endElement();
    }
}
