/*
 * Forwards a progress event with its RowScanner argument to each handler in the owner list, in
 * iteration order.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import java.util.Iterator;

class MulticastProgressHandler extends ProgressEventHandler
{
	final ObservableList<ProgressEventHandler> owner;
	
	MulticastProgressHandler(ObservableList<ProgressEventHandler> owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onProgress(Object sender, RowScanner e)
	{
		// owner.items is read on every call; an exception from one handler skips the remaining
		// ones.
		for (Iterator iterator = owner.items.iterator(); iterator.hasNext();)
		{
			ProgressEventHandler h = (ProgressEventHandler) iterator.next();
			h.onProgress(sender, e);
		}
	}
}
