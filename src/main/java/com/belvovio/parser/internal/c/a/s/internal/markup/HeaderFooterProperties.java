/*
 * Wraps at most one header-footer-properties child. The reading constructor builds a
 * HeaderFooterProperties2 from that child. write emits it under the style prefix inside the
 * caller's element, or emits an empty element when none was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class HeaderFooterProperties extends OoxmlHelper
{
    /**
     * Null until a matching child is read; if several appear, each replaces the one before, so
     * only the last is kept.
     */
    private HeaderFooterProperties2 styleProperties;
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("header-footer-properties");
    
    public HeaderFooterProperties(final XmlReader2 reader)
    {
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 element)
            {
                // Matches on the local name, so any prefix on the child is accepted.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        styleProperties = new HeaderFooterProperties2(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public HeaderFooterProperties()
    {
    }
    
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        {
            
            if (this.styleProperties != null)
            {
                this.styleProperties.write("style", writer, "header-footer-properties");
            }
        }
        writer.writeEndElement();
    }
}
