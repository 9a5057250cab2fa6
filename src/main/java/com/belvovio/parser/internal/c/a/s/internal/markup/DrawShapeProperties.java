/*
 * Holds the attributes of a draw-namespace element: a name, a display name, a style code, and
 * seven raw strings for centre, angle, border, start and end. The reading constructor copies the
 * nine recognised attributes, converting only the style through GradientPathType, and then skips
 * the element's content. write emits the attributes in a fixed order and leaves out the optional
 * strings that are null. The setters let callers build an instance without a reader before writing
 * it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawShapeProperties extends OoxmlHelper
{
    private String name;
    private String displayName;
    /**
     * Style code from GradientPathType.parse, 0 by default, so an element read without draw:style,
     * or one built without setStyle, still writes the style formatted from 0.
     */
    private int style;
    /**
     * The geometry values stay as unparsed strings and are written back unchanged, so whatever
     * text the source held is reproduced.
     */
    private String cx;
    private String cy;
    private String angle;
    private String border;
    private String start;
    private String end;
    
    private final static NameTable ATTRIBUTE_NAMES = new NameTable(
        "draw:name",
        "draw:display-name",
        "draw:style",
        "draw:cx",
        "draw:cy",
        "draw:angle",
        "draw:border",
        "draw:start",
        "draw:end");
    
    public DrawShapeProperties(final XmlReader2 reader)
    {
        this.initDefaults();
        
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String localName, String value)
            {
                // Unknown attributes return false, which hands them back to readAttributes; cases
                // 0 to 8 follow the order of ATTRIBUTE_NAMES, so inserting a name there shifts
                // every case below it.
                switch (ATTRIBUTE_NAMES.indexOf(localName))
                {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        displayName = value;
                        return true;
                    case 2:
                        style = GradientPathType.parse(value);
                        return true;
                    case 3:
                        cx = value;
                        return true;
                    case 4:
                        cy = value;
                        return true;
                    case 5:
                        angle = value;
                        return true;
                    case 6:
                        border = value;
                        return true;
                    case 7:
                        start = value;
                        return true;
                    case 8:
                        end = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Child elements are not read; skipping them leaves the reader past this element for the
        // caller.
        this.skipElement(reader);
    }
    
    public DrawShapeProperties()
    {
        this.initDefaults();
    }
    
    private final void initDefaults()
    {
        this.style = 0;
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            // draw:name is passed on even when null, while each other string attribute is written
            // only when set.
            writer.writeMappedAttribute("draw:name", this.name);
            
            if (this.displayName != null)
            {
                writer.writeMappedAttribute("draw:display-name", this.displayName);
            }
            // Written every time, unlike the optional strings around it.
            writer.writeMappedAttribute("draw:style", GradientPathType.format(this.style));
            
            if (this.cx != null)
            {
                writer.writeMappedAttribute("draw:cx", this.cx);
            }
            
            if (this.cy != null)
            {
                writer.writeMappedAttribute("draw:cy", this.cy);
            }
            
            if (this.angle != null)
            {
                writer.writeMappedAttribute("draw:angle", this.angle);
            }
            
            if (this.border != null)
            {
                writer.writeMappedAttribute("draw:border", this.border);
            }
            
            if (this.start != null)
            {
                writer.writeMappedAttribute("draw:start", this.start);
            }
            
            if (this.end != null)
            {
                writer.writeMappedAttribute("draw:end", this.end);
            }
        }
        writer.writeEndElement();
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String value)
    {
        this.name = value;
    }
    
    public final void setDisplayName(String value)
    {
        this.displayName = value;
    }
    
    public final void setStyle(int value)
    {
        this.style = value;
    }
    
    public final String getStart()
    {
        return start;
    }
    
    public final void setStart(String value)
    {
        this.start = value;
    }
    
    public final String getEnd()
    {
        return end;
    }
    
    public final void setEnd(String value)
    {
        this.end = value;
    }
}
