/*
 * Expands the border shorthand by splitting its value into components once. The same component
 * list and importance flag are then written to the four side shorthands in top, right, bottom,
 * left order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;

/**
 * Expands the "border" shorthand into the four side shorthands.
 */
public class BorderProperty extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "border";
	}

	@Override
	public int getPriority()
	{
		return 32;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public void writeProperty(CssStyleSheet styleSheet, DeclarationBlock output, ComponentValue component,
			boolean important)
	{
		// The split list is shared by all four writeLonghand calls, so each side receives exactly
		// the same components rather than a per-side share of them.
		IGenericList<ComponentValue> values = ComponentValueSplitter.split(component);
		writeLonghand(output, "border-top", values, important);
		writeLonghand(output, "border-right", values, important);
		writeLonghand(output, "border-bottom", values, important);
		writeLonghand(output, "border-left", values, important);
	}
}
