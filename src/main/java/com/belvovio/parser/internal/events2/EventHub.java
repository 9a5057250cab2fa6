/*
 * Holds a list of NamedEventHandler objects, plus a MulticastNamedHandler over that list in
 * target, created as the list is built.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

public abstract class EventHub
{
	protected NamedEventHandler target;
	public final ObservableList<NamedEventHandler> changed = new ObservableList<NamedEventHandler>()
	{
		{
			target = new MulticastNamedHandler(this);
		}
	};
}
