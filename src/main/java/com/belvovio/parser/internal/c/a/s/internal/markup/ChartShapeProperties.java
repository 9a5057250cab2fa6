/*
 * Wraps at most one shape-properties child: the reading constructor stores a recognised spPr
 * child, and writeElement writes it with the "c" prefix between the start and end tags of the
 * given element name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartShapeProperties extends OoxmlHelper
{
    private ShapeProperties6 shapeProperties;
    
    public ChartShapeProperties(final XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Only local name "spPr" (index 0) is taken, and any other child returns false. A
                // second spPr read replaces the first.
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        shapeProperties = new ShapeProperties6(reader);
                        return true;
                }
                
                return false;
            }
        });
    }
    
    public ChartShapeProperties() { }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // With no shape properties the element is written empty.
        if (shapeProperties != null)
            shapeProperties.writeElement("c", writer, "spPr");
        writer.writeEndElement();
    }
    
    /**
     * Builds and stores a new empty ShapeProperties6 for the caller to fill. It throws when one is
     * already present, so at most one is written.
     */
    public final ShapeProperties6 createShapeProperties()
    {
        if (shapeProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }
    
    public final ShapeProperties6 getShapeProperties()
    {
        return shapeProperties;
    }
    
    private static final NameTable elementNames = new NameTable("spPr");
}
