/*
 * Reads a mapping element's three attributes and its direct text, skips any child elements, and
 * writes the attributes and collected text back. mappingType is an int code from
 * TransformTypeConverter. The code for "unknown" serves as both the default and the marker for
 * leaving that attribute out. Text from the accepted node types is concatenated into textContent
 * in reading order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class XmlMapping2 extends OoxmlHelper
{

    private String xmlId;
    private int mappingType;
    private String mappingRef;
    private String textContent;

    /**
     * Computed once at class load by parsing "unknown", so it matches whatever code the converter
     * gives that name.
     */
    public static final int unknownType = TransformTypeConverter.parseTransformType("unknown");

    private static final NameTable childNames = new NameTable(
            "xml:id",
            "mappingType",
            "mappingRef");

    public XmlMapping2(XmlReader2 reader)
    {
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (childNames.indexOf(name))
                {
                    case 0: { xmlId = value; return true; }
                    case 1: { mappingType = TransformTypeConverter.parseTransformType(value); return true; }
                    case 2: { mappingRef = value; return true; }
                    default: return false;
                }
            }
        });

        // An empty element has no text or children, so reading stops after the attributes and
        // textContent stays null.
        if (reader.isEmptyElement())
        {
            return;
        }

        // The full name is kept so the loop stops at a node of type 15 that carries this element's
        // name.
        String elementName = reader.getName();
        // reader.skip() leaves the reader on the following node, so this flag makes the next loop
        // test check that node instead of calling read() and moving past it.
        boolean skipFirstRead = false;

        // After a skip the reader already stands on the next node, so no read is needed unless at end of file
        while ((skipFirstRead && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName)))
        {
            skipFirstRead = false;

            if (reader.getNodeType() == 1)
            {
                switch (childNames.indexOf(reader.getName()))
                {
                    // No child names have cases, so every child element is skipped whole, together
                    // with its content.
                    default: reader.skip(); skipFirstRead = true; break;
                }
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
            {
                // Values are appended after what is already collected; with no such nodes
                // textContent stays null and writeElement writes no text.
                textContent = StringHelper.concat(textContent, reader.getValue());
            }
        }
    }

    public XmlMapping2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        mappingType = unknownType;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        if (xmlId != null) { writer.writeMappedAttribute("xml:id", xmlId); }
        // A mappingType equal to unknownType is omitted, so reading mappingType="unknown" and
        // writing again drops the attribute.
        if (mappingType != unknownType) { writer.writeMappedAttribute("mappingType", TransformTypeConverter.formatTransformType(mappingType)); }
        if (mappingRef != null) { writer.writeMappedAttribute("mappingRef", mappingRef); }

        if (textContent != null) { writer.writeText(textContent); }

        writer.endElement();
    }
}
