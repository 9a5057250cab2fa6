/*
 * Text item for a recurrence rule backed by a ParameterizedHeader, which it parses from content
 * text and prints back through toString. toPattern turns a builder into a daily, weekly, monthly
 * or yearly RecurrencePattern: the header value picks the kind, a type-specific helper copies
 * offsets, months, days and positions, and applyCommon then adds the end value, interval and week
 * start that all kinds share.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

class RecurrenceBuilder extends TextItemBase2
{
	private ParameterizedHeader recurrence;
	/**
	 * Its four entries are looked up by position, and toPattern maps positions 0 to 3 to daily,
	 * weekly, monthly and yearly.
	 */
	private static final GuidTable typeMap = new GuidTable
			(
					StringDecoder.decode(new byte[]{}),
					StringDecoder.decode(new byte[]{}),
					StringDecoder.decode(new byte[]{}),
					StringDecoder.decode(new byte[]{})
			);

	public ParameterizedHeader getRecurrence()
	{
		return this.recurrence;
	}

	public RecurrenceBuilder()
	{
		super(RECURRENCE_RULE);
		// A fresh builder starts from the header's default value with 1 as the second argument.
		recurrence = new ParameterizedHeader(ParameterizedHeader.DEFAULT_VALUE, 1);
	}

	public RecurrenceBuilder(AttributeCollection attributes, String content)
	{
		super(RECURRENCE_RULE, attributes);
		// parse runs inside the constructor and sets recurrence, so a subclass override of parse
		// executes before that subclass's own fields are initialised.
		parse(content);
	}

	public RecurrenceBuilder(ParameterizedHeader header)
	{
		super(RECURRENCE_RULE);
		recurrence = header;
	}

	@Override
	protected void parse(String content)
	{
		recurrence = new ParameterizedHeader(content);
	}

	@Override
	protected String toText()
	{
		return getRecurrence().toString();
	}

	static RecurrencePattern toPattern(RecurrenceBuilder builder)
	{
		RecurrenceValidator.requireNotNull(builder, StringDecoder.decode(new byte[]{}));
		RecurrenceValidator.requireNotNull(builder, StringDecoder.decode(new byte[]{}));

		// A negative version means no occurrence count and is clamped to 0.
		int occurs = (builder.getRecurrence().getVersion() >= 0) ? builder.getRecurrence().getVersion() : 0;
		String days = joinDays(builder);
		RecurrencePattern pattern = null;
		// An unknown header value gives index -1 and ends in a FormatException, so no partly built
		// pattern is returned.
		switch (typeMap.indexOf(builder.getRecurrence().getValue()))
		{
			case 0:
				pattern = new DailyRecurrencePattern(occurs);
				break;
			case 1:
				pattern = new WeeklyRecurrencePattern(occurs);
				applyWeekly(builder, (WeeklyRecurrencePattern) pattern);
				break;
			case 2:
				pattern = new MonthlyRecurrencePattern();
				pattern.setOccurs(occurs);
				applyMonthly(builder, (MonthlyRecurrencePattern) pattern, days);
				break;
			case 3:
				pattern = new YearlyRecurrencePattern();
				pattern.setOccurs(occurs);
				applyYearly(builder, (YearlyRecurrencePattern) pattern, days);
				break;
			default:
				throw new FormatException(StringDecoder.decode(new byte[]{}));
		}
		applyCommon(builder, pattern);
		return pattern;
	}

	/**
	 * Each setting is copied only when present: the payload value is cloned into until, a
	 * non-negative max age becomes the interval, and a non-empty comment is turned into a
	 * week-start number through LevelCode.
	 */
	private static void applyCommon(RecurrenceBuilder recurrence, RecurrencePattern pattern)
	{
		if (recurrence.getRecurrence().getPayload() != null)
		{
			pattern.setUntil(recurrence.getRecurrence().getPayload().getValue().Clone());
		}
		if (recurrence.getRecurrence().getMaxAge() >= 0)
		{
			pattern.setInterval(recurrence.getRecurrence().getMaxAge());
		}
		if (!StringHelper.isNullOrEmpty(recurrence.getRecurrence().getComment()))
		{
			pattern.setWeekStart(new LevelCode(recurrence.getRecurrence().getComment()).getLevelNumber());
		}
	}

	/**
	 * Later steps overwrite earlier ones, so an explicit start position replaces the one derived
	 * from the first day entry.
	 */
	private static void applyYearly(RecurrenceBuilder builder, YearlyRecurrencePattern pattern, String dayValues)
	{
		if (builder.getRecurrence().getStartOffsets() != null && builder.getRecurrence().getStartOffsets().size() > 0)
		{
			pattern.setStartOffset(builder.getRecurrence().getStartOffsets().get_Item(0));
		}
		if (builder.getRecurrence().getStartMonths() != null && builder.getRecurrence().getStartMonths().size() > 0)
		{
			pattern.setStartMonth(builder.getRecurrence().getStartMonths().get_Item(0));
		}
		// dayValues is non-empty only when joinDays found at least one name value, so reading item
		// 0 here cannot run past the list.
		if (builder.getRecurrence().getNameValues() != null && !StringHelper.isNullOrEmpty(dayValues))
		{
			pattern.setStartDay(new LevelCode(dayValues, 0).getLevelNumber());
			int p = builder.getRecurrence().getNameValues().get_Item(0).getLevel();
			// A level of -1 is stored as position 5; any other level is kept, so 2 stays 2.
			pattern.setStartPosition(p == -1 ? 5 : p);
		}
		if (builder.getRecurrence().getStartPositions() != null && builder.getRecurrence().getStartPositions().size() > 0)
		{
			pattern.setStartPosition((builder.getRecurrence().getStartPositions().get_Item(0) == -1) ? 5 : builder.getRecurrence().getStartPositions().get_Item(0));
		}
	}

	private static void applyMonthly(RecurrenceBuilder builder, MonthlyRecurrencePattern pattern, String dayValues)
	{
		if (builder.getRecurrence().getStartOffsets() != null && builder.getRecurrence().getStartOffsets().size() > 0)
		{
			pattern.setStartOffset(builder.getRecurrence().getStartOffsets().get_Item(0));
		}
		if (builder.getRecurrence().getNameValues() != null && !StringHelper.isNullOrEmpty(dayValues))
		{
			pattern.setStartDay(new LevelCode(dayValues, 0).getLevelNumber());
			int p = builder.getRecurrence().getNameValues().get_Item(0).getLevel();
			pattern.setStartPosition(p == -1 ? 5 : p);
		}
		if (builder.getRecurrence().getStartPositions() != null && builder.getRecurrence().getStartPositions().size() > 0)
		{
			pattern.setStartPosition((builder.getRecurrence().getStartPositions().get_Item(0) == -1) ? 5 : builder.getRecurrence().getStartPositions().get_Item(0));
		}
	}

	/**
	 * Each name value's level number becomes one start day, in list order; an empty or missing
	 * list leaves the pattern's days unchanged.
	 */
	private static void applyWeekly(RecurrenceBuilder builder, WeeklyRecurrencePattern pattern)
	{
		if (builder.getRecurrence().getNameValues() != null && builder.getRecurrence().getNameValues().size() > 0)
		{
			List<Integer> list = new List<Integer>();
			for (LevelCode v : builder.getRecurrence().getNameValues())
			{
				list.addItem(v.getLevelNumber());
			}
			pattern.setStartDays(toIntArray(list));
		}
	}

	/**
	 * Unboxes each element into a new array of the same length; a null element would throw
	 * NullPointerException.
	 */
	static int[] toIntArray(List<Integer> list)
	{
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = list.get_Item(i);
		}
		return array;
	}

	/**
	 * Joins the texts of all name values with commas, so entries "A" and "B" give "A,B"; with no
	 * entries the result is the empty string.
	 */
	private static String joinDays(RecurrenceBuilder recurrence)
	{
		String rv;
		if (recurrence.getRecurrence().getNameValues() != null && recurrence.getRecurrence().getNameValues().size() > 0)
		{
			TextBuilder2 sb = new TextBuilder2(recurrence.getRecurrence().getNameValues().get_Item(0).getText());
			for (int i = 1; i < recurrence.getRecurrence().getNameValues().size(); i++)
			{
				sb.append(",");
				sb.append(recurrence.getRecurrence().getNameValues().get_Item(i).getText());
			}
			rv = sb.toString();
		}
		else
		{
			rv = StringHelper.EMPTY;
		}
		return rv;
	}
}
