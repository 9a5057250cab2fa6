/*
 * Holds a polygon's id, point count and ring text, which are read from attributes by their
 * position in ATTRIBUTES and written back unconditionally by writeElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents the polygon.
 */
public class Polygon extends OoxmlHelper {
    private String polygonId;
    /**
     * Stays 0 when the numPoints attribute is absent, and that 0 is still written out.
     */
    private int numPoints;
    private String pcaRings;

    /**
     * No defaults are set here, so absent string attributes stay null.
     */
    public Polygon(XmlReader reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        polygonId = value;
                        return true;
                    case 1:
                        // Parsed as a signed int, unlike the unsigned indices used by other
                        // elements.
                        numPoints = XmlConvert.parseInt(value);
                        return true;
                    case 2:
                        pcaRings = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Nested content is skipped so the reader moves past the element.
        skipElement(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public Polygon() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // All three attributes are written without null checks, in this fixed order.
        writer.writeMappedAttribute("polygonId", polygonId);
        writer.writeMappedAttribute("numPoints", XmlConvert.toString(numPoints));
        writer.writeMappedAttribute("pcaRings", pcaRings);
        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTES = new NameTable("polygonId", "numPoints", "pcaRings");
}
