/*
 * Holds an ordered list of line property elements, read from or written as repeated "ln" children
 * under one wrapper element with the "a" prefix. The reading constructor appends each ln child,
 * addLine appends an empty one, and writeTo emits them in stored order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class LineListElement extends ElementBase
{
    
    private List<LineProperties2> lines;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "ln"
    );
    
    public LineListElement(final XmlReader2 reader)
    {
        initLists();
        // Only a child named ln is parsed and appended; any other name returns false and is not
        // stored.
        readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 current)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: 
                        LineProperties2 line = new LineProperties2(reader);
                        lines.addItem(line);
                        return true;
                    default: 
                        break;
                }
                return false;
            }
        }
);
    }
    
    public LineListElement()
    {
        initLists();
    }
    
    private void initLists()
    {
        lines = new List<LineProperties2>();
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        // Iterates inside try so the iterator is disposed in finally when it implements
        // IDisposable, even if a write throws.
        Iterator iterator = lines.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((LineProperties2)iterator.next()).writeTo("a", writer, "ln");
            }
        }
        finally
        {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
    
    /**
     * Appends a new empty LineProperties2 and returns it so the caller can set its values.
     * Repeated calls add further ln entries.
     */
    public final LineProperties2 addLine()
    {
        LineProperties2 result = new LineProperties2();
        lines.addItem(result);
        return result;
    }
    
    /**
     * Returns the lines as an array in the order they were added.
     */
    public final LineProperties2[] getLines()
    {
        return lines.toArray(new LineProperties2[0]);
    }
}
