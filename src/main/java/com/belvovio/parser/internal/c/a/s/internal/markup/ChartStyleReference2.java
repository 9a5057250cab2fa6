/*
 * Reads and writes an element whose only data is the chart:style-name attribute; the reader
 * constructor captures it and ignores child content, and writeElement emits it only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartStyleReference2 extends ElementBase {

    private String chartStyleName;

    public ChartStyleReference2(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                // Any attribute other than chart:style-name returns false and is not stored.
                switch (styleKey.indexOf(attributeName))
                {
                    case 0:
                        chartStyleName = attributeValue;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    /**
     * Leaves chartStyleName null, so writeElement then produces the element with no attributes.
     */
    public ChartStyleReference2()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        if (chartStyleName != null) {
            writer.writeMappedAttribute("chart:style-name", chartStyleName);
        }

        writer.writeEndElement();
    }

    private final static NameTable styleKey = new NameTable(
            "chart:style-name"
    );
}
