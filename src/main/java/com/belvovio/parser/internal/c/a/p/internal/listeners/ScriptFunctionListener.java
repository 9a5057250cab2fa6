package com.belvovio.parser.internal.c.a.p.internal.listeners;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.bindings.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/**
 * Represents an attribute listener which handles events.
 */
public class ScriptFunctionListener implements IEventListener
{
	/** Holds a bound event handler. */
	private final ScriptValue function;

	/** Holds a bound document element. */
	private final EventTarget target;

	/** Holds a bound context. */
	private final HtmlContext context;

	/**
	 * Initializes a new instance of ScriptFunctionListener.
	 */
	public ScriptFunctionListener(HtmlContext context, EventTarget ev, ScriptValue fn)
	{
		this.function = fn;
		this.target = ev;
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
		// The script function runs with the bound target as "this" and the event as its argument;
		// both are wrapped for the script host first.
		this.context.getScriptHost().call(
				this.function,
				DOMObjectWrapper.wrap(this.target, context).getValue(),
				DOMObjectWrapper.wrap(ev, context).getValue());
	}

	/**
	 * Hash code.
	 */
	@Override
	public int hashCode()
	{
		// Only the function takes part in hashing and equality; listeners with the same function
		// but different targets or contexts are equal.
		return this.function.hashCode();
	}

	/**
	 * Equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		ScriptFunctionListener other = TypeHelper.cast(obj, ScriptFunctionListener.class);
		return this.isSameListener(other);
	}

	/**
	 * Determines whether it is same listener described by the specified
	 * listener.
	 */
	private boolean isSameListener(ScriptFunctionListener listener)
	{
		if (ObjectHelper.referenceEquals(null, listener))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, listener))
		{
			return true;
		}

		// The function is never null-checked, so it must be non-null for equals to work.
		return this.function.equals(listener.function);
	}
}
