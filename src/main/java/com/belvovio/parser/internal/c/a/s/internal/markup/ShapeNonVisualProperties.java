/*
 * Holds three non-visual property children, cNvPr, cNvGrpSpPr and nvPr, and exposes them through
 * getters that override GroupShapeElement. The reading constructor builds each child from the
 * element whose local name matches. write emits all three in that fixed order under the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeNonVisualProperties extends GroupShapeElement
{
    private NonVisualDrawingProps2 nonVisualDrawingProps;
    private GroupShapeLocks nonVisualGroupProps;
    private PictureNonVisualProperties applicationProperties;
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("cNvPr", "cNvGrpSpPr", "nvPr");
    
    public ShapeNonVisualProperties(final XmlReader2 reader)
    {
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Each recognised case breaks to the shared return true, and unrecognised children
                // return false and are left to readChildren; a repeated child replaces the earlier
                // object.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        nonVisualDrawingProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        nonVisualGroupProps = new GroupShapeLocks(reader);
                        break;
                    case 2:
                        applicationProperties = new PictureNonVisualProperties(reader);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    /**
     * Creates all three children because write calls each of them without a null check; an
     * instance read from a reader keeps null for any child the source lacked.
     */
    public ShapeNonVisualProperties()
    {
        this.nonVisualDrawingProps = new NonVisualDrawingProps2();
        this.nonVisualGroupProps = new GroupShapeLocks();
        this.applicationProperties = new PictureNonVisualProperties();
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            
            // The order is cNvPr, then cNvGrpSpPr, then nvPr, whatever order the children were
            // read in.
            this.nonVisualDrawingProps.write("p", writer, "cNvPr");
            this.nonVisualGroupProps.write("p", writer, "cNvGrpSpPr");
            this.applicationProperties.write("p", writer, "nvPr");
        }
        writer.writeEndElement();
    }
    
    @Override
    public NonVisualDrawingProps2 getNonVisualDrawingProps()
    {
        return nonVisualDrawingProps;
    }
    
    @Override
    public GroupShapeLocks getNonVisualGroupProps()
    {
        return nonVisualGroupProps;
    }
    
    @Override
    public PictureNonVisualProperties getApplicationProperties()
    {
        return applicationProperties;
    }
}
