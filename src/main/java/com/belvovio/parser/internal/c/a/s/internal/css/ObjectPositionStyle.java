/*
 * Handles the non-inherited object-position property: parse gathers a chain of components into a
 * list, and computeValue normalises that list into a horizontal, vertical pair. A missing second
 * value becomes center, and the pair is swapped when its keywords show the vertical one came
 * first. The two side resolvers then turn side keywords into percentages; the default is 50%, 50%.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class ObjectPositionStyle extends KeywordValueParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public ObjectPositionStyle()
	{
	}

	static
	{
		keywords.put("left", CssKeywords.CssKeywordConstants.LEFT);
		keywords.put("center", CssKeywords.CssKeywordConstants.CENTER);
		keywords.put("right", CssKeywords.CssKeywordConstants.RIGHT);
		keywords.put("top", CssKeywords.CssKeywordConstants.TOP);
		keywords.put("bottom", CssKeywords.CssKeywordConstants.BOTTOM);
	}

	@Override
	public String getName()
	{
		return "object-position";
	}

	@Override
	public int getCode()
	{
		return 184;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		ValueList position = new ValueList();
		position.addItem(CssKeywords.CssKeywordConstants.FIFTY_PERCENT);
		position.addItem(CssKeywords.CssKeywordConstants.FIFTY_PERCENT);
		return position;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue root, CssStyleSheet sheet)
	{
		ValueList position = new ValueList();

		// The body runs before any null test, so root must not be null; each sibling is then
		// parsed in order until getNext returns null.
		do
		{
			position.addItem(super.parse(root, sheet));
			root = root.getNext();
		} while (root != null);

		return position;
	}

	@Override
	public Value computeValue(AttachedValue component, CssStyleSheet sheet, String key, DeclarationBlock styleDeclaration, Value ownerX, int rule)
	{
		// ownerX is cast to ValueList, so a value of any other type fails here with
		// ClassCastException.
		List<Value> values = new List<Value>((ValueList)ownerX);
		// A single value is completed with center, so [RIGHT] becomes [RIGHT, CENTER] before the
		// branches below.
		if (values.size() == 1)
		{
			values.addItem(CssKeywords.CssKeywordConstants.CENTER);
		}

		if (isNumericValue(values.get_Item(0)) && isNumericValue(values.get_Item(1)))
		{
			// This test runs before the swap test, so a pair with a horizontal keyword first or a
			// vertical one second keeps its order; [RIGHT, CENTER] resolves to 100%, 50%.
			if ((values.get_Item(0) == CssKeywords.CssKeywordConstants.LEFT) || (values.get_Item(0) == CssKeywords.CssKeywordConstants.RIGHT) || (values.get_Item(1) == CssKeywords.CssKeywordConstants.TOP) || (values.get_Item(1) == CssKeywords.CssKeywordConstants.BOTTOM))
			{
				values.set_Item(0, resolveHorizontalSide(values.get_Item(0)));
				values.set_Item(1, resolveVerticalSide(values.get_Item(1)));
			}
			else if ((values.get_Item(0) == CssKeywords.CssKeywordConstants.TOP) || (values.get_Item(0) == CssKeywords.CssKeywordConstants.BOTTOM) || (values.get_Item(1) == CssKeywords.CssKeywordConstants.LEFT) || (values.get_Item(1) == CssKeywords.CssKeywordConstants.RIGHT))
			{
				// vertical keyword given first: swap the pair
				Value horizontal = resolveHorizontalSide(values.get_Item(1));
				// Both results are computed before either slot is written, so overwriting item 0
				// cannot change what item 1 resolves from; [CENTER, LEFT] becomes 0%, 50%.
				Value vertical = resolveVerticalSide(values.get_Item(0));
				values.set_Item(0, horizontal);
				values.set_Item(1, vertical);
			}
			else
			{
				// Neither order test matched, as with [CENTER, CENTER], so each item is resolved
				// in place, giving 50%, 50%.
				values.set_Item(0, resolveHorizontalSide(values.get_Item(0)));
				values.set_Item(1, resolveVerticalSide(values.get_Item(1)));
			}
		}
		else
		{
			values.set_Item(0, resolveHorizontalSide(values.get_Item(0)));
			values.set_Item(1, resolveVerticalSide(values.get_Item(1)));
		}

		return new ValueList(values);
	}

	/**
	 * When isNumericValue holds for the side, LEFT, CENTER and RIGHT map to 0%, 50% and 100%, and
	 * any other such value raises invalidValue with its CSS text; a side failing that test comes
	 * back as given.
	 */
	private Value resolveHorizontalSide(Value side)
	{
		if (isNumericValue(side))
		{
			if (side == CssKeywords.CssKeywordConstants.LEFT)
			{
				return CssKeywords.CssKeywordConstants.ZERO_PERCENT;
			}

			if (side == CssKeywords.CssKeywordConstants.CENTER)
			{
				return CssKeywords.CssKeywordConstants.FIFTY_PERCENT;
			}

			if (side == CssKeywords.CssKeywordConstants.RIGHT)
			{
				return CssKeywords.CssKeywordConstants.HUNDRED_PERCENT;
			}

			throw ErrorFactory.invalidValue(side.getCssText());
		}

		return side;
	}

	/**
	 * Vertical counterpart: TOP, CENTER and BOTTOM give 0%, 50% and 100% under the same
	 * isNumericValue test, so LEFT passed here raises invalidValue.
	 */
	private Value resolveVerticalSide(Value side)
	{
		if (isNumericValue(side))
		{
			if (side == CssKeywords.CssKeywordConstants.TOP)
			{
				return CssKeywords.CssKeywordConstants.ZERO_PERCENT;
			}

			if (side == CssKeywords.CssKeywordConstants.CENTER)
			{
				return CssKeywords.CssKeywordConstants.FIFTY_PERCENT;
			}

			if (side == CssKeywords.CssKeywordConstants.BOTTOM)
			{
				return CssKeywords.CssKeywordConstants.HUNDRED_PERCENT;
			}

			throw ErrorFactory.invalidValue(side.getCssText());
		}

		return side;
	}
}
