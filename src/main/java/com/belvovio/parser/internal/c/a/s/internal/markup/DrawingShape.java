/*
 * Holds a shape's non-visual drawing properties and shape properties. They are read from the cNvPr
 * and cNvSpPr children, or created empty by the default constructor. writeTo emits both under the
 * dsp prefix in that fixed order. The overriding getters expose the two parts to FontInfo's
 * callers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Drawing shape with its non-visual properties.
 */
public class DrawingShape extends FontInfo 
{
    private NonVisualDrawingProps2 nonVisualProps;
    private TextBoxShapeProperties shapeProps;

    private static final NameTable attributeKeys = new NameTable(
            "cNvPr", "cNvSpPr");

    public DrawingShape(XmlReader2 reader)
    {
        this.readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 childReader)
            {
                // Matched by local name, so the prefix does not affect the lookup; a repeated
                // child replaces the earlier part, and unknown children return false.
                switch (attributeKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        nonVisualProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        shapeProps = new TextBoxShapeProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DrawingShape()
    {
    	// Both parts are created here so a shape built in code has both ready for writeTo.
    	nonVisualProps = new NonVisualDrawingProps2();
        shapeProps = new TextBoxShapeProperties();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        // Output order is fixed as cNvPr then cNvSpPr, whatever order the input used.
        nonVisualProps.writeTo("dsp", writer, "cNvPr");
        shapeProps.writeTo("dsp", writer, "cNvSpPr");
        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getNonVisualProps()
    {
        return nonVisualProps;
    }

    @Override
    public TextBoxShapeProperties getShapeProps()
    {
        return shapeProps;
    }
}
