/*
 * Gathers the cat child elements of one element into an ordered list of RuleInfo objects and
 * writes them back in the same order. Reading walks the children through readChildren, builds a
 * RuleInfo for each cat element and lets other children be skipped. Writing opens the element,
 * emits every entry as a dgm:cat child and closes it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Collection of "cat" child elements.
 */
public class CategoryCollection extends ElementBase
{
    /**
     * Kept in document order, and set to an empty list by both constructors before any reading
     * happens.
     */
    private List<RuleInfo> entries;

    private static final NameTable catAttr = new NameTable("cat");

    public CategoryCollection(final XmlReader2 reader)
    {
        initEntries();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                switch (catAttr.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // cat
                        RuleInfo info = new RuleInfo(reader);

                        entries.addItem(info);
                        return true;
                }

                // Returning false makes readChildren skip this child together with its subtree.
                return false;
            }
        });
    }

    public CategoryCollection()
    {
        initEntries();
    }

    private void initEntries()
    {
        entries = new List<RuleInfo>();
    }

    public final RuleInfo[] getEntries()
    {
        return entries.toArray(new RuleInfo[0]);
    }

    @Override
    public void writeElement(String opt$ns, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(opt$ns, localName, null);

        Iterator iterator = entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((RuleInfo) iterator.next()).writeElement("dgm", writer, "cat");
            }
        }
        finally
        {
            // Runs in the finally block, so the iterator is disposed when it supports disposal
            // even if writing an entry throws.
            if (Operators.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
