/*
 * Holds a group's non-visual drawing properties and its group shape locks. They are read from the
 * cNvPr and cNvGrpSpPr children, or created empty by the default constructor. writeTo emits both
 * under the dsp prefix in that fixed order. The overriding getters expose the two parts to
 * GroupShapeElement's callers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Group drawing with its non-visual properties.
 */
public class GroupDrawing extends GroupShapeElement
{
    private NonVisualDrawingProps2 nonVisualProps;
    private GroupShapeLocks groupShapeProps;

    private static final NameTable attributeKeys = new NameTable(
            "cNvPr", 
            "cNvGrpSpPr");

    public GroupDrawing(XmlReader2 reader)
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
                        groupShapeProps = new GroupShapeLocks(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GroupDrawing()
    {
        // Both parts are created here so a group built in code has both ready for writeTo.
        nonVisualProps = new NonVisualDrawingProps2();
        groupShapeProps = new GroupShapeLocks();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        // Output order is fixed as cNvPr then cNvGrpSpPr, whatever order the input used.
        nonVisualProps.writeTo("dsp", writer, "cNvPr");
        groupShapeProps.writeTo("dsp", writer , "cNvGrpSpPr");
        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getNonVisualProps()
    {
        return nonVisualProps;
    }

    @Override
    public GroupShapeLocks getGroupShapeProps()
    {
        return groupShapeProps;
    }
}
