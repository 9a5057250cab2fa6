/*
 * Keeps the outline level styles of a text outline style as an ordered list of ListLevel2 entries.
 * The reading constructor appends one entry per outline-level-style child in document order.
 * writeElement writes each back as "text:outline-level-style" inside the given element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OutlineStyleList extends OoxmlHelper
{
    /**
     * No per-entry name is stored, since every child is of the same kind.
     */
    private List<ListLevel2> styles;
    
    public OutlineStyleList(final XmlReader2 reader)
    {
        resetStyles();
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Matched by local name only, and any other child returns false and is not kept.
                switch (outlineLevelStyleName.indexOf(reader.getLocalName()))
                {
                    //  text:outline-level-style
                    case 0:
                    {
                        ListLevel2 level = new ListLevel2(reader);
                        styles.addItem(level);
                        return true;
                    }
                }
                
                return false;
            }
        });
    }
    
    public OutlineStyleList()
    {
        resetStyles();
    }
    
    private void resetStyles()
    {
        styles = new List<ListLevel2>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // An empty list yields an element with no children.
        Iterator iterator = styles.iterator();
        try
        {
            while (iterator.hasNext())
                ((ListLevel2)iterator.next()).writeTo("text", writer, "outline-level-style");
        }
        finally
        {
            // Disposes the iterator only when it implements IDisposable, including when a child
            // write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    private static final NameTable outlineLevelStyleName = new NameTable("outline-level-style");
}
