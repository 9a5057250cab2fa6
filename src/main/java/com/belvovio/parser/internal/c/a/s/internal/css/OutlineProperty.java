/*
 * Expands the outline shorthand by sorting each split component into candidate lists for
 * outline-color, outline-style and outline-width, then writing each list as its longhand. Keywords
 * are classified by looking them up in the value tables of the parsers registered at indexes 189,
 * 191 and 192. Other components are classified by token type alone. A component may be added to
 * several lists, or to none.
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
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

import java.util.Iterator;

/**
 * Expands the "outline" shorthand into outline-color, outline-style and outline-width.
 */
public class OutlineProperty extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "outline";
	}

	@Override
	public int getPriority()
	{
		return 188;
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
		// The casts assume the slots at 189 and 191 hold a ParserBase and the slot at 192 holds a
		// KeywordValueParser. Any other parser type there throws ClassCastException before any
		// component is read.
		KeywordMap<Value> colorMap = ((ParserBase) styleSheet.getPropertyParser(189)).getValueTable();
		KeywordMap<Value> textStyleMap = ((ParserBase) styleSheet.getPropertyParser(191)).getValueTable();
		KeywordMap<Value> widthMap = ((KeywordValueParser) styleSheet.getPropertyParser(192)).getValueTable();
		// Each list collects the components for one longhand and stays empty when nothing in the
		// shorthand matches it.
		List<ComponentValue> colorValue = new List<ComponentValue>();
		List<ComponentValue> styleValue = new List<ComponentValue>();
		List<ComponentValue> widthValue = new List<ComponentValue>();
		Iterator<ComponentValue> iterator = ComponentValueSplitter.split(component).iterator();
		try
		{
			while (iterator.hasNext())
			{
				ComponentValue value = iterator.next();

				// Routing depends only on the numeric token type, and tokens of a type with no
				// case here are dropped without error.
				switch (value.getTokenType())
				{
					case 35:
					{
						String key = StringHelper.normalize(value.getText());

						// The tests here are independent ifs, not else-ifs, so a keyword found in
						// several tables is added to each list. invert is added to the color list
						// explicitly and can be added twice if the color table also holds it.
						if ("invert".equals(key))
						{
							colorValue.addItem(value);
						}

						if (colorMap.get(key) != null)
						{
							colorValue.addItem(value);
						}

						if (textStyleMap.get(key) != null)
						{
							styleValue.addItem(value);
						}

						if (widthMap.get(key) != null)
						{
							widthValue.addItem(value);
						}
						break;
					}
					case 27:
					{
						colorValue.addItem(value);
						break;
					}
					// Token type 12 is added to all three lists at once, unlike every other case,
					// which feeds a single list.
					case 12:
					{
						colorValue.addItem(value);
						styleValue.addItem(value);
						widthValue.addItem(value);
						break;
					}
					// The eleven token types from 13 through 23 feed only the width list.
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					{
						widthValue.addItem(value);
						break;
					}
				}
			}
		}
		finally
		{
			// The finally block disposes the iterator only when it implements IDisposable, and it
			// runs even if an exception escapes the loop.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// Writes happen after the loop in color, style, width order, each with the caller's
		// importance flag, even when a list is empty.
		writeLonghand(output, "outline-color", colorValue, important);
		writeLonghand(output, "outline-style", styleValue, important);
		writeLonghand(output, "outline-width", widthValue, important);
	}
}
