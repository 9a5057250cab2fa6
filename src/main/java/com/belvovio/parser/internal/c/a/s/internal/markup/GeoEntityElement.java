/*
 * Reads an element with an entityId attribute and an optional geoChildTypes child, and writes both
 * back. A single name table serves both: index 0 matches the attribute and index 1 matches the
 * child. Attributes are read before children because the children pass moves the reader into the
 * element's content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GeoEntityElement extends ElementBase {
    private String entityId;
    private EntityTypes geoChildTypes;

    public GeoEntityElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Only index 0, "entityId", is taken as an attribute. A "geoChildTypes" attribute
                // would give index 1, which has no case here, so it returns false.
                switch (entityAttributes.indexOf(localName)) {
                    case 0:
                        entityId = value;
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // The same table is used for child names, so only index 1, "geoChildTypes", is
                // kept. A second such child replaces the first.
                switch (entityAttributes.indexOf(reader.getLocalName())) {
                    case 1: {
                        geoChildTypes = new EntityTypes(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public GeoEntityElement() {
    }

    private static final NameTable entityAttributes = new NameTable("entityId", "geoChildTypes");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("entityId", this.entityId);
        if (this.geoChildTypes != null) {
            // The child is always written under the "cx" prefix.
            this.geoChildTypes.writeTo("cx", writer, "geoChildTypes");
        }
        writer.writeEndElement();
    }
}
