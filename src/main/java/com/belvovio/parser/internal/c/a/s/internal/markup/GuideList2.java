/*
 * Keeps an ordered list of guide elements. Reading builds a PositionedElement from each guide
 * child and appends it, so document order is kept. writeTo replays the list as p:guide children
 * between one start and end element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class GuideList2 extends ElementBase
{
    private List<PositionedElement> guides;

    // Key table
    private static final NameTable keyTable = new NameTable(
            "guide");

    public GuideList2(XmlReader2 reader)
    {
        // The list must exist before readChildren starts, since the callback appends to it.
        initGuides();

        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (keyTable.indexOf(reader.getName()))
                {
                    case 0: // guide
                        PositionedElement guide = new PositionedElement(reader);
                        guides.addItem(guide);
                        return true;

                    default:
                        // Any child not named guide returns false and adds nothing to the list.
                        return false;
                }
            }
        });
    }

    public GuideList2()
    {
        // An empty list rather than null, so writeTo emits an element with no children until
        // guides are added.
        initGuides();
    }

    private void initGuides()
    {
        guides = new List<PositionedElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // The finally block disposes the iterator when it implements IDisposable, even if a
        // guide's writeTo throws part way through.
        Iterator iterator = guides.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((PositionedElement) iterator.next()).writeTo("p", writer, "guide");
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
