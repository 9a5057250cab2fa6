/*
 * Holds an optional result element, an optional default element and a list of list entries, all
 * read from child elements and written back under the "w" prefix. The reading constructor fills
 * them in as children appear. writeTo emits result, then default, then each entry, whatever order
 * they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ResultContainer extends ElementBase
{
    
    /**
     * Either of these single elements stays null when its child is absent, and writeTo then omits
     * it.
     */
    private ValueElement8 resultElement;
    private ValueElement8 defaultElement;
    private List<WordValueElement> listEntries;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "result", 
        "default", 
        "listEntry"
    );
    
    public ResultContainer(final XmlReader2 reader)
    {
        initLists();
        readChildren(reader, new ElementHandler()
        {
            public boolean handle(XmlReader2 current)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: 
                        // A repeated result or default child replaces the earlier one, so only the
                        // last is kept. listEntry children accumulate in order.
                        resultElement = new ValueElement8(reader);
                        return true;
                    case 1: 
                        defaultElement = new ValueElement8(reader);
                        return true;
                    case 2: 
                        WordValueElement entry = new WordValueElement(reader);
                        listEntries.addItem(entry);
                        return true;
                    // Other child names return false and are not stored.
                    default: 
                        break;
                }
                return false;
            }
        }
);
    }
    
    /**
     * The no-argument form leaves result and default null and only creates the empty entry list.
     */
    public ResultContainer()
    {
        initLists();
    }
    
    private void initLists()
    {
        listEntries = new List<WordValueElement>();
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        if (resultElement != null)
            resultElement.writeTo("w", writer, "result");
        
        if (defaultElement != null)
            defaultElement.writeTo("w", writer, "default");
        
        // The entry loop is wrapped so the iterator is disposed in finally when it implements
        // IDisposable.
        Iterator iterator = listEntries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((WordValueElement)iterator.next()).writeTo("w", writer, "listEntry");
            }
        }
        finally
        {
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
        writer.writeEndElement();
    }
}
