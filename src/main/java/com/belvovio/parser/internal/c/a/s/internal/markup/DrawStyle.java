/*
 * Holds the attributes of a drawing style element: name, display name, a style code, color,
 * distance and rotation. The reading constructor takes only attributes and then skips the
 * element's content. writeElement writes them back with the "draw:" prefix. It always emits name
 * and style, and drops the optional ones when null or, for rotation, zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawStyle extends OoxmlHelper
{
    private String name;
    private String displayName;
    /**
     * Stored as the int produced by StyleCodes.parse and turned back into text by
     * StyleCodes.format on write.
     */
    private int style;
    private String color;
    private String distance;
    private int rotation;
    
    public DrawStyle(XmlReader2 reader)
    {
        resetDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Attribute names are matched with their "draw:" prefix, exactly as listed in
                // attributeNames.
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        // Qualified with DrawStyle.this because the handler's parameter is also
                        // called name.
                        DrawStyle.this.name = value;
                        break;
                    case 1:
                        displayName = value;
                        break;
                    case 2:
                        style = StyleCodes.parse(value);
                        break;
                    case 3:
                        color = value;
                        break;
                    case 4:
                        distance = value;
                        break;
                    case 5:
                        rotation = XmlConvert.parseInt(value);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        // Child content is not modelled, so anything inside the element is skipped once the
        // attributes are read.
        skipElement(reader);
    }
    
    public DrawStyle()
    {
        resetDefaults();
    }
    
    /**
     * Style and rotation start at 0. A rotation still at 0 is not written, so an explicit rotation
     * of 0 on input is not written back.
     */
    private void resetDefaults()
    {
        style = 0;
        rotation = 0;
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Name and style are written on every call, even when no value was read for them.
        writer.writeMappedAttribute("draw:name", name);
        if (displayName != null)
            writer.writeMappedAttribute("draw:display-name", displayName);
        writer.writeMappedAttribute("draw:style", StyleCodes.format(style));
        if (color != null)
            writer.writeMappedAttribute("draw:color", color);
        if (distance != null)
            writer.writeMappedAttribute("draw:distance", distance);
        if (rotation != 0)
            writer.writeMappedAttribute("draw:rotation", XmlConvert.toString(rotation));
        writer.writeEndElement();
    }
    
    public final String getName()
    {
        return this.name;
    }
    
    public final int getStyle()
    {
        return this.style;
    }
    
    public final String getColor()
    {
        return this.color;
    }
    
    public final String getDistance()
    {
        return this.distance;
    }
    
    public final int getRotation()
    {
        return this.rotation;
    }
    
    private static final NameTable attributeNames = new NameTable(
            "draw:name", "draw:display-name", "draw:style", "draw:color",
            "draw:distance", "draw:rotation");
}
