/*
 * Holds a reference made of a type and an identifier, read from the two attributes of one element
 * and written back as the same pair. The reading constructor stores the attributes and then skips
 * the element's remaining content, so any children are dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class EntityReference extends ElementBase {
    private int entityType;
    private String entityId;

    private static final NameTable NAMES = new NameTable(
            "entityType",
            "entityId");

    public EntityReference(final XmlReader2 reader) {
        init();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        // The type string becomes an index from LocationTypes, and write turns it
                        // back into a name with lookupName; when the attribute is absent, index 0
                        // from init is kept.
                        entityType = LocationTypes.lookupIndex(value);
                        return true;
                    case 1:
                        entityId = value;
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public EntityReference() {
        init();
    }

    private void init() {
        entityType =  0;
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(xmlNamespace, elementName, null);

        writer.writeMappedAttribute("entityType", LocationTypes.lookupName(entityType));
        writer.writeMappedAttribute("entityId", entityId);

        writer.writeEndElement();
    }

}
