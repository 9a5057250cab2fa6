/*
 * Expands the border-left shorthand into border-left-color, border-left-style and
 * border-left-width. writeProperty sorts each split component by its type into one or more of
 * three lists, and classifies plain words with the keyword tables of the top-side properties. It
 * then fills any empty list with an "initial" string and writes each list through writeValueList.
 * A component whose type matches no case is dropped without error.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValueSplitter;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParserBaseRef;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReadOnlyValueParser;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class BorderLeftProperty extends ReadOnlyValueParser
{
	@Override
	public String getName()
	{
		return "border-left";
	}

	@Override
	public int getId()
	{
		return 47;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public void writeProperty(ParserBaseRef parser, DeclarationBlock declaration, ComponentValue component, boolean important)
	{
		// keyword tables of border-top-color, border-top-style and border-top-width
		KeywordMap colors = ((ParserBase) parser.getParser(59)).getValueTable();
		KeywordMap styles = ((ParserBase) parser.getParser(62)).getValueTable();
		KeywordMap widths = ((KeywordValueParser) parser.getParser(63)).getValueTable();
		List<ComponentValue> colorValues = new List<ComponentValue>();
		List<ComponentValue> styleValues = new List<ComponentValue>();
		List<ComponentValue> widthValues = new List<ComponentValue>();

		boolean isNone = false;
		Iterator iterator = ComponentValueSplitter.toList(component).iterator();
		try
		{
			while (iterator.hasNext())
			{
				ComponentValue group = (ComponentValue) iterator.next();
				// Type 12 components go to all three lists. Types 13 to 23 go only to width and
				// type 27 only to color. Type 35 words are tested against each table in turn.
				switch (group.getType())
				{
					case 12:
						colorValues.addItem(group);
						styleValues.addItem(group);
						widthValues.addItem(group);
						break;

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
						widthValues.addItem(group);
						break;

					case 27:
						colorValues.addItem(group);
						break;

					case 35:
					{
						// Lowercasing makes the table lookups case-insensitive. A word found in
						// more than one table is added to each matching list.
						String custom = StringHelper.toLowerCase(group.getStringValue());

						if (colors.get(custom) != null)
							colorValues.addItem(group);

						if (styles.get(custom) != null)
						{
							styleValues.addItem(group);
							if ("none".equals(custom))
								isNone = true;
						}

						if (widths.get(custom) != null)
							widthValues.addItem(group);
					}
					break;
				}
			}
		}
		finally
		{
			// The iterator is disposed in the finally block, so it is released even when the loop
			// exits by an exception.
			if (TypeChecks.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		// A longhand with no matching component gets the string "initial", so all three longhands
		// are always written. For example, when only width components were found, color and style
		// are both written as "initial".
		if (colorValues.size() == 0)
			colorValues.addItem(ComponentValueSplitter.createString(null, "initial"));

		if (styleValues.size() == 0)
			styleValues.addItem(ComponentValueSplitter.createString(null, "initial"));

		if (widthValues.size() == 0)
			widthValues.addItem(ComponentValueSplitter.createString(null, "initial"));

		// Each longhand receives its whole list of components, which may hold more than one entry,
		// and writeValueList stores it.
		writeValueList(declaration, "border-left-color", colorValues, important);
		writeValueList(declaration, "border-left-style", styleValues, important);
		writeValueList(declaration, "border-left-width", widthValues, important);
	}
}
