/*
 * Collapses duplicate actions: register gives a keyless action an id, then returns the first
 * stored action equivalent to it, storing and returning the argument only when none matches.
 */
package com.belvovio.parser.internal.c.a.s.internal.actions2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Реестр действий. Используется для замены идентичных действий на одно.
 */
public class ActionRegistry
{
	private int idCounter = 0;
	private Dictionary<String, Action2> items = new Dictionary<String, Action2>();

	public final String buildId(Action2 action)
	{
		// The counter rises before describe is checked, so a rejected action still uses up a
		// number.
		idCounter++;

		String classId = action.describe();
		if (classId == null)
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Action class is not compatible");

		// Example: describe giving "aps-Y" on the third call yields "aps-Y3".
		return StringHelper.concat(new String[] { classId, Int32.toString(idCounter) });
	}

	public final Action2 register(Action2 action)
	{
		if (!action.hasKey())
			action.setKey(buildId(action));

		Action2 result = findEquivalent(action);
		// A matched argument keeps its new key but is not stored.
		if (result == action)
			items.set_Item(action.getKey(), action);

		return result;
	}

	private Action2 findEquivalent(Action2 action)
	{
		Iterator iterator = items.getValues().iterator();
		try
		{
			while (iterator.hasNext())
			{
				Action2 i = (Action2) iterator.next();
				// The stored action judges the candidate, and the first match in iteration order
				// wins.
				if (i.isEquivalent(action))
					return i;
			}
			return action;
		}
		finally
		{
			if (ObjectCasts.isOfType(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}
}
