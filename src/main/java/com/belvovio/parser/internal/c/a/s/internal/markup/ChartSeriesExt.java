/*
 * Reads and writes a chart series extension element. The constructor takes an idx attribute and
 * optional spPr and extLst children from an XmlReader2, and writeXml emits them back in that
 * order. The shared names table turns each local name into a case number, so its entry order (idx
 * 0, spPr 1, extLst 2) must match both switch statements. The no-argument constructor leaves index
 * at 0 and both children null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartSeriesExt extends OoxmlHelper
{
    private static final NameTable names = new NameTable(
            "idx",
            "spPr",
            "extLst"
    );

    public ChartSeriesExt(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String input)
            {
                switch (names.lookup(name))
                {
                    case 0:
                        // Returning true marks the attribute as consumed; any other attribute name
                        // falls to the default case and returns false.
                        index = parseUnsignedInt(input);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Child elements are dispatched on the outer reader's current element name.
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.lookup(reader.getLocalName()))
                {
                    case 1:
                        // Each child type reads its own element from the reader, and the shared
                        // return true after the switch reports the child as handled.
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 2:
                        extensions = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartSeriesExt()
    {
    }

    private long index;
    private ShapeProperties6 shapeProperties;
    private ExtensionListElement extensions;

    @Override
    public void writeXml(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(namespace, localName, null);

        // idx is written unconditionally, so an instance from the no-argument constructor emits
        // idx="0".
        writer.writeAttributeString("idx", XmlConvert.toString(index));

        // Children always use the cx namespace; the namespace argument applies only to this
        // element's own start tag.
        if (shapeProperties != null)
            shapeProperties.writeXml("cx", writer, "spPr");

        if (extensions != null)
            extensions.writeXml("cx", writer, "extLst");

        writer.writeEndElement();
    }
}
