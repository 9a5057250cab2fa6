/*
 * Forwards a result event to each ResultEventHandler in the owner list, passing them all the same
 * arguments object.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import java.util.Iterator;

class MulticastResultHandler extends ResultEventHandler
{
	final ObservableList<ResultEventHandler> owner;
	
	MulticastResultHandler(ObservableList<ResultEventHandler> owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(Object sender, ResultEventArgs e)
	{
		// Every handler sees the same ResultEventArgs instance; a handler that throws stops
		// delivery to the handlers after it.
		for (Iterator iterator = owner.items.iterator(); iterator.hasNext();)
		{
			ResultEventHandler h = (ResultEventHandler) iterator.next();
			h.onResult(sender, e);
		}
	}
}
