/*
 * Expands the target shorthand by splitting its value and sorting each component into lists for
 * target-name, target-new and target-position. Each list is then written as its longhand with the
 * caller's importance flag. Keywords are matched against the value tables of the parsers at
 * indexes 296, 295 and 294. Token type 36 goes straight to target-name, and all other token types
 * are dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

import java.util.Iterator;

/**
 * Expands the "target" shorthand into target-name, target-new and target-position.
 */
public class TargetProperty extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "target";
	}

	@Override
	public int getPriority()
	{
		return 297;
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
		// Index 296 feeds target-name, 295 feeds target-new and 294 feeds target-position. Each
		// slot must hold a ParserBase, or the cast throws ClassCastException.
		KeywordMap<Value> namedTargetMap
				= ((ParserBase) styleSheet.getPropertyParser(296)).getValueTable();
		KeywordMap<Value> newTargetMap
				= ((ParserBase) styleSheet.getPropertyParser(295)).getValueTable();
		KeywordMap<Value> targetPositionMap
				= ((ParserBase) styleSheet.getPropertyParser(294)).getValueTable();
		List<ComponentValue> namedTargetValue = new List<ComponentValue>();
		List<ComponentValue> newTargetValue = new List<ComponentValue>();
		List<ComponentValue> targetPositionValue = new List<ComponentValue>();
		Iterator<ComponentValue> iterator = ComponentValueSplitter.split(component).iterator();
		try
		{
			while (iterator.hasNext())
			{
				ComponentValue value = iterator.next();

				switch (value.getTokenType())
				{
					case 35:
					{
						String key = StringHelper.normalize(value.getText());

						// The three checks are independent ifs, so a keyword found in several
						// tables is added to each matching list, and one found in none is dropped.
						if (namedTargetMap.get(key) != null)
						{
							namedTargetValue.addItem(value);
						}

						if (newTargetMap.get(key) != null)
						{
							newTargetValue.addItem(value);
						}

						if (targetPositionMap.get(key) != null)
						{
							targetPositionValue.addItem(value);
						}
						break;
					}
					// Token type 36 goes to target-name with no table lookup, so any such token is
					// kept as a name.
					case 36:
					{
						namedTargetValue.addItem(value);
						break;
					}
				}
			}
		}
		finally
		{
			// Disposal happens only for iterators implementing IDisposable, and it also runs when
			// the loop throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// All three longhands are written in name, new, position order, including any whose list
		// stayed empty.
		writeLonghand(output, "target-name", namedTargetValue, important);
		writeLonghand(output, "target-new", newTargetValue, important);
		writeLonghand(output, "target-position", targetPositionValue, important);
	}
}
