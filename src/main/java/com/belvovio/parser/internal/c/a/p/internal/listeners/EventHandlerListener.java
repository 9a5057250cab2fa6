package com.belvovio.parser.internal.c.a.p.internal.listeners;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.DOMEventHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/**
 * Represents an attribute listener which handles events.
 */
public class EventHandlerListener implements IEventListener
{
	/** Holds a bound event handler. */
	private final DOMEventHandler handler;

	/**
	 * Initializes a new instance of EventHandlerListener.
	 */
	public EventHandlerListener(DOMEventHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Handles the event.
	 * 
	 * @param ev
	 *            Event.
	 */
	@Override
	public void handleEvent(Event ev)
	{
		// The handler gets the event's current target as its sender, not the target it was
		// registered on.
		this.handler.invoke(ev.getCurrentTarget(), ev);
	}

	/**
	 * Hash code.
	 */
	@Override
	public int hashCode()
	{
		// Hash and equality use only the handler, so two listeners wrapping equal handlers count
		// as the same listener, for example when one is removed.
		return this.handler.hashCode();
	}

	/**
	 * Equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// A non-matching type is expected to give null here, which makes equals return false.
		EventHandlerListener other = TypeHelper.cast(obj, EventHandlerListener.class);
		return this.isSameListener(other);
	}

	/**
	 * Determines whether it is same listener described by the specified
	 * listener.
	 */
	private boolean isSameListener(EventHandlerListener listener)
	{
		if (ObjectHelper.referenceEquals(null, listener))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, listener))
		{
			return true;
		}

		return ObjectHelper.objectEquals(this.handler, listener.handler);
	}
}
