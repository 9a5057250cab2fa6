/*
 * Holds two attributes of an empty element, a target frame name and a show mode. It reads them
 * from the attributes and then skips the rest of the element. writeElement writes each attribute
 * only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HyperlinkTarget extends ElementBase
{
    private String targetFrameName;
    /**
     * Show mode as converted by LinkShowConverter; 0 is the value both constructors start from,
     * and it is treated as unset when writing.
     */
    private int show;
    
    public HyperlinkTarget(XmlReader2 reader)
    {
        initShow();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (names.indexOf(name))
                {
                    case 0:
                        targetFrameName = value;
                        break;
                    case 1:
                        show = LinkShowConverter.parse(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        // The element's content is not read; skipping moves the reader past it.
        skipElement(reader);
    }
    
    public HyperlinkTarget()
    {
        initShow();
    }
    
    private void initShow()
    {
        this.show = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        if (targetFrameName != null)
        {
            writer.writeMappedAttribute("office:target-frame-name", targetFrameName);
        }
        // A show of 0 writes no attribute, so a parsed value that converts to 0 is also left out
        // of the output.
        if (show != 0)
        {
            writer.writeMappedAttribute("xlink:show", LinkShowConverter.format(show));
        }
        writer.writeEndElement();
    }
    
    private static final NameTable names = new NameTable("office:target-frame-name",
        "xlink:show");
}
