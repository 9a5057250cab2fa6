/*
 * Keeps the xlink:href value read from an element's attributes and writes it back as the element's
 * only attribute; the element's content is skipped on reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with an "xlink:href" attribute.
 */
public class LinkElement2 extends ElementBase
{
    private String href;

    private static final NameTable hrefAttr = new NameTable("xlink:href");

    public LinkElement2(final XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // The resolved name adds no xlink prefix, so this matches only an attribute whose
                // reported name is already xlink:href.
                switch (hrefAttr.indexOf(name))
                {
                    case 0:
                        // xlink:href
                        href = value;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public LinkElement2()
    {
    }

    @Override
    public void writeElement(String opt$ns, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(opt$ns, localName, null);
        writer.writeMappedAttribute("xlink:href", href);
        writer.writeEndElement();
    }
}
