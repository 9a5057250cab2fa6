/*
 * Forwards a named event to each NamedEventHandler held in the owner list, one after another.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import java.util.Iterator;

class MulticastNamedHandler extends NamedEventHandler
{
	final ObservableList<NamedEventHandler> owner;
	
	MulticastNamedHandler(ObservableList<NamedEventHandler> owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onNamed(Object sender, NamedEventArgs e)
	{
		// The loop runs on the caller's thread, and a handler that throws ends delivery to the
		// rest.
		for (Iterator iterator = owner.items.iterator(); iterator.hasNext();)
		{
			NamedEventHandler h = (NamedEventHandler) iterator.next();
			h.onNamed(sender, e);
		}
	}
}
