package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GeoElement extends ElementBase {
    private String entityName;
    private String entityId;
    private double east;
    private double west;
    private double north;
    private double south;
    private PolygonGeometry geoPolygons;
    private CopyrightList copyrights;

    /**
     * Indexes 0 to 5 are attributes and 6 and 7 are child elements; the two handlers rely on this
     * split.
     */
    private static final NameTable names = new NameTable("entityName", "entityId", "east", "west", "north", "south", "geoPolygons", "copyrights");

    public GeoElement(final XmlReader2 reader) {
        initValues();

        readAttributes(reader,new AttributeHandler(){
        @Override
        public boolean handle(String name, String attributeValue) {
            switch(names.indexOf(name))
        {
            case 0:
                entityName = attributeValue;
                return true;
            case 1:
                entityId = attributeValue;
                return true;
            case 2:
                east = parseDouble(attributeValue);
                return true;
            case 3:
                west = parseDouble(attributeValue);
                return true;
            case 4:
                north = parseDouble(attributeValue);
                return true;
            case 5:
                south = parseDouble(attributeValue);
                return true;
            default:
                return false;
        }
        }
        });

        // Children may appear in any order; a repeated child replaces the earlier one, and unknown
        // ones return false to readChildren.
        readChildren(reader,new ElementHandler(){
        @Override
        public boolean handle(XmlReader2 current) {
            switch(names.indexOf(reader.getLocalName()))
        {
            case 6:
                geoPolygons = new PolygonGeometry(reader);
                break;
            case 7:
                copyrights = new CopyrightList(reader);
                break;
            default:
                return false;
        }

            return true;
        }
        });
    }

    public GeoElement() {
        initValues();
    }

    private void initValues() {
        // NaN marks a coordinate that the input did not supply.
        east = Double.NaN;
        west = Double.NaN;
        north = Double.NaN;
        south = Double.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter w, String localName) {
        w.writeStartElement(prefix, localName, null);
        w.writeMappedAttribute("entityName", entityName);
        w.writeMappedAttribute("entityId", entityId);
        // Coordinates are written unconditionally, even when still NaN.
        w.writeMappedAttribute("east", XmlConvert.toString(east));
        w.writeMappedAttribute("west", XmlConvert.toString(west));
        w.writeMappedAttribute("north", XmlConvert.toString(north));
        w.writeMappedAttribute("south", XmlConvert.toString(south));
        if (geoPolygons != null) {
            geoPolygons.writeElement("cx", w, "geoPolygons");
        }
        if (copyrights != null) {
            copyrights.writeElement("cx", w, "copyrights");
        }
        w.writeEndElement();
    }
}
