/*
 * Reads and writes a list of hyperlink child elements. The constructor collects each matching
 * child into a list, and writeTo emits the stored entries in order between the start and end tags
 * it writes for the list itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class HyperlinkList extends OoxmlHelper
{
    private List<Hyperlink4> hyperlinks;

    private static final NameTable hyperlinkNames = new NameTable("hyperlink");

    public HyperlinkList(XmlReader2 reader)
    {
        initLists();
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Matching uses the local name, so a "hyperlink" child is collected whatever its
                // prefix. Other children return false and are left to readChildren.
                switch (hyperlinkNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        Hyperlink4 item = new Hyperlink4(reader);
                        hyperlinks.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public HyperlinkList()
    {
        initLists();
    }

    private void initLists()
    {
        // Also created by the no-argument constructor, so writeTo can iterate even when nothing
        // was read.
        hyperlinks = new List<Hyperlink4>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        Iterator<Hyperlink4> iterator = this.hyperlinks.iterator();
        try
        {
            // Each entry is written with prefix "ssml", regardless of the prefix passed for the
            // list element.
            while (iterator.hasNext())
                iterator.next().writeTo("ssml", writer, "hyperlink");
        }
        finally
        {
            // Sits in finally so the iterator is released even if writing an entry throws. Only
            // iterators that implement IDisposable are disposed.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
}
