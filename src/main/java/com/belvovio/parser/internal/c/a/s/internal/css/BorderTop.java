/*
 * Expands the border-top shorthand into its three longhands: color, style and width. The value is
 * split into pieces, and each piece is sorted by token type into one or more candidate lists.
 * Keyword tokens are checked against the keyword tables of the parsers registered under ids 59, 62
 * and 63. A longhand left with no pieces gets a synthetic initial component. The three longhands
 * are then written in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.syntax.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BorderTop extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "border-top";
	}

	@Override
	public int getPriority()
	{
		return 58;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public void writeProperty(CssStyleSheet stylesheet, DeclarationBlock output, ComponentValue component, boolean append)
	{
		// These three tables decide which longhand lists a keyword token may join. The width
		// parser is cast to KeywordValueParser and the other two to ParserBase.
		KeywordMap colorProperties = ((ParserBase) stylesheet.getParser(59)).getValueTable();
		KeywordMap styleProperties = ((ParserBase) stylesheet.getParser(62)).getValueTable();
		KeywordMap widthProperties = ((KeywordValueParser) stylesheet.getParser(63)).getValueTable();
		List<ComponentValue> colorComponents = new List<ComponentValue>();
		List<ComponentValue> styleComponents = new List<ComponentValue>();
		List<ComponentValue> widthComponents = new List<ComponentValue>();
		// sort each component into the longhand lists it may belong to
		Iterator iterator = ComponentValueSplitter.split(component).iterator();
		try
		{
			while (iterator.hasNext())
			{
				ComponentValue current = (ComponentValue) iterator.next();
				// The token type picks the target lists. One piece may land in several lists,
				// leaving each longhand parser to judge it.
				switch (current.getType())
				{
					// Type 12 is added to all three lists.
					case 12:
						colorComponents.addItem(current);
						styleComponents.addItem(current);
						widthComponents.addItem(current);
						break;
					// Types 13 through 23 feed only the width list.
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
						widthComponents.addItem(current);
						break;
					// Type 27 feeds only the color list.
					case 27:
						colorComponents.addItem(current);
						break;
					// A keyword joins every list whose table knows it. A keyword found in no table
					// is dropped without error.
					case 35:
						String keyword = StringHelper.toText(current.getText());
						if (colorProperties.get(keyword) != null)
						{
							colorComponents.addItem(current);
						}
						if (styleProperties.get(keyword) != null)
						{
							styleComponents.addItem(current);
						}
						if (widthProperties.get(keyword) != null)
						{
							widthComponents.addItem(current);
						}
						break;
					// Pieces of any other type are ignored.
					default:
						break;
				}
			}
		}
		finally
		{
			// This runs in finally, so the iterator is disposed even if sorting throws. It is
			// disposed only when it implements IDisposable.
			if (TypeHelper.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Each empty list gets an initial component so all three longhands are still written. If
		// only a style keyword matched, color and width both receive initial.
		if (colorComponents.size() == 0)
		{
			colorComponents.addItem(ComponentValueSplitter.createComponent(null, "initial"));
		}
		if (styleComponents.size() == 0)
		{
			styleComponents.addItem(ComponentValueSplitter.createComponent(null, "initial"));
		}
		if (widthComponents.size() == 0)
		{
			widthComponents.addItem(ComponentValueSplitter.createComponent(null, "initial"));
		}
		// The order is always color, style, width, and all three share the caller's append flag.
		writeValue(output, "border-top-color", colorComponents, append);
		writeValue(output, "border-top-style", styleComponents, append);
		writeValue(output, "border-top-width", widthComponents, append);
	}
}
