package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Keeps only the chart style name attribute.
 */
public class ChartStyleElement extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private String styleName;
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("chart:style-name");

    /// Initializes a new instance of the ChartStyleElement class from the reader.
    public ChartStyleElement(XmlReader2 reader)
    {
        this.readAttributes(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ChartStyleElement.NAMES.indexOf(name)) {
                    case 0:
                        ChartStyleElement.this.styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // no child elements are kept
        this.skipElements(reader);
    }


    /// Initializes a new instance of the ChartStyleElement class.
    public ChartStyleElement()
    {
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The style name attribute is written only when it is set; the element itself is always
        // written.
        if (styleName != null)
        {
            writer.writeMappedAttribute("chart:style-name", styleName);
        }

        writer.writeEndElement();
    }

}
