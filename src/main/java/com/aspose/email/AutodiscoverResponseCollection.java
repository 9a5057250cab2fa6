/*
 * Reads an Autodiscover response whose body holds a list of child responses and exposes them as an
 * indexed, iterable collection. readElement walks the element up to its end tag. It sends the list
 * element named by elementName() to readItems and every other start element to the base class,
 * which picks up the error code and message. readItems creates one TResponse per item element
 * through createItem and lets it parse itself before storing it in items.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.collections.h;

/**
 * <p>Base class for Autodiscover service Web method responses that contain collections.</p>
 * @param <TResponse> The type of the responses the collection contains.
 */
public abstract class AutodiscoverResponseCollection<TResponse extends AutodiscoverResponse> extends AutodiscoverResponse
	implements d<TResponse>
{
	private final i<TResponse> items = new i<TResponse>();
	
    protected AutodiscoverResponseCollection()
	{
	}

	/**
	 * <p>Gets the number of elements contained in collection.</p>
	 */
	public final int getCount()
	{
	    return this.items.size();
	}

	public final TResponse get_Item(int index)
	{
	    return (TResponse)this.items.get_Item(index);
	}

	final i<TResponse> getItems()
	{ 
		return items; 
	}

	abstract String elementName();

	@Override
	public final e<TResponse> iterator() {
		return items.iterator();
	}

	public final h iterator_() {
		return b.a(items, g.class)
				.iterator();
	}

	abstract String itemName() ;

	abstract TResponse createItem() ;

	@Override void readElement(SettingsStreamReader reader, String localName) 
	{
	    ReaderUtils.ensureStartElement(reader, zbno.a(new byte[]{}));
	    // The loop reads first and tests afterwards, so the start element itself is never
	    // examined; it stops at the end tag of localName.
	    do
	    {
	        reader.read();
	        if (reader.getNodeType() == 1)
	        {
	            if (r.e(reader.getLocalName(), elementName()))
	                this.readItems(reader);
	            else
	                super.readElement(reader, localName);
	        }
	    }
	    while (!reader.isEndElement(10, localName));
	}

	private void readItems(SettingsStreamReader reader)
	{
	    // An empty list element has no children and no separate end tag, so looping until the end
	    // of elementName() would read past it; returning here leaves items empty.
	    if (reader.isEmptyElement()) 
	    	return;
	    
	    do
	    {
	        reader.read();
	        if (reader.getNodeType() == 1 && r.e(reader.getLocalName(), itemName()))
	        {
	            // Each item is built by the subclass's createItem and reads its own content before
	            // being added, so items keeps document order.
	            TResponse response = createItem();
	            ((AutodiscoverResponse)response).readElement(reader, itemName());
	            this.getItems().addItem(response);
	        }
	    }
	    while (!reader.isEndElement(10, elementName()));
	}
}
