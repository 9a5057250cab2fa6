/*
 * Holds an element with a text:name attribute and mixed content: event-listeners child elements
 * and runs of text. Both kinds go into one list in document order, each wrapped in a NamedObject
 * tagged "event-listeners" or "_TEXT". writeTo replays the list in that order, so the interleaving
 * of elements and text is kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.engine.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.engine.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TextNamedItems extends OoxmlHelper
{
	private String name;
	private List<NamedObject> items;

	private static final NameTable ATTRIBUTE_NAMES;
	
	static
	{
		// One table serves two lookups: index 0 for the attribute, and indexes 1 and 2 as the tags
		// of the content items. "_TEXT" is only an item tag, written as plain text.
		ATTRIBUTE_NAMES = new NameTable(new String[] {
	        "text:name",
	        "event-listeners",
	        "_TEXT" });
	}
	
	public TextNamedItems(final XmlReader2 reader)
	{
	    // The list is created before anything is read, so it exists even when the element is empty
	    // or reading returns early.
	    initItems();
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    TextNamedItems.this.name = value;
	                    return true;
	            }
	            return false;
	        }
	    });
	    // An empty element has no content, and items stays empty.
	    if (reader.isEmpty())
	        return ;
	    // The start element's name lets the loop stop at its matching end element.
	    String startName = reader.getLocalName();
	    // Set after reader.skip(), which has already moved to the next node. The loop then
	    // examines that node, checking isEOF, rather than calling read() and passing over it.
	    boolean readElement = false;
	    // node types: 1 element, 3 text, 13 whitespace, 14 significant whitespace, 15 end element
	    while ((readElement && !reader.isEOF() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(),
	        startName)))
	    {
	        // Cleared each pass, so the next pass calls read() unless this node gets skipped.
	        readElement = false;
	        if (reader.getNodeType() == 1)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
	            {
	                
	                case 1:
	                {
	                    // EventListenerList reads its own element from the reader. The flag stays
	                    // false, so the loop advances with read().
	                    EventListenerList item = new EventListenerList(reader);
	                    items.addItem(new NamedObject("event-listeners", item));
	                    break;
	                }
	                default:
	                    // Any other child element is skipped whole and is not kept for writing.
	                    reader.skip();
	                    readElement = true;
	                    break;
	            }
	        }
	        else if (reader.getNodeType() == 3 || reader.getNodeType() ==
	            13 || reader.getNodeType() == 14)
	        {
	            // Text, whitespace and significant whitespace are all kept as "_TEXT" items, so
	            // whitespace between elements survives a round trip.
	            String item = reader.readText();
	            items.addItem(new NamedObject("_TEXT", item));
	        }
	    }
	}

	public TextNamedItems()
	{
	    initItems();
	}

	private void initItems()
	{
	    // Both constructors call this, so writeTo can iterate without a null check.
	    items = new List<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    if (name != null)
	        writer.writeMappedAttribute("text:name", name);
	    Iterator iterator = items.iterator();
	    try
	    {
	        while (iterator.hasNext())
	        {
	            NamedObject item = (NamedObject)iterator.next();
	            // event-listeners items are written under the "office" prefix using their stored
	            // name as the tag, and text items are written raw. These are the only two tags the
	            // reading constructor stores.
	            switch (ATTRIBUTE_NAMES.indexOf(item.getName()))
	            {
	                
	                case 1:
	                {
	                    EventListenerList el = (EventListenerList)item.getValue();
	                    el.writeTo("office", writer, item.getName());
	                    break;
	                }
	                case 2:
	                {
	                    String text = (String)item.getValue();
	                    writer.writeText(text);
	                    break;
	                }
	            }
	        }
	    }
	    finally
	    {
	        // The iterator is disposed in finally only if it implements IDisposable, and that
	        // disposal happens even when writing an item throws.
	        if (ObjectCasts.isInstance(iterator, IDisposable.class))
	            ((IDisposable)iterator).dispose();
	    }
	    writer.writeEnd();
	}
}
