/*
 * Models an element with projection, region, culture and attribution attributes plus an optional
 * geoCache child, reading them from an XmlReader2 and writing them back. Attributes are read first
 * through one anonymous handler, then children through a second. Both handlers look names up in
 * ATTRIBUTE_NAMES, whose last entry, geoCache, is a child name rather than an attribute. The two
 * int fields hold codes from ProjectionTypeMap and AddressTypeMap and are written only when they
 * are not 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GeoDataElement extends OoxmlHelper {
    private int projectionType;
    private int viewedRegionType;
    private String cultureLanguage;
    private String cultureRegion;
    private String attribution;
    private DataProvider geoCache;
    /**
     * Index 5 is matched only in the child handler; the attribute handler's default case passes
     * over an attribute named geoCache.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("projectionType", "viewedRegionType", "cultureLanguage", "cultureRegion", "attribution", "geoCache");

    public GeoDataElement(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        GeoDataElement.this.projectionType = ProjectionTypeMap.parseValue(value);
                        return true;
                    case 1:
                        GeoDataElement.this.viewedRegionType = AddressTypeMap.parseAddressType(value);
                        return true;
                    case 2:
                        GeoDataElement.this.cultureLanguage = value;
                        return true;
                    case 3:
                        GeoDataElement.this.cultureRegion = value;
                        return true;
                    case 4:
                        GeoDataElement.this.attribution = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Returning false for any other child name leaves that child unconsumed by this
                // handler.
                switch (ATTRIBUTE_NAMES.indexOf(reader.localName())) {
                    case 5:
                        GeoDataElement.this.geoCache = new DataProvider(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GeoDataElement() {
        this.initFields();
    }

    private void initFields() {
        this.projectionType = 0;
        this.viewedRegionType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.projectionType != 0) {
            writer.writeMappedAttribute("projectionType", ProjectionTypeMap.formatValue(this.projectionType));
        }

        if (this.viewedRegionType != 0) {
            writer.writeMappedAttribute("viewedRegionType", AddressTypeMap.formatAddressType(this.viewedRegionType));
        }

        // The three string attributes are passed to the writer even when they are null, which
        // leaves null handling to writeMappedAttribute.
        writer.writeMappedAttribute("cultureLanguage", this.cultureLanguage);
        writer.writeMappedAttribute("cultureRegion", this.cultureRegion);
        writer.writeMappedAttribute("attribution", this.attribution);
        if (this.geoCache != null) {
            // geoCache is written under the "cx" prefix, whatever prefix this element itself was
            // given.
            this.geoCache.writeTo("cx", writer, "geoCache");
        }

        writer.writeEndElement();
    }
}
