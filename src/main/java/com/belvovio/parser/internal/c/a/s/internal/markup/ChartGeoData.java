/*
 * Reads and writes a chart geo data element with no attributes and two optional children, an
 * entity query and a child-entity hierarchy. The reading constructor routes child names through
 * the name table to build each child from the reader. writeElement emits whichever children are
 * non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartGeoData extends ElementBase {
    private GeoEntityElement query;
    private GeoHierarchy childEntities;

    private static final NameTable attributeNames = new NameTable(
            "geoChildEntitiesQuery",
            "geoChildEntities");

    public ChartGeoData(XmlReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader childReader) {
                // Index 0 builds the query and index 1 the hierarchy; any other child returns
                // false to readChildren.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        query = new GeoEntityElement(reader);
                        break;
                    case 1:
                        childEntities = new GeoHierarchy(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartGeoData() {
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(namespacePrefix, name, null);

        if (query != null) {
            // Both children always use the "cx" prefix rather than namespacePrefix, and the query
            // is always written before the hierarchy.
            query.writeElement("cx", writer, "geoChildEntitiesQuery");
        }

        if (childEntities != null) {
            childEntities.writeElement("cx", writer, "geoChildEntities");
        }

        writer.writeEndElement();
    }
}
