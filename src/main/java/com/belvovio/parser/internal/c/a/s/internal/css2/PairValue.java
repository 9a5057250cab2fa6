/*
 * Wraps a list value whose first two items become the two dimensions through LengthValue3.ofValue.
 * Items after the second are ignored, and the value must cast to a ValueList with at least two
 * items.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;

public class PairValue extends CssValue
{
	private final Dimension2 first;

	public final Dimension2 getFirst()
	{
		return this.first;
	}

	private final Dimension2 second;

	public final Dimension2 getSecond()
	{
		return this.second;
	}

	public PairValue(Value value)
	{
		super(value);

		ValueList list = ObjectCasts.castTo(value,ValueList.class);

		this.first = LengthValue3.ofValue(list.getItem(0));
		this.second = LengthValue3.ofValue(list.getItem(1));
	}
}
