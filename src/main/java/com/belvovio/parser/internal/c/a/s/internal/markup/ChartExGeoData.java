/*
 * Reads and writes an element that holds an optional entity query and an optional geo data child.
 * Each recognized child fills its own field. writeElement emits whichever fields are set under the
 * "cx" prefix, always the query first, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartExGeoData extends ElementBase
{
    /**
     * Stays null when no query child was read.
     */
    private EntityQuery entityQuery;
    private GeoElement geoData;
    
    public ChartExGeoData(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.indexOf(reader.getLocalName()))
                {
                    case 0:
                        entityQuery = new EntityQuery(reader);
                        break;
                    case 1:
                        geoData = new GeoElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public ChartExGeoData()
    {        
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Either field may be null after reading or after the no-argument constructor, so each is
        // written only if it is present.
        if (entityQuery != null)
        {
            entityQuery.writeElement("cx", writer, "geoDataEntityQuery");
        }
        if (geoData != null)
        {
            geoData.writeElement("cx", writer, "geoData");
        }
        writer.writeEndElement();
    }
    
    private static final NameTable names = new NameTable("geoDataEntityQuery",
        "geoData");
}
