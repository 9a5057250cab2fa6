package com.belvovio.parser.internal.c.a.p.internal.listeners;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptException;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.ErrorEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents an listener which calls a script code.
 */
public class ScriptCallListener implements IEventListener
{
	/** Holds a name of the method. */
	private final String name;

	/** Holds a bound document element. */
	private final EventTarget target;

	/** Holds a bound context. */
	private final HtmlContext context;

	/**
	 * Initializes a new instance of ScriptCallListener.
	 */
	public ScriptCallListener(HtmlContext context, EventTarget ev, String name)
	{
		this.target = ev;
		this.name = name;
		this.context = context;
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
		try
		{
			// Runs the stored name as script code; the event itself is not passed to the script.
			this.context.getScriptHost().execute(this.name);
		}
		catch (ScriptException e)
		{
			// Script errors are not rethrown; they are dispatched as an ErrorEvent on the active
			// document.
			this.context.getActiveDocument().dispatchEvent(new ErrorEvent(e));
		}
	}

	/**
	 * Hash code.
	 */
	@Override
	public int hashCode()
	{
		// Equality and hashing use only the name, so two listeners with the same name on different
		// targets are equal.
		return this.name.hashCode();
	}

	/**
	 * Equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		ScriptCallListener other = TypeHelper.cast(obj, ScriptCallListener.class);
		return this.isSameListener(other);
	}

	/**
	 * Determines whether it is same listener described by the specified
	 * listener.
	 */
	private boolean isSameListener(ScriptCallListener listener)
	{
		if (ObjectHelper.referenceEquals(null, listener))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, listener))
		{
			return true;
		}

		return StringHelper.equalsString(this.name, listener.name);
	}
}
