/*
 * Expands the rest shorthand into rest-before and rest-after. A lone component is written to both.
 * Otherwise the value is split, and the first two pieces go to the two longhands.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;

public class Rest extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "rest";
	}

	@Override
	public int getPriority()
	{
		return 218;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public void writeProperty(CssStyleSheet stylesheet, DeclarationBlock output, ComponentValue component, boolean append)
	{
		// A component with no successor is a single value. Only a chained value needs splitting.
		if (component.getNext() != null)
		{
			// Only indexes 0 and 1 are read, so pieces past the second are never written.
			IGenericList<ComponentValue> restComponents = ComponentValueSplitter.split(component);
			writeValue(output, "rest-before", restComponents.get_Item(0), append);
			writeValue(output, "rest-after", restComponents.get_Item(1), append);
		}
		else
		{
			// The same component object is written to both longhands.
			writeValue(output, "rest-before", component, append);
			writeValue(output, "rest-after", component, append);
		}
	}
}
