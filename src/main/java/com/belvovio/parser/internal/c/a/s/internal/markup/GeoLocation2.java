/*
 * Models a location with coordinates, an entity name, an entity type and an optional postal
 * address. The constructor first reads the attributes, parsing the coordinates as doubles and the
 * type through LocationTypes. It then reads child elements and builds a PostalAddress for one
 * named address. write emits the coordinates only when they are set, always emits the name and
 * type, and writes the address last under the cx prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GeoLocation2 extends OoxmlHelper
{
    /**
     * NaN marks a coordinate as absent; initDefaults sets both coordinates to NaN, and write tests
     * them with isNaN because NaN never compares equal to itself.
     */
    private double latitude;
    private double longitude;
    private String entityName;
    /**
     * Index from LocationTypes.lookupIndex, defaulting to 0; write maps it back with lookupName.
     */
    private int entityType;
    private PostalAddress address;
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("latitude", "longitude", "entityName", "entityType", "address");
    
    public GeoLocation2(final XmlReader2 reader)
    {
        this.initDefaults();
        
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(localName))
                {
                    case 0:
                        latitude = OoxmlHelper.parseDouble(value);
                        return true;
                    case 1:
                        longitude = OoxmlHelper.parseDouble(value);
                        return true;
                    case 2:
                        entityName = value;
                        return true;
                    case 3:
                        entityType = LocationTypes.lookupIndex(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Children are matched on reader.getName(), the qualified name, while attributes
                // are matched on the local name given to the handler.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 4:
                        address = new PostalAddress(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public GeoLocation2()
    {
        this.initDefaults();
    }
    
    private final void initDefaults()
    {
        this.latitude = Double.NaN;
        this.longitude = Double.NaN;
        this.entityType = 0;
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            // Example: a latitude attribute that was never present leaves NaN, so no latitude is
            // written, while a parsed 0.0 is not NaN and is written.
            if (!DoubleHelper.isNaN(this.latitude))
            {
                writer.writeMappedAttribute("latitude", XmlConvert.toString(this.latitude));
            }
            
            if (!DoubleHelper.isNaN(this.longitude))
            {
                writer.writeMappedAttribute("longitude", XmlConvert.toString(this.longitude));
            }
            
            // entityName is written even when no attribute supplied it.
            writer.writeMappedAttribute("entityName", this.entityName);
            writer.writeMappedAttribute("entityType", LocationTypes.lookupName(this.entityType));
            
            if (this.address != null)
            {
                this.address.write("cx", writer, "address");
            }
        }
        writer.writeEndElement();
    }
}
