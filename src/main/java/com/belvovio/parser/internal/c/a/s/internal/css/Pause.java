/*
 * Expands the pause shorthand into pause-before and pause-after. The value is split into pieces. A
 * third piece makes the method throw, and a single piece is duplicated so both longhands get the
 * same value. The default is ZERO.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class Pause extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "pause";
	}

	@Override
	public int getPriority()
	{
		return 207;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.ZERO;
	}

	@Override
	public void writeProperty(CssStyleSheet stylesheet, DeclarationBlock output, ComponentValue component, boolean append)
	{
		// The split pieces are held in a mutable list, which the single-value case below extends
		// in place.
		IGenericList<ComponentValue> pauseValues = ComponentValueSplitter.split(component);
		// With "1s 2s 3s", the error is built from the third piece, 3s.
		if (pauseValues.size() > 2)
		{
			throw createError(pauseValues.get_Item(2));
		}
		// With "1s", the list becomes [1s, 1s], so both longhands get 1s.
		if (pauseValues.size() == 1)
		{
			pauseValues.addItem(pauseValues.get_Item(0));
		}
		// pause-before is always written before pause-after, and both use the caller's append
		// flag.
		writeValue(output, "pause-before", pauseValues.get_Item(0), append);
		writeValue(output, "pause-after", pauseValues.get_Item(1), append);
	}
}
