/*
 * Holds the single val attribute of an element and writes it back as an element carrying only that
 * attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LanguageElement extends OoxmlHelper
{
    private String value;

    // Attributes names table
    private static final NameTable ATTRIBUTE_NAMES =
            new NameTable(
                    "val");

    public LanguageElement(final XmlReader2 reader)
    {
        // Only val is kept; any other attribute returns false as not handled.
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attributeName, String attributeValue)
            {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName))
                {
                    case 0:

                        value = attributeValue;
                        return true;
                }
                return false;
            }
        });
        // skipElement is called after the attributes are taken, so any content of the element is
        // passed over rather than parsed.
        skipElement(reader);
    }

    public LanguageElement()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        // val is written on every call with whatever value holds, even when no attribute was read
        // or setValue was never called.
        writer.writeMappedAttribute("val", value);
        writer.writeEndElement();
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }
}
