/*
 * Keeps the single svg:string attribute of an element. It is read with any child content skipped
 * and written back only when set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SvgString extends OoxmlHelper
{
    private String svgString;

    public SvgString(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The attribute is matched by its full prefixed name; any other attribute returns
                // false.
                switch (elementNames.indexOf(name))
                {
                    case 0:
                        svgString = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public SvgString()
    {

    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // A null value, left by the parameterless constructor or by input without the attribute,
        // produces an element with no attributes.
        if (this.svgString != null)
            writer.writeMappedAttribute("svg:string", this.svgString);
        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("svg:string");
}
