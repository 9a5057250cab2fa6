/*
 * Keeps an ordered list of tab entries, held as FormulaElement3, that come from "tav" children or
 * from addTab. writeTo writes them back as "tav" elements under the "p" prefix inside one wrapper
 * element. Reading appends in document order and writing follows list order, so the order of the
 * entries is kept from input to output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TabList extends OoxmlHelper
{
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<FormulaElement3> tabs;


    public TabList(final XmlReader2 reader)
    {
        // The list is created before readChildren so the handler can append to it.
        initList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // Only "tav" children are kept; any other name returns false and is left to
                // readChildren.
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0: // tav
                        FormulaElement3 tab = new FormulaElement3(reader);
                        tabs.addItem(tab);
                        return true;
                }

                return false;
            }
        });
    }


    public TabList()
    {
        initList();
    }


    private void initList()
    {
        tabs = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<FormulaElement3>();
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Each entry writes itself; the iterator is disposed afterwards if it implements
        // IDisposable, even when a write throws.
        Iterator iterator = tabs.iterator();
        try
        {
            while (iterator.hasNext())
                ((FormulaElement3) iterator.next()).writeTo("p", writer, "tav");
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }


    /**
     * Creates an empty entry, appends it at the end and returns it so the caller can fill it in;
     * this same object is what writeTo later writes.
     */
    public final FormulaElement3 addTab()
    {
        FormulaElement3 tav = new FormulaElement3();
        tabs.addItem(tav);
        return tav;
    }


    /**
     * The entries come back as an array in list order; an empty list gives an array of length 0.
     */
    public final FormulaElement3[] getTabs()
    {
        return tabs.toArray(new FormulaElement3[0]);
    }


    private static final NameTable attributeNames = new NameTable(
        "tav");
}
