/*
 * Holds one reference string taken from the "ref" attribute of an empty element. The rest of the
 * element is skipped on read, and writeElement writes the attribute back with no other content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ReferenceElement2 extends ElementBase
{
    private String reference;
    
    public ReferenceElement2(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (names.indexOf(name))
                {
                    case 0:
                        reference = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Skipping consumes the element's content, so the reader is left past its end.
        skipElement(reader);
    }
    
    public ReferenceElement2()
    {
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Written without a null check, even when no value was read or set.
        writer.writeMappedAttribute("ref", reference);
        writer.writeEndElement();
    }
    
    public final String getReference()
    {
        return reference;
    }

    public final void setReference(String value)
    {
        reference = value;
    }
    
    private static final NameTable names = new NameTable("ref");
}
