/*
 * Groups a worksheet's sheet views with an optional extension list, filled from sheetView and
 * extLst children and written back under the ssml prefix. Reading appends each sheetView in
 * document order and keeps the last extLst. Writing emits all views first, then extLst if present,
 * inside one element whose name the caller supplies.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class WorksheetViews extends OoxmlHelper
{
    private List<SheetView4> sheetViews;
    private ExtListElement extLst;

    public WorksheetViews(final XmlReader2 reader)
    {
        initCollections();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // The reader's local name picks the branch: 0 adds a view, 1 replaces extLst, and
                // anything else returns false.
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        SheetView4 sheetView1 = new SheetView4(reader);
                        sheetViews.addItem(sheetView1);
                        break;
                    case 1:
                        extLst = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public WorksheetViews()
    {
        initCollections();
    }

    /**
     * The list must exist before reading or writing, since the handler appends to it and writeXml
     * iterates it without null checks. An empty list writes an element with no sheetView children.
     */
    private void initCollections()
    {
        sheetViews = new List<>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        Iterator iterator;
        iterator = sheetViews.iterator();
        try
        {
            while (iterator.hasNext())
            {
                SheetView4 sheetView1 = (SheetView4) iterator.next();
                sheetView1.writeXml("ssml", writer, "sheetView");
            }
        }
        finally
        {
            // Disposes the iterator if it implements IDisposable, whether or not writing a view
            // threw.
            if (ObjectCasts.<IDisposable>isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        if (extLst != null)
            extLst.writeXml("ssml", writer, "extLst");
        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("sheetView", "extLst");
}
