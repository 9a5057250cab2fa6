/*
 * Reads and writes a colors definition part, keeping the parsed definition as the fill format of a
 * GroupShapeProperties object. Reading builds a LayoutDefinition from each "colorsDef" element
 * directly under the root, and writing emits that definition back as "colorsDef" between the
 * part's start and end elements.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutDefinition;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class ColorsPartWriter extends XmlReaderBase
{
    void readColorScheme(GroupShapeProperties shapeProperties)
    {
        readStartElement();

        while (reader().moveNext())
        {
            // Only depth-1 elements are checked; if several "colorsDef" elements occur, the last
            // one read is kept.
            if (reader().getDepth() == 1)
            {
                if (reader().getLocalName().equals("colorsDef"))
                {
                    shapeProperties.setFillFormat(new LayoutDefinition(reader()));
                }
            }
        }

        endElement();
    }

    void writeColorScheme(GroupShapeProperties shapeProperties)
    {
        writeStartElement();

        shapeProperties.getFillFormat().writeElement(null, getNamespacePrefix(), "colorsDef");

        writeEndElement();
    }

    public ColorsPartWriter(RelatedPart part, XmlWriterOptions options)
    {
        super(part, options);
    }

    public ColorsPartWriter(RelatedPart part, WriterContext readerContext)
    {
        super(part, readerContext);
    }
}
