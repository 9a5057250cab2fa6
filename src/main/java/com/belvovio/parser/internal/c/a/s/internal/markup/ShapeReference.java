/*
 * Models an element with optional w:name, w:shapeid and r:id attributes and no retained content.
 * Attributes are read verbatim and the element body is handed to skipElement. writeTo writes each
 * attribute only when it is non-null, and it makes sure the relationships namespace has a prefix
 * before writing r:id.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeReference extends OoxmlHelper {
    /**
     * Each field stays null when its attribute is missing, and null is what makes writeTo leave
     * that attribute out.
     */
    private String name;
    private String shapeId;
    private String relationId;

    private static final NameTable attributeNames = new NameTable(
            "w:name", //$NON-NLS-1$
            "w:shapeid", //$NON-NLS-1$
            "r:id"
    );

    public ShapeReference(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { name = attrValue; return true;}
                    case 1: { shapeId = attrValue; return true;}
                    case 2: { relationId = attrValue; return true;}
                    default: return false;
                }
            }
        });
        skipElement(reader);
    }

    public ShapeReference() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (name != null) {
            writer.writeMappedAttribute("w:name", name); //$NON-NLS-1$
        }
        if (shapeId != null) {
            writer.writeMappedAttribute("w:shapeid", shapeId); //$NON-NLS-1$
        }
        if (relationId != null) {
            // The xmlns:r declaration must be written before r:id on the same start element. It is
            // added only when no prefix is yet bound to the relationships namespace, so a
            // declaration already in scope is reused.
            if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { //$NON-NLS-1$
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
            writer.writeMappedAttribute("r:id", relationId); //$NON-NLS-1$
        }
        writer.writeEndElement();
    }
}
