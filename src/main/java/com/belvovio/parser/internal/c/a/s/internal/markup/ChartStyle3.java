/*
 * Reads and writes an element carrying two optional attributes, svg:width and chart:style-name,
 * which are kept as raw strings and never parsed. The reading constructor captures them and then
 * skips the rest of the element, so any content is dropped. writeTo writes each attribute only
 * when it holds a value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element holding a width and a chart style name.
 */
public class ChartStyle3 extends OoxmlHelper
{
    private String width;
    private String styleName;

    public ChartStyle3(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case Width:
                        width = value;
                        return true;
                    case StyleName:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Child content is not modelled; skipping moves the reader past the whole element so the
        // caller continues with the node that follows.
        skipElement(reader);
    }

    public ChartStyle3()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        // Null means the attribute was absent; any non-null value, including an empty one, is
        // written.
        if (this.width != null) { writer.writeMappedAttribute("svg:width", this.width); }
        if (this.styleName != null) { writer.writeMappedAttribute("chart:style-name", this.styleName); }

        writer.writeEndElement();
    }

    //#region Inner Types

    private static final NameTable attributeNames = new NameTable("svg:width", "chart:style-name");

    /**
     * These are positions in attributeNames and must follow its order.
     */
    private static final int Width = 0;
    private static final int StyleName = 1;

    //#endregion Inner Types
}
