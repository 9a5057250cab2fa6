/*
 * Holds the attributes of a geometry element: a recreate-on-edit flag plus SVG width, height, view
 * box and path data, all kept as raw strings except the flag. The reading constructor reads the
 * attributes and skips any content. writeElement writes them back with their "draw:" and "svg:"
 * prefixes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeGeometry2 extends OoxmlHelper
{
    /**
     * Defaults to false when the attribute is absent, and is then written as "false".
     */
    private boolean recreateOnEdit;
    private String width;
    private String height;
    private String viewBox;
    private String pathData;
    
    public ShapeGeometry2(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Names are matched with their prefix, exactly as in attributeNames.
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        recreateOnEdit = XmlConvert.toBoolean(value);
                        break;
                    case 1:
                        width = value;
                        break;
                    case 2:
                        height = value;
                        break;
                    case 3:
                        viewBox = value;
                        break;
                    case 4:
                        pathData = value;
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
        // Content of the element is not modelled and is skipped after the attributes.
        skipElement(reader);
    }
    
    public ShapeGeometry2() { }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("draw:recreate-on-edit", recreateOnEdit ? "true" : "false");
        // Width and height are optional and left out when null, while viewBox and d below are
        // written on every call.
        if (width != null)
            writer.writeMappedAttribute("svg:width", width);
        if (height != null)
            writer.writeMappedAttribute("svg:height", height);
        writer.writeMappedAttribute("svg:viewBox", viewBox);
        writer.writeMappedAttribute("svg:d", pathData);
        writer.writeEndElement();
    }
    
    private static final NameTable attributeNames = new NameTable(
            "draw:recreate-on-edit", "svg:width", "svg:height", "svg:viewBox",
            "svg:d");
}
