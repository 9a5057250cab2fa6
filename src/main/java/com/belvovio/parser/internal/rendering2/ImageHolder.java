/*
 * Registers a font-family property whose values are runs of type-0 keywords and type-1 values
 * separated by type-7 values. matchFamilyRun measures how many values from a start position form a
 * valid run, and buildFamilyValue turns such a list into family entries, joining consecutive
 * keywords into one space-separated name.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.c.a.w.ref.RefInt;

final class ImageHolder extends StyleProperty2
{
	ImageHolder()
	{
		super("font-family", true, null);
	}

	@Override
	final StyleProperty matchFamilyRun(PaperArgs values, int startVMatch, boolean inlineOnly, boolean lightWeight, RefInt matchCount)
	{
		int stop = 0;
		int invalid = 0;
		// Starts as if a type-7 value came before, so the first value must be type 0 or 1.
		int previousType = 7;

		matchCount.set(0);

		// A type 0 may be followed by 0 or 7, and a type 1 only by 7; any other type there ends
		// the run. After a type 7 only 0 or 1 is allowed, and anything else fails the whole match.
		for (int index = startVMatch; (index < values.getCount()) && (stop == 0) && (invalid == 0); index++)
		{
			PaperNameValue value = values.get(index);
			switch (previousType)
			{
			case 7:
				if ((value.getValueType() == 1) || (value.getValueType() == 0))
					matchCount.set(matchCount.get() + 1);
				else
					invalid = 1;
				break;
			case 0:
				if ((value.getValueType() != 0) && (value.getValueType() != 7))
					stop = 1;
				else
					matchCount.set(matchCount.get() + 1);
				break;
			case 1:
				if (value.getValueType() == 7)
					matchCount.set(matchCount.get() + 1);
				else
					stop = 1;
			}

			previousType = value.getValueType();
		}

		// The run must not end on a type-7 value: [1,7,0,0,5] counts 4, stops at the 5 and returns
		// those four, while [0,7] counts 2 but ends on 7, so it yields null and a count of 0.
		if ((matchCount.get() != 0) && (invalid == 0) && (previousType != 7))
			return createProperty(values.range(startVMatch, matchCount.get()), inlineOnly, lightWeight);

		matchCount.set(0);

		return null;
	}

	@Override
	protected final PageSetupBase buildFamilyValue(PaperArgs values, boolean option)
	{
		PaperArgs result = new PaperArgs();
		int valid = 1;
		int previousType = 7;
		// Collects consecutive keyword texts; it is emptied each time a type-7 value closes a
		// name.
		String name = "";

		for (int index = 0; (index < values.getCount()) && (valid != 0); index++)
		{
			PaperNameValue value = values.get(index);
			switch (previousType)
			{
			case 7:
				if (value.getValueType() == 1)
					result.add(value);
				else if (value.getValueType() == 0)
					name = ((CssKeyword)value).getValue();
				else
					valid = 0;
				break;
			case 0:
				if (value.getValueType() == 0)
				{
					if (!MessageFormatter.areEqual(name, ""))
						name = MessageFormatter.concat(name, " ");
					name = MessageFormatter.concat(name, ((CssKeyword)value).getValue());
				}
				else if (value.getValueType() == 7)
				{
					MessageFormatter.areEqual(name, "");
					// A multi-word name such as Big Serif becomes a raw value, while a single word
					// stays a keyword.
					result.add(name.contains(" ") ? new CssRawValue(name) : new CssKeyword(name));
					name = "";
				}
				else
				{
					valid = 0;
				}

				break;
			case 1:
				// A type-1 value must be followed by a type-7 value, otherwise the whole list is
				// rejected.
				valid = value.getValueType() == 7 ? 1 : 0;
			}

			previousType = value.getValueType();
		}

		// A trailing name with no closing type-7 value is parsed and added here; an empty input
		// yields an empty wrapper, not null.
		if ((valid != 0) && (!MessageFormatter.areEqual(name, "")))
			result.add(PaperNameValue.parseValue(name));

		return valid != 0 ? new ValueListWrapper(result) : null;
	}
}
