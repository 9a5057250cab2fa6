/*
 * Reads a counter specification into flags, a name and an optional value. The END keyword sets
 * hasEnd and NONE sets hasStart. An item with type code 1 and type code 19 or 20 sets the name,
 * and if several appear the last one wins.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class CounterValue extends CssValue
{
	public CounterValue(Value value)
	{
		super(value);

		ValueList list = ObjectCasts.castTo(value,ValueList.class);

		IGenericEnumerator enumerator = list.iterator();
		while (enumerator.hasNext())
		{
			Value item = (Value) enumerator.next();
			if (CssKeywords.CssKeywordConstants.END == item)
			{
				this.hasEnd = true;
			}
			else if (CssKeywords.CssKeywordConstants.NONE == item)
			{
				this.hasStart = true;
			}
			else if (item.getTypeCode() == 1 && (((TypedValue)item).getTypeCode2() == 19 || ((TypedValue)item).getTypeCode2() == 20))
			{
				this.counterName = ((TypedValue)item).getTextValue();
				// The item after a name is always consumed. FIRST maps to 0 and SECOND to 1;
				// anything else is dropped without being checked, so an END right after a name
				// does not set hasEnd.
				if (enumerator.hasNext())
				{
					Value next = (Value) enumerator.next();
					if (CssKeywords.CssKeywordConstants.FIRST == next)
					{
						this.counterValue = new Nullable2<Integer>(0);
					}
					else if (CssKeywords.CssKeywordConstants.SECOND == next)
					{
						this.counterValue = new Nullable2<Integer>(1);
					}
				}
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so these defaults are in place before
	 * the loop assigns them. counterValue stays empty unless FIRST or SECOND follows a name.
	 */
	private String counterName = null;

	private Nullable2<Integer> counterValue = new Nullable2<Integer>();

	private boolean hasEnd;

	private boolean hasStart;
}
