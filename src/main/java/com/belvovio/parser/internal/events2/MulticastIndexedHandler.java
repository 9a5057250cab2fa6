/*
 * Forwards an indexed-item event to each handler in the owner list, in the list's iteration order.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import java.util.Iterator;

class MulticastIndexedHandler extends IndexedItemEventHandler
{
	final ObservableList<IndexedItemEventHandler> owner;
	
	MulticastIndexedHandler(ObservableList<IndexedItemEventHandler> owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onIndexedItem(Object sender, IndexedItemEventArgs e)
	{
		// owner.items is read on every call; an exception from one handler stops the loop, so
		// later handlers are not called.
		for (Iterator iterator = owner.items.iterator(); iterator.hasNext();)
		{
			IndexedItemEventHandler h = (IndexedItemEventHandler) iterator.next();
			h.onIndexedItem(sender, e);
		}
	}
}
