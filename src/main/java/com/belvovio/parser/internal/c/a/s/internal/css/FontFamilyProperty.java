/*
 * Parses font-family into a ValueList of family names. parse follows the component chain through
 * getNext from the given value. It joins consecutive type 35 words into one space-separated name
 * and takes each type 36 string as a name of its own. A type 0 component closes the word name in
 * progress, and any type other than 0, 12, 35 or 36 raises an exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParserBaseRef;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class FontFamilyProperty extends ReferenceParser
{
    @Override
	public String getName()
	{
		return "font-family";
	}

    @Override
	public int getId()
	{
		return 114;
	}

    @Override
	public boolean isInherited()
	{
		return true;
	}

    @Override
	public Value getInitialValue()
	{
		// Each call builds a new empty list, so callers do not share one initial value object.
		return new ValueList();
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		// parse is overridden here and does not consult a keyword table.
		return null;
	}

    @Override
	public Value parse(ComponentValue value, ParserBaseRef baseRef)
	{
		List<Value> list = new List<Value>();
		TextBuilder2 current = new TextBuilder2();
		while (true)
		{
			switch (value.getType())
			{
				// A type 0 component flushes the pending words as one name and starts a fresh
				// builder. Two type 0 components in a row add nothing.
				case 0:
				{
					if (current.getLength() != 0)
					{
						list.addItem(KeywordValue.ofString(current.toString()));
						current = new TextBuilder2();
					}

					break;
				}

				case 35:
					// consecutive words form one family name
					if (current.getLength() != 0)
						current.append(" ").append(value.getStringValue());
					else
						current.append(value.getStringValue());
					break;

				case 36:
					list.addItem(KeywordValue.ofString(value.getStringValue()));
					break;

				// A type 12 component ends parsing at once and returns the converter constant,
				// discarding any names gathered so far.
				case 12:
					return CssKeywordConstants.converter;

				default:
					throw createException(value.getType());
			}

			value = value.getNext();
			if (value == null)
				break;
		}

		// The last word name has no type 0 component after it, so it is flushed here. For words A
		// B, then type 0, then word C, the result is ["A B", "C"].
		if (current.getLength() != 0)
		{
			list.addItem(KeywordValue.ofString(current.toString()));
		}

		return new ValueList(list);
	}
}
