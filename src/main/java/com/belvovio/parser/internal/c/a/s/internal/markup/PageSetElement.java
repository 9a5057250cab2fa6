/*
 * Reads and writes an element whose only content is an ordered list of page children, each parsed
 * into a MasterPageRef. The XML constructor collects page children in document order. write
 * replays them under the text prefix inside a new element named by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PageSetElement extends OoxmlHelper
{
    /** pages in order the set */
    private List<MasterPageRef> pages;

    /** name matcher for children nodes */
    private final static NameTable pageNameMatcher = new NameTable("page");

    /** constructs empty object */
    public PageSetElement()
    {
        this.initPages();
    }

    private void initPages()
    {
        this.pages = new List<MasterPageRef>();
    }

    /**
     * constructs object from XML
     */
    public PageSetElement(XmlReader2 reader)
    {
        this.initPages();

        // The handler uses this captured final reader, not its own parameter, to parse each page.
        final XmlReader2 reader2 = reader;

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                // Only the tag page matches index 0; any other child returns false and is not
                // kept.
                switch (pageNameMatcher.indexOf(reader2.it()))
                {
                    case 0: // page
                        MasterPageRef page = new MasterPageRef(reader2);
                        pages.addItem(page);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * No attributes are written because none are read or stored; the element holds only its pages.
     */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        Iterator iterator = this.pages.iterator();
        // The finally block disposes the iterator even when a page's write throws.
        try
        {
            while (iterator.hasNext())
            {
                ((MasterPageRef) iterator.next()).write("text", writer, "page");
            }
        }
        finally
        {
            // release the enumerator if it is disposable
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.endElement();
    }
}
