/*
 * Holds one recurrence rule: a frequency code from 1 (secondly) to 7 (yearly), an interval, an end
 * condition (none, until a date, or a count) and BY lists that narrow or expand the dates.
 * applyRuleString fills the rule from text of the form "prefix:KEY=VALUE;KEY=VALUE", toRuleString
 * writes it back, and buildDescription renders readable text. getOccurrences stores the start and
 * range in the startTime, rangeStart and rangeEnd fields, which isFinished, inRange, addIfValid
 * and addBySetPos read, so those fields must be set before any iterate method runs. Each iterate
 * method walks one period at a time and hands each period to an expand chain that fans dates out
 * by month, day, hour, minute and second into a pool. addBySetPos then filters that pool into the
 * result list.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.Calendar2;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.types.RecurKeys;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.util.Canvas;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

import java.util.Date;

/**
 * Recurrence pattern.
 */
public class RecurrenceRule
{
	/**
	 * Builds the text anew on every call, so it always reflects the current settings rather than a
	 * cached string.
	 */
	public final String getFriendlyText()
	{
		return buildDescription();
	}

	/**
	 * Day index from 0 to 6, in the numbering parseWeekStart produces; default 1, which
	 * weekStartPart leaves out of the rule text.
	 */
	private int weekStart = 1;
	/** 
	 * Start of the week.
	 
	*/
	public final int getWeekStart()
	{
		return weekStart;
	}
	/**
	 * No range check here; a value outside 0 to 6 only fails later, when weekDayName throws during
	 * toRuleString.
	 */
	public final void setWeekStart(int value)
	{
		weekStart = value;
	}

	// 1 secondly, 2 minutely, 3 hourly, 4 daily, 5 weekly, 6 monthly, 7 yearly
	private int frequency = 4;
	/** 
	 * Frequency of recurrences.
	 
	*/
	public final int getFrequency()
	{
		return frequency;
	}
	/**
	 * Not validated: a code outside 1 to 7 makes frequencyPart throw, and both switches in
	 * getOccurrences then skip iteration, so only the candidates from collectCandidates reach the
	 * range filter.
	 */
	public final void setFrequency(int value)
	{
		frequency = value;
	}

	/**
	 * Defaults to DateTime.MaxValue, so a rule whose end type is 1 but whose until was never set
	 * behaves as if it had no end date.
	 */
	private DateTime until = DateTime.MaxValue.Clone();
	/**
	 * Always at least 1, because setInterval rejects anything lower and the default is 1.
	 */
	private int interval = 1;
	/** 
	 * Recurrence period.
	 
	*/
	public final int getInterval()
	{
		return interval;
	}
	public final void setInterval(int value)
	{
		// Zero and negative values throw; for example 2 means every second period, which
		// alignToInterval and the iterate steps rely on.
		if (value > 0)
		{
			interval = value;
		}
		else
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}
	}

	/**
	 * Written as a side effect by setCount (2) and setUntilValue (1), so whichever of those was
	 * called last decides how isFinished ends the series.
	 */
	private int endType;
	/** 
	 * The type of termination.
	 * Possible values: 0 - no end, 1 - until date, 2 - count.
	 
	*/
	public final int getEndType()
	{
		return endType;
	}
	public final void setEndType(int value)
	{
		endType = value;
	}

	/**
	 * Zero means no count was ever set; getOccurrences tests count != 0 to decide whether to run
	 * the counting pre-pass.
	 */
	private int count;
	/** 
	 * Recurrence count.
	 
	*/
	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		// Rejects values of 0 or less, then also switches the end type to 2 while leaving any
		// stored until value in place.
		if (value > 0)
		{
			count = value;
			setEndType(2);
		}
		else
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}
	}

	/** 
	 * Recurrence end date.
	 
	*/
	public final Date getUntil()
	{
		return DateTime.toJava(getUntilValue());
	}
	DateTime getUntilValue()
	{
		return until;
	}
	public final void setUntil(Date value)
	{
		DateTime dateTime = DateTime.fromJava(value);
		setUntilValue(dateTime);
	}
	void setUntilValue(DateTime value)
	{
		// Writes the new value into the existing until object through CloneTo instead of replacing
		// the reference, then marks the end type as 1.
		value.CloneTo(until);
		setEndType(1);
	}

	private ByNumberCollection bySecond;
	/** 
	 * Seconds within a minute.
	 
	*/
	public final ByNumberCollection getBySecond()
	{
		// Created on first access, so every getter returns a list and never null, even when called
		// only to check the size.
		if (bySecond == null)
		{
			bySecond = new ByNumberCollection(0, 59, false);
		}
		return bySecond;
	}

	private ByNumberCollection byMinute;
	/** 
	 * Minutes of the hour.
	 
	*/
	public final ByNumberCollection getByMinute()
	{
		if (byMinute == null)
		{
			byMinute = new ByNumberCollection(0, 59, false);
		}
		return byMinute;
	}

	private ByNumberCollection byHour;
	/** 
	 * Hours of the day.
	 
	*/
	public final ByNumberCollection getByHour()
	{
		if (byHour == null)
		{
			byHour = new ByNumberCollection(0, 23, false);
		}
		return byHour;
	}

	private ByNumberCollection byMonth;
	/** 
	 * Months of the year.
	 
	*/
	public final ByNumberCollection getByMonth()
	{
		if (byMonth == null)
		{
			byMonth = new ByNumberCollection(1, 12, false);
		}
		return byMonth;
	}

	private ByDayCollection byDay;
	/** 
	 * Collection of the days of week.
	 
	*/
	public final ByDayCollection getByDay()
	{
		if (byDay == null)
		{
			byDay = new ByDayCollection();
		}
		return byDay;
	}

	private ByNumberCollection bySetPos;
	/** 
	 * Positions within the set of occurrences of an interval.
	 
	*/
	public final ByNumberCollection getBySetPos()
	{
		if (bySetPos == null)
		{
			// The lists built with true (set positions, month days, year days, week numbers) are
			// those whose matchers or addBySetPos also accept negative positions counted back from
			// the end of the period.
			bySetPos = new ByNumberCollection(1, 366, true);
		}
		return bySetPos;
	}

	private ByNumberCollection byMonthDay;
	/** 
	 * Days of the month.
	 
	*/
	public final ByNumberCollection getByMonthDay()
	{
		if (byMonthDay == null)
		{
			byMonthDay = new ByNumberCollection(1, 31, true);
		}
		return byMonthDay;
	}

	private ByNumberCollection byYearDay;
	/** 
	 * Days of the year.
	 
	*/
	public final ByNumberCollection getByYearDay()
	{
		if (byYearDay == null)
		{
			byYearDay = new ByNumberCollection(1, 366, true);
		}
		return byYearDay;
	}

	private ByNumberCollection byWeekNo;
	/** 
	 * Weeks of the year.
	 
	*/
	public final ByNumberCollection getByWeekNo()
	{
		if (byWeekNo == null)
		{
			byWeekNo = new ByNumberCollection(1, 53, true);
		}
		return byWeekNo;
	}

	private DateTime startTime = new DateTime();
	private DateTime rangeStart = new DateTime();
	private DateTime rangeEnd = new DateTime();
	/**
	 * Returns the sorted occurrences that fall inside rangeStart..rangeEnd inclusive;
	 * itemsMaxCount bounds the main pass, whose loops keep adding while the list size is at most
	 * that number.
	 */
	final DateCollection getOccurrences(DateTime startTime, DateTime rangeStart, DateTime rangeEnd, int itemsMaxCount)
	{
		// Runs first so that an invalid combination of lists throws before any shared field is
		// overwritten.
		validateRule();
		// Copied into fields because isFinished, inRange, addIfValid, alignToInterval and
		// addBySetPos read these values instead of taking them as parameters.
		startTime.CloneTo(this.startTime);
		rangeStart.CloneTo(this.rangeStart);
		rangeEnd.CloneTo(this.rangeEnd);

		DateCollection candidates = new DateCollection();
		collectCandidates(startTime.Clone(), rangeStart.Clone(), candidates); 
		// Starting at whichever is later, the series start or the range start, skips periods
		// before the range; for example a start of Jan 1 and a range start of Mar 1 iterate from
		// Mar 1.
		DateTime iterationStart = ((DateTime.op_GreaterThan(this.startTime, this.rangeStart)) ? this.startTime : this.rangeStart).Clone();
		if (getInterval() > 1)
		{
			// Moves the iteration start back onto the interval grid anchored at startTime; for
			// example daily, interval 3, start Jan 1 and Jan 8 gives 7 / 3 * 3 = 6 days, so
			// iteration resumes on Jan 7.
			iterationStart = alignToInterval(iterationStart.Clone());
		}

		// keep the time of day of the start time
		if (TimeSpan.op_Inequality(this.startTime.getTimeOfDay(), iterationStart.getTimeOfDay()))
		{
			// A range start at midnight would otherwise shift every occurrence to midnight; for
			// example a 09:30 start with range start Mar 1 00:00 becomes Mar 1 09:30.
			iterationStart = iterationStart.getDate().add(startTime.getTimeOfDay().Clone()).Clone();
		}

		// With a count, the first count occurrences must be taken from the series start, not the
		// range start, so a pre-pass iterates from startTime with the count as its limit before
		// the range-based pass.
		if (getCount() != 0)
		{
			switch (getFrequency())
			{
				case 1:
				{					
						DateCollection[] tempVar = new DateCollection[] { candidates };
						iterateSecondly(tempVar, this.startTime.Clone(), getCount());
						candidates = tempVar[0];
				}

					break;
				case 2:
				{
						DateCollection[] tempVar2 = new DateCollection[] { candidates };
						iterateMinutely(tempVar2, this.startTime.Clone(), getCount());
						candidates = tempVar2[0];
				}
					break;
				case 3:
				{
						DateCollection[] tempVar3 = new DateCollection[] { candidates };
						iterateHourly(tempVar3, this.startTime.Clone(), getCount());
						candidates = tempVar3[0];
				}
					break;
				case 4:
				{
						DateCollection[] tempVar4 = new DateCollection[] { candidates };
						iterateDaily(tempVar4, this.startTime.Clone(), getCount());
						candidates = tempVar4[0];
				}
					break;
				case 5:
				{
						DateCollection[] tempVar5 = new DateCollection[] { candidates };
						iterateWeekly(tempVar5, this.startTime.Clone(), getCount());
						candidates = tempVar5[0];
				}
					break;
				case 6:
				{
						DateCollection[] tempVar6 = new DateCollection[] { candidates };
						iterateMonthly(tempVar6, this.startTime.Clone(), getCount());
						candidates = tempVar6[0];
				}
					break;
				case 7:
				{
						DateCollection[] tempVar7 = new DateCollection[] { candidates };
						iterateYearly(tempVar7, this.startTime.Clone(), getCount());
						candidates = tempVar7[0];
				}
					break;
			}
			candidates.sort();

			// When even the last counted occurrence lies before the range, the series has ended,
			// so an empty list is returned without running the main pass.
			if ( candidates.size() > 0 && DateTime.op_LessThan(candidates.get_Item(candidates.size() - 1), this.rangeStart))
			{
				return new DateCollection();
			}
		}

		// The main pass appends to the same list, and the add methods skip dates it already holds,
		// so dates from the pre-pass are not doubled.
		switch (getFrequency())
		{
			case 1:
			{
				DateCollection[] tempVar8 = new DateCollection[] { candidates };
				iterateSecondly(tempVar8, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar8[0];
			}
				break;
			case 2:
				DateCollection[] tempVar9 = new DateCollection[] { candidates };
				iterateMinutely(tempVar9, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar9[0];
				break;
			case 3:
				DateCollection[] tempVar10 = new DateCollection[] { candidates };
				iterateHourly(tempVar10, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar10[0];
				break;
			case 4:
				DateCollection[] tempVar11 = new DateCollection[] { candidates };
				iterateDaily(tempVar11, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar11[0];
				break;
			case 5:
				DateCollection[] tempVar12 = new DateCollection[] { candidates };
				iterateWeekly(tempVar12, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar12[0];
				break;
			case 6:
				DateCollection[] tempVar13 = new DateCollection[] { candidates };
				iterateMonthly(tempVar13, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar13[0];
				break;
			case 7:
				DateCollection[] tempVar14 = new DateCollection[] { candidates };
				iterateYearly(tempVar14, iterationStart.Clone(), itemsMaxCount);
				candidates = tempVar14[0];
				break;
		}

		// find appropriate items between range start and range end
		DateCollection result = new DateCollection();
		// Candidates can lie outside the range, because the first occurrence and whole expanded
		// periods are added without a range check, so each is tested here.
		for (DateTime candidate : candidates)
		{
			if (inRange(candidate.Clone()))
			{
				result.addItem(candidate.Clone());
			}
		}
		// Expansion adds dates in the order of the BY lists, not in time order, so the result is
		// sorted once at the end.
		result.sort();

		return result;
	}

	/** 
	 Collects the first occurrences that start at the given date.
	 
	 @param theDate The start date
	 @param intervalEndDate The start of the requested range
	 @param candidateSet The collection that receives the occurrences
	*/
	private void collectCandidates(DateTime theDate, DateTime intervalEndDate, DateCollection candidateSet)
	{
		// Does nothing when the rule is already finished at the series start, for example when the
		// start lies after rangeEnd.
		if (isFinished(startTime.Clone(), candidateSet.size()) == false)
		{
			// Setting startTime to midnight lets the one-period iteration below accept occurrences
			// earlier on the start day, since addIfValid rejects dates before startTime; the
			// finally block restores it.
			theDate.getDate().CloneTo(startTime);

			try
			{
				// Only first-period occurrences on or after the later of the range start and the
				// series start are kept.
				DateTime lastIntervalDate = ((DateTime.op_GreaterThan(intervalEndDate, theDate)) ? intervalEndDate : theDate).Clone();
				// For weekly and monthly rules with weekdays, the start date itself may not be a
				// listed weekday, so one period is expanded instead and its matching dates are
				// collected.
				if ((getFrequency() == 5 || getFrequency() == 6) && getByDay().size() > 0)
				{
					DateCollection secondOccurrence = new DateCollection();
					if (getFrequency() == 5)
					{
						DateCollection[] tempVar = new DateCollection[] { secondOccurrence };
						iterateWeekly(tempVar, theDate.Clone(), 1);
						secondOccurrence = tempVar[0];
					}
					else
					{
						DateCollection[] tempVar2 = new DateCollection[] { secondOccurrence };
						iterateMonthly(tempVar2, theDate.Clone(), 1);
						secondOccurrence = tempVar2[0];
					}

					for (DateTime secondCandidate : secondOccurrence)
					{
						if (DateTime.op_LessThanOrEqual(lastIntervalDate, secondCandidate))
						{
							candidateSet.addItem(secondCandidate.Clone());
						}
					}
				}
				else if (getFrequency() == 7 && getByMonthDay().size() > 0)
				{
					// Yearly rules with month days are handled the same way, expanding one year
					// and keeping dates from lastIntervalDate onward.
					DateCollection poolForSetPos = new DateCollection();
					DateCollection[] tempVar3 = new DateCollection[] { poolForSetPos };
					iterateYearly(tempVar3, theDate.Clone(), 1);
					for (DateTime secondCandidate : tempVar3[0])
					{
						if (DateTime.op_LessThanOrEqual(lastIntervalDate, secondCandidate))
						{
							candidateSet.addItem(secondCandidate.Clone());
						}
					}
				}
				else
				{
					// For all other rules the start date counts as the first occurrence even if
					// the BY lists would not match it.
					candidateSet.addItem(theDate.Clone());
				}

			}
			finally
			{
				// Runs even when an iteration throws, so startTime never stays at the midnight
				// value.
				theDate.CloneTo(startTime);
			}
		}
	}

	private void validateRule()
	{
		// Week numbers are accepted only with the yearly frequency (7).
		if (getByWeekNo().size() > 0 && getFrequency() != 7)
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}

		// A set-position list needs at least one other BY list, because set positions pick from
		// the pool those lists build.
		if (getBySetPos().size() > 0 && getByMinute().size() == 0 && getBySecond().size() == 0
				&& getByHour().size() == 0 && getByDay().size() == 0 && getByMonthDay().size() == 0
				&& getByWeekNo().size() == 0 && getByMonth().size() == 0 && getByYearDay().size() == 0)
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}

		// numbered days are only allowed for monthly and yearly rules
		if (getFrequency() != 7 && getFrequency() != 6)
		{
			// Numbered weekdays, for example the second of a weekday, only make sense within a
			// month or year, so any non-zero occurrence throws for frequencies other than 6 and 7.
			for (ByDay day : getByDay())
			{
				if (day.getNthOccurrence() != 0)
				{
					throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
				}
			}
		}
	}

	/**
	 * Fills one template with fourteen parts in a fixed order; each part returns an empty string
	 * when its value is the default or its list is empty, so those keys are left out.
	 */
	final String toRuleString()
	{
		return StringHelper.format(zbno.a(new byte[]{}), new Object[]{frequencyPart(), weekStartPart(),
			countPart(), untilPart(), intervalPart(), joinNumbers(getByMonth(), zbno.a(new byte[]{})),
			joinNumbers(getByWeekNo(), zbno.a(new byte[]{})), joinNumbers(getByYearDay(), zbno.a(new byte[]{})),
			joinNumbers(getByMonthDay(), zbno.a(new byte[]{})), byDayPart(), joinNumbers(getByHour(), zbno.a(new byte[]{})),
			joinNumbers(getByMinute(), zbno.a(new byte[]{})), joinNumbers(getBySecond(), zbno.a(new byte[]{})),
			joinNumbers(getBySetPos(), zbno.a(new byte[]{}))});
	}

	static RecurrenceRule parseRule(String rule)
	{
		// Null or empty text yields null, not an empty rule, so callers must check the result.
		if (StringHelper.isNullOrEmpty(rule) == true)
		{
			return null;
		}

		// Starts from the defaults and overlays parsed values; any parse or validation exception
		// passes through to the caller.
		RecurrenceRule result = new RecurrenceRule();
		result.applyRuleString(rule);

		return result;
	}

	private String frequencyPart()
	{
		// Maps codes 1 to 7 to their key text; any other code throws, so toRuleString fails for an
		// invalid frequency.
		switch (getFrequency())
		{
			case 1:
				return zbno.a(new byte[]{});
			case 2:
				return zbno.a(new byte[]{});
			case 3:
				return zbno.a(new byte[]{});
			case 4:
				return zbno.a(new byte[]{});
			case 5:
				return zbno.a(new byte[]{});
			case 6:
				return zbno.a(new byte[]{});
			case 7:
				return zbno.a(new byte[]{});
			default:
				throw new AsposeException(zbno.a(new byte[]{}));
		}
	}

	private String weekStartPart()
	{
		return (getWeekStart() == 1)  ? "" : StringHelper.concat(new String[]{zbno.a(new byte[]{}), weekDayName(getWeekStart())});
	}

	private String countPart()
	{
		// Emitted only for end type 2 and untilPart only for end type 1, so the text never holds
		// both, matching the check in parseEnd.
		return (getEndType() == 2) ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{zbno.a(new byte[]{}), IntConverter.formatInt(getCount())}) : "";
	}

	private String untilPart()
	{
		return (getEndType() == 1) ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{zbno.a(new byte[]{}), getUntilValue().Clone()}) : "";
	}

	private String intervalPart()
	{
		// The default interval of 1 is left out, which matches applyRuleString falling back to 1
		// when the key is absent.
		return (getInterval() != 1) ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{zbno.a(new byte[]{}), IntConverter.formatInt(getInterval())}) : "";
	}

	/**
	 * Builds the key prefix from a template with ";", the key and "=", then on each step formats
	 * the running text, the number and a separator that is "," for every item except the last; an
	 * empty list yields "".
	 */
	private String joinNumbers(ByNumberCollection values, String dataKey)
	{
		if (values.size() > 0)
		{
			String outputStringTemplate = zbno.a(new byte[]{});
			outputStringTemplate = StringHelper.format(outputStringTemplate, new Object[]{";", dataKey, "="});
			String result = outputStringTemplate;
			for (int i = 0; i < values.size(); i++)
			{
				result = StringHelper.format(zbno.a(new byte[]{}), new Object[]{result, IntConverter.formatInt(values.get_Item(i).intValue()), (i + 1 == values.size()) ? "" : ","});
			}
			return result;
		}
		return "";
	}

	private String byDayPart()
	{
		if (getByDay().size() > 0)
		{
			TextBuilder2 builder = new TextBuilder2(zbno.a(new byte[]{}));
			for (int i = 0; i < getByDay().size(); i++)
			{
				// Each weekday entry is its occurrence number (left out when 0, meaning every
				// occurrence), then the day name, then a comma unless it is the last entry.
				builder.append(StringHelper.concat(new String[]{getByDay().get_Item(i).getNthOccurrence() == 0 ? "" :
					IntConverter.formatInt(getByDay().get_Item(i).getNthOccurrence()),
					weekDayName(getByDay().get_Item(i).getDayOfWeek()), (i + 1 == getByDay().size()) ? "" : ","}));
			}
			return builder.toString();
		}

		return "";
	}

	static String weekDayName(int day)
	{
		// Accepts only 0 to 6, the same numbering parseWeekStart returns; any other index throws.
		switch (day)
		{
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return "";
			case 4:
				return "";
			case 5:
				return "";
			case 6:
				return "";
			default:
				throw new AsposeException(zbno.a(new byte[]{}));
		}
	}

	private void parseEnd(String[] ruleParts)
	{
		String count = RuleParts.get(ruleParts, zbno.a(new byte[]{}));
		String until = RuleParts.get(ruleParts, zbno.a(new byte[]{}));
		// COUNT and UNTIL cannot be used together
		if (until != null && count != null)
		{
			throw new AsposeException(zbno.a(new byte[]{}));
		}

		if (count != null)
		{
			// setCount throws for values of 0 or less, and a non-numeric count throws from
			// stringToInt32.
			setCount(ValueConverter.stringToInt32(count));
			setEndType(2);
		}
		else if (until != null)
		{
			setUntilValue(RuleParts.parseUntil(StringHelper.replace(until, "", "")).Clone());
			setEndType(1);
		}
		else
		{
			// With neither key present the series has no end and is bounded only by rangeEnd in
			// isFinished.
			setEndType(0);
		}
	}

	private int parseFrequency(String[] ruleParts)
	{
		String frequencyString = RuleParts.get(ruleParts, zbno.a(new byte[]{}));

		// Key table indices 0 to 6 map to frequency codes 1 to 7; any other index throws, and the
		// message quotes the offending text.
		switch (keyTable.getKeyIndex(frequencyString))
		{
			case 0:
				return 1;

			case 1:
				return 2;

			case 2:
				return 3;

			case 3:
				return 4;

			case 4:
				return 5;

			case 5:
				return 6;

			case 6:
				return 7;
			default:
				throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}),
					new Object[]{zbno.a(new byte[]{}), frequencyString, "'"}));
		}
	}

	private int parseWeekStart(String outlookPrefixedDay)
	{
		// A missing week-start value falls back to day 1, the field's default.
		if (StringHelper.isNullOrEmpty(outlookPrefixedDay) == true)
		{
			return 1;
		}

		// Key table indices 7 to 13 map to day indices 0 to 6; parseByPart also uses this method
		// to read the day suffix of weekday entries.
		switch (keyTable.getKeyIndex(outlookPrefixedDay))
		{
			case 7:
				return 0;
			case 8:
				return 1;
			case 9:
				return 2;
			case 10:
				return 3;
			case 11:
				return 4;
			case 12:
				return 5;
			case 13:
				return 6;
			default:
				throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}),
					new Object[]{zbno.a(new byte[]{}), outlookPrefixedDay, "'"}));
		}
	}

	private void applyRuleString(String ruleString)
	{
		// Order matters only in that splitting and key validation happen first; each setter below
		// validates its own value, so a bad interval or count throws from here.
		String[] ruleParts = splitRule(ruleString);
		parseEnd(ruleParts);
		setFrequency(parseFrequency(ruleParts));
		// if interval does not exists, then use default value (1)
		String intervalFromRuleParts = RuleParts.get(ruleParts, zbno.a(new byte[]{}));
		// A missing interval resets to 1, so a reused instance does not keep an earlier interval.
		setInterval((intervalFromRuleParts != null) ? ValueConverter.stringToInt32(intervalFromRuleParts) : 1);
		setWeekStart(parseWeekStart(RuleParts.get(ruleParts, zbno.a(new byte[]{}))));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
		parseByPart(ruleParts, zbno.a(new byte[]{}));
	}

	private String[] splitRule(String ruleString)
	{
		// Text without ":" is rejected before splitting.
		if ((StringHelper.indexOf(ruleString, ":", ((short)4)) > -1) == false)
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}

		String[] parts = StringHelper.split(ruleString, ':');
		// Exactly one ":" is allowed, with non-blank text after it, so a second colon anywhere
		// makes the rule invalid.
		if ((parts.length != 2) || "".equals(StringHelper.trim(parts[1])))
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}

		// Every ";" piece must pass validatePart; one bad piece rejects the whole rule.
		String[] result = StringHelper.split(parts[1],';');
		String[] tempArr=result;
		for (String part : tempArr)
		{
			validatePart(part);
		}

		return result;
	}

	/**
	 * validatePart compares raw key text against this list with containsItem, so no trimming or
	 * case folding is applied to keys.
	 */
	private static final List<String> validKeys = new List<String>(Array.toGenericList(new String[]{}));

	private static void validatePart(String part)
	{
		// Each piece must split into exactly a key and a value; a piece without "=", or with a
		// second "=", throws.
		String[] vp = StringHelper.split(part,'=');
		if (vp.length != 2)
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}
		// An empty value throws even when the key is known.
		if ("".equals(vp[1]))
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{}));
		}
		if ((validKeys.containsItem(vp[0]) == false))
		{
			throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}), new Object[]{zbno.a(new byte[]{}), StringHelper.split(part,'=')[0],
				"'"}));
		}
	}

	/**
	 * Lookup table shared by the parsers: by the switches that read it, indices 0 to 6 are
	 * frequencies, 7 to 13 weekdays and 14 to 22 the BY keys.
	 */
	private static final RecurKeys keyTable = new RecurKeys(zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), "", "", "", "", "", "", "",
		zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}),
		zbno.a(new byte[]{}),
		zbno.a(new byte[]{}),
		zbno.a(new byte[]{}),
		zbno.a(new byte[]{}),
		zbno.a(new byte[]{}), zbno.a(new byte[]{}));

	private void parseByPart(String[] ruleParts, String rfcKey)
	{
		String ruleValue = RuleParts.get(ruleParts, rfcKey);

		// An absent key leaves that list untouched, so lists filled earlier keep their values.
		if (ruleValue == null)
		{
			return;
		}

		String[] byValues = StringHelper.split(ruleValue,',');
		for (String byPart : byValues)
		{
			int value;

			try
			{
				// For the key compared here the last two characters (the day) are stripped before
				// parsing, so an entry of a number plus a two-character day parses as that number,
				// and a bare day parses as 0, meaning every occurrence.
				if ((zbno.a(new byte[]{})).equals(rfcKey) == false)
				{
					value = ValueConverter.stringToInt32(byPart);

				}
				else
				{
					value = ValueConverter.stringToInt32("".equals(StringHelper.substring(byPart,0,byPart.length() - 2)) ? "0" :
						StringHelper.substring(byPart,0,byPart.length() - 2));

				}
			}
			catch (FormatException ex)
			{
				throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}),
					new Object[]{zbno.a(new byte[]{}), rfcKey, "=", ruleValue, "'"}));
			}

			// The message fragment is built before the add so that a failure in the add can name
			// the single offending item.
			String tempStr = StringHelper.format(zbno.a(new byte[]{}), new Object[]{zbno.a(new byte[]{}), rfcKey,
				zbno.a(new byte[]{}), byPart, "'"});
			try
			{
				// The index decides which list receives the value; an index that matches no case
				// is ignored without error.
				switch (keyTable.getKeyIndex(rfcKey))
				{
					case 22:
						// The last two characters are resolved to a day index through
						// parseWeekStart, so an unknown day also ends in the catch below.
						getByDay().add(new ByDay(value, parseWeekStart(StringHelper.substringFrom(byPart,byPart.length() - 2))));
						break;
					case 16:
						getByHour().add(value);
						break;
					case 15:
						getByMinute().add(value);
						break;
					case 17:
						getByMonth().add(value);
						break;
					case 19:
						getByMonthDay().add(value);
						break;
					case 14:
						getBySecond().add(value);
						break;
					case 18:
						getBySetPos().add(value);
						break;
					case 21:
						getByWeekNo().add(value);
						break;
					case 20:
						getByYearDay().add(value);
						break;
				}
			}
			catch (RuntimeException ae)
			{
				// Any runtime exception from adding is rethrown with its own message followed by
				// the item fragment.
				throw new AsposeException(StringHelper.format(zbno.a(new byte[]{}),
					new Object[]{ae.getMessage(), tempStr}));
			}
		}
	}

	private void addIfValid(DateCollection[] candidates, DateTime candidate)
	{
		// With set positions, the pool must hold every matching date so that positions count
		// correctly; the start, end and range checks are applied later in addBySetPos.
		if (getBySetPos().size() > 0)
		{
			if (matchesAll(candidate.Clone()) && (candidates[0].containsItem(candidate.Clone()) == false))
			{
				candidates[0].addItem(candidate.Clone());
			}
		}
		else
		{
			// Without set positions, the date must not precede startTime, the rule must not be
			// finished for it, all BY lists must match, and it must not already be in the list.
			if (DateTime.op_GreaterThanOrEqual(candidate, startTime) && (isFinished(candidate.Clone(),
						candidates[0].size()) == false) && matchesAll(candidate.Clone()) && (candidates[0].containsItem(candidate.Clone()) == false))
			{
				candidates[0].addItem(candidate.Clone());
			}
		}
	}

	private void addIfValidInterval(DateCollection[] candidates, DateTime candidate)
	{
		// Uses matchesFrequency instead of matchesAll, and skips the finish check when set
		// positions exist, for the same pool reason as addIfValid.
		if ((isFinished(candidate.Clone(), candidates[0].size()) == false || getBySetPos().size() > 0) && matchesFrequency(candidate.Clone()) && (candidates[0].containsItem(candidate.Clone()) == false))
			candidates[0].addItem(candidate.Clone());
	}

	private boolean matchesFrequency(DateTime candidate)
	{
		// Each frequency checks only the lists no finer than itself; finer lists are applied by
		// expansion, for example daily checks month, week, year day, month day and weekday but not
		// hour, minute or second.
		switch (getFrequency())
		{
			case 1:
				return matchesAll(candidate.Clone());
			case 2:
				return matchesByMonth(candidate.Clone())
						&& matchesByWeekNo(candidate.Clone()) && matchesByYearDay(candidate.Clone())
						&& matchesByMonthDay(candidate.Clone()) && matchesByDay(candidate.Clone())
						&& matchesByHour(candidate.Clone()) && matchesByMinute(candidate.Clone());
			case 3:
				return matchesByMonth(candidate.Clone())
						&& matchesByWeekNo(candidate.Clone()) && matchesByYearDay(candidate.Clone())
						&& matchesByMonthDay(candidate.Clone()) && matchesByDay(candidate.Clone())
						&& matchesByHour(candidate.Clone());
			case 4:
				return matchesByMonth(candidate.Clone())
						&& matchesByWeekNo(candidate.Clone()) && matchesByYearDay(candidate.Clone())
						&& matchesByMonthDay(candidate.Clone()) && matchesByDay(candidate.Clone());
			case 5:
				return matchesByMonth(candidate.Clone())
						&& matchesByWeekNo(candidate.Clone()) && matchesByYearDay(candidate.Clone())
						&& matchesByMonthDay(candidate.Clone());
			case 6:
				return matchesByMonth(candidate.Clone())
						&& matchesByWeekNo(candidate.Clone()) && matchesByYearDay(candidate.Clone());
			case 7:
				// Yearly checks only week numbers here, because months, days and weekdays are
				// placed by expandYearly.
				return matchesByWeekNo(candidate.Clone());
			default:
				return matchesAll(candidate.Clone());
		}
	}

	private DateTime alignToInterval(DateTime alignCandidate)
	{
		switch (getFrequency())
		{
			case 1:
			{
					// Each branch truncates the distance from startTime down to a multiple of the
					// interval and adds it to startTime; a zero result returns startTime itself.
					int seconds = (alignCandidate.subtract(startTime.Clone()).getSeconds() / getInterval()) *
						getInterval();
					return (seconds == 0) ? startTime : startTime.addSeconds(seconds);
			}
			case 2:
			{
					int minutes = (alignCandidate.subtract(startTime.Clone()).getMinutes() / getInterval()) *
						getInterval();
					return (minutes == 0) ? startTime : startTime.addMinutes(minutes);
			}
			case 3:
			{
					int hours = (alignCandidate.subtract(startTime.Clone()).getHours() / getInterval()) *
						getInterval();
					return (hours == 0) ? startTime : startTime.addHours(hours);
			}
			case 4:
			{
					int days = (alignCandidate.subtract(startTime.Clone()).getDays() / getInterval()) *
						getInterval();
					return (days == 0) ? startTime : startTime.addDays(days);
			}
			case 5:
			{
					Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();
					// The week count is the total days, rounded, divided by 7 and truncated to a
					// multiple of the interval; for example 20 days with interval 2 gives 20 / 7 =
					// 2, so 2 weeks.
					int weeks = TypeHelper.roundToPrecision(Double.valueOf(alignCandidate.subtract(startTime.Clone()).getTotalDays()), 14) / 7 / getInterval() * getInterval();
					return (weeks == 0) ? startTime : calendar.addWeeks(startTime.Clone(), weeks);
			}
			case 6:
			{
					// Months are counted across years; for example start Jan, candidate Aug of the
					// same year and interval 3 gives 7 / 3 * 3 = 6, so July.
					int months = ((alignCandidate.getYear() - startTime.getYear()) * 12 + alignCandidate.getMonth() -
						startTime.getMonth()) / getInterval() * getInterval();
					return (months == 0) ? startTime : startTime.addMonths(months);
			}
			case 7:
			{
					// Whole years only; start 2020, candidate 2025 and interval 2 gives 5 / 2 * 2
					// = 4 years.
					int years = (alignCandidate.getYear() - startTime.getYear()) / getInterval() * getInterval();
					return (years == 0) ? startTime : startTime.addYears(years);
			}
			default:
				return startTime;
		}
	}

	private void iterateSecondly(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// Each second is tested on its own with addIfValid; no pool is built, so set positions do
		// not group dates here.
		while (isFinished(candidate.Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			addIfValid(candidates, candidate.Clone());
			candidate = candidate.addSeconds(getInterval()).Clone();
		}
	}

	/**
	 * Each minute step expands into a pool of seconds, and addBySetPos then chooses from that
	 * one-minute pool, so set positions count within a minute.
	 */
	private void iterateMinutely(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// the end check uses the candidate with seconds truncated
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? new DateTime(candidate.getYear(), candidate.getMonth(), candidate.getDay(), candidate.getHour(), candidate.getMinute(), 0)
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			// A fresh pool for each period keeps set positions relative to that period only.
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			expandBySecond(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			candidate = candidate.addMinutes(getInterval()).Clone();
		}
	}

	private void iterateHourly(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// the end check uses the candidate with minutes and seconds truncated
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? new DateTime(candidate.getYear(), candidate.getMonth(), candidate.getDay(), candidate.getHour(), 0, 0)
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			// Each hour's pool is filled by expandByMinute, which also applies the second list.
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			expandByMinute(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			candidate = candidate.addHours(getInterval()).Clone();
		}
	}

	private void iterateDaily(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// the end check uses the candidate with hours, minutes and seconds truncated
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? new DateTime(candidate.getYear(), candidate.getMonth(), candidate.getDay(), 0, 0, 0)
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			// Each day's pool runs through the hour, minute and second expansions.
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			expandByHour(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			candidate = candidate.addDays(getInterval()).Clone();
		}
	}

	private void iterateWeekly(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// The culture's calendar is read once and used for every week step of this call.
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();

		// the end check uses the first day of the candidate's week
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? RecurrenceDates.getWeekStart(candidate.Clone(), getWeekStart())
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			// expandByDay places each listed weekday in the candidate's week before the hour,
			// minute and second expansions.
			expandByDay(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			// Writes the advanced date back into candidate, which is a copy received from the
			// caller.
			calendar.addWeeks(candidate.Clone(), getInterval()).CloneTo(candidate);
		}
	}

	private void iterateMonthly(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// The end check uses the first of the candidate's month at midnight, except on the very
		// first step, where candidate equals startTime.
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? new DateTime(candidate.getYear(), candidate.getMonth(), 1, 0, 0, 0)
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			expandByMonthDayAndDay(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			int delta = 0;
			// With no month-day, weekday, hour, minute or second lists, months are skipped while
			// adding (interval + delta) months gives a day-of-month different from the start's, so
			// a series that starts on the 31st advances only to months where the result lands on
			// the 31st.
			while (candidate.addMonths(getInterval() + delta).getDay() != startTime.getDay() && getByMonthDay().size() == 0 && getByDay().size() == 0 && getByHour().size() == 0 && getByMinute().size() == 0 && getBySecond().size() == 0)
			{
				delta++;
			}

			candidate = candidate.addMonths(getInterval() + delta).Clone();
		}
	}

	private void iterateYearly(DateCollection[] candidates, DateTime candidate, int itemsMaxCount)
	{
		// The end check uses Jan 1 of the candidate's year, except on the first step.
		while (isFinished((DateTime.op_Inequality(startTime, candidate)
				? new DateTime(candidate.getYear(), 1, 1, 0, 0, 0)
				: candidate).Clone(), candidates[0].size()) == false && candidates[0].size() <= itemsMaxCount)
		{
			DateCollection poolForSetPos = new DateCollection();
			DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
			expandYearly(tempVar, candidate.Clone());
			poolForSetPos = tempVar[0];

			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			addBySetPos(candidates, tempVar2);
			poolForSetPos = tempVar2[0];

			candidate = candidate.addYears(getInterval()).Clone();
		}
	}

	private boolean isFinished(DateTime candidate, int size)
	{
		// True once the candidate passes rangeEnd, or when an end type is set and reached: end
		// type 0 never ends before rangeEnd, 1 ends after until, 2 ends when the list size reaches
		// the count; for example count 5 with 5 dates gives true.
		return (getEndType() != 2 || size >= getCount())
				&& (getEndType() != 1 || !DateTime.op_LessThanOrEqual(candidate, getUntilValue()))
				&& getEndType() != 0 || DateTime.op_GreaterThan(candidate, rangeEnd);
	}

	private boolean inRange(DateTime candidate)
	{
		// Inclusive at both ends, so dates exactly at rangeStart or rangeEnd are kept.
		return DateTime.op_GreaterThanOrEqual(candidate, rangeStart) && DateTime.op_LessThanOrEqual(candidate, rangeEnd);
	}

	private boolean matchesByMonth(DateTime candidate)
	{
		// An empty list places no restriction; the same holds for each matcher below.
		return (getByMonth().size() <= 0 || getByMonth().containsItem(candidate.getMonth()));
	}

	private boolean matchesByWeekNo(DateTime candidate)
	{
		int weeks = RecurrenceDates.getWeekOfYear(candidate.Clone(), getWeekStart());
		// Negative week numbers count from the year's end: in a 52-week year week 52 also matches
		// -1, since 52 - 52 - 1 = -1.
		return (getByWeekNo().size() <= 0 || getByWeekNo().containsItem(weeks) || getByWeekNo().containsItem(weeks - RecurrenceDates.getWeeksInYear(candidate.getYear(), getWeekStart()) - 1));
	}

	private boolean matchesByYearDay(DateTime candidate)
	{
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();
		// A negative year day counts from the end; day 365 of a 365-day year matches -1.
		return (getByYearDay().size() <= 0 || getByYearDay().containsItem(calendar.getDayOfYear(candidate.Clone())) || getByYearDay().containsItem(calendar.getDayOfYear(candidate.Clone()) - calendar.getDaysInYear(candidate.getYear()) - 1));
	}

	private boolean matchesByMonthDay(DateTime candidate)
	{
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();
		// A negative month day counts from the end; the 30th of a 30-day month matches -1, since
		// 30 - 30 - 1 = -1.
		return (getByMonthDay().size() <= 0 || getByMonthDay().containsItem(candidate.getDay()) || getByMonthDay().containsItem(candidate.getDay() - calendar.getDaysInMonth(candidate.getYear(), candidate.getMonth()) - 1));
	}

	private boolean matchesByDay(DateTime candidate)
	{
		int occurrencesCount = 0;
		int occurrence = 0;
		// For monthly rules the weekday is located within its month; for yearly rules within the
		// month if that month is listed, else within the year; for other frequencies both counts
		// stay 0.
		if (getFrequency() == 6)
		{
			occurrencesCount = RecurrenceDates.countWeeksInMonth(candidate.Clone());
			occurrence = RecurrenceDates.countWeekdayInMonth(candidate.Clone(), candidate.getDayOfWeek());
		}
		if (getFrequency() == 7)
		{
			if (getByMonth().size() > 0 && getByMonth().containsItem(candidate.getMonth()))
			{
				occurrencesCount = RecurrenceDates.countWeeksInMonth(candidate.Clone());
				occurrence = RecurrenceDates.countWeekdayInMonth(candidate.Clone(), candidate.getDayOfWeek());
			}
			else
			{
				occurrencesCount = RecurrenceDates.countWeeksInYear(candidate.Clone());
				occurrence = RecurrenceDates.countWeekdayInYear(candidate.Clone(), candidate.getDayOfWeek());
			}
		}

		return (getByDay().size() <= 0 || getByDay().containsOccurrence(new ByDay(occurrencesCount,
			candidate.getDayOfWeek()), occurrence));
	}

	private boolean matchesByHour(DateTime candidate)
	{
		return (getByHour().size() <= 0 || getByHour().containsItem(candidate.getHour()));
	}

	private boolean matchesByMinute(DateTime candidate)
	{
		return (getByMinute().size() <= 0 || getByMinute().containsItem(candidate.getMinute()));
	}

	private boolean matchesBySecond(DateTime candidate)
	{
		return (getBySecond().size() <= 0 || getBySecond().containsItem(candidate.getSecond()));
	}

	final boolean matchesAll(DateTime candidate)
	{
		// Every BY list must accept the date; used when exact times are being tested, so the hour,
		// minute and second lists also count here.
		return matchesByMonth(candidate.Clone()) && matchesByWeekNo(candidate.Clone()) &&
			   matchesByYearDay(candidate.Clone()) && matchesByMonthDay(candidate.Clone()) &&
			   matchesByDay(candidate.Clone()) && matchesByHour(candidate.Clone()) &&
			   matchesByMinute(candidate.Clone()) && matchesBySecond(candidate.Clone());

	}

	private void expandBySecond(DateCollection[] candidates, DateTime candidate)
	{
		// Listed seconds build exact times that must pass every list; with no second list the date
		// itself is tested at the frequency's level only.
		if (getBySecond().size() > 0)
		{
			for (int bySecond : getBySecond())
			{
				addIfValid(candidates, new DateTime(candidate.getYear(), candidate.getMonth(),
					candidate.getDay(), candidate.getHour(), candidate.getMinute(),
					bySecond));
			}
		}
		else
		{
			addIfValidInterval(candidates, candidate.Clone());
		}
	}

	private void expandByMinute(DateCollection[] candidates, DateTime candidate)
	{
		if (getByMinute().size() > 0)
		{
			// Each listed minute replaces the minute and keeps the second, then the second
			// expansion runs; the hour expansion below works the same way one level up.
			for (int byMinute : getByMinute())
			{
				expandBySecond(candidates, new DateTime(candidate.getYear(), candidate.getMonth(),
					candidate.getDay(), candidate.getHour(), byMinute, candidate.getSecond()));
			}
		}
		else
		{
			expandBySecond(candidates, candidate.Clone());
		}
	}

	private void expandByHour(DateCollection[] candidates, DateTime candidate)
	{
		if (getByHour().size() > 0)
		{
			for (int byHour : getByHour())
			{
				expandByMinute(candidates, new DateTime(candidate.getYear(), candidate.getMonth(),
					candidate.getDay(), byHour, candidate.getMinute(), candidate.getSecond()));
			}
		}
		else
		{
			expandByMinute(candidates, candidate.Clone());
		}
	}

	private void expandByDay(DateCollection[] candidates, DateTime candidate)
	{
		if (getByDay().size() > 0)
		{
			for (ByDay byDay : getByDay())
			{
				// Moves the candidate by the difference between the two weekday indices, both
				// taken relative to the week start, so each listed weekday lands in the
				// candidate's week.
				expandByHour(candidates, candidate.addDays(RecurrenceDates.getNthWeekdayOfMonthIndex(byDay.getDayOfWeek(), getWeekStart()) - RecurrenceDates.getNthWeekdayOfMonthIndex(candidate.getDayOfWeek(),
					getWeekStart())).Clone());
			}
		}
		else
		{
			expandByHour(candidates, candidate.Clone());
		}
	}

	private void expandByMonthDayAndDay(DateCollection[] candidates, DateTime candidate)
	{
		DateCollection poolForSetPos = new DateCollection();
		DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
		expandByMonthDay(tempVar, candidate.Clone());
		poolForSetPos = tempVar[0];

		// Yearly rules skip the weekday pass here because expandByDayOfYear has already placed
		// weekdays in the year.
		if (getFrequency() != 7)
		{
			DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
			expandByDayOfWeek(tempVar2, candidate.Clone());
			poolForSetPos = tempVar2[0];
		}

		// If neither month days nor weekdays produced a date, the candidate itself goes on to the
		// time expansions.
		if (poolForSetPos.size() > 0)
		{
			for (DateTime poolCandidate : poolForSetPos)
			{
				DateCollection[] tempVar3 = new DateCollection[] { candidates[0] };
				expandByHour(tempVar3, poolCandidate.Clone());
				candidates[0] = tempVar3[0];
			}
		}
		else
		{
			expandByHour(candidates, candidate.Clone());
		}
	}

	private void expandByMonthDay(DateCollection[] candidates, DateTime candidate)
	{
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();

		for (int dayOfMonth : getByMonthDay())
		{
			// Negative entries are resolved against the month's length before the bounds check.
			int day = RecurrenceDates.normalizeOccurrence(dayOfMonth, calendar.getDaysInMonth(candidate.getYear(), candidate.getMonth()));

			// Days past the end of the month are skipped, so a listed day that does not exist in
			// that month yields nothing.
			if (day <= calendar.getDaysInMonth(candidate.getYear(), candidate.getMonth()))
			{
				candidate = new DateTime(candidate.getYear(), candidate.getMonth(), day,
					candidate.getHour(), candidate.getMinute(), candidate.getSecond());
				expandByHour(candidates, candidate.Clone());
			}
		}
	}

	private void expandByDayOfWeek(DateCollection[] candidates, DateTime candidate)
	{
		// if zero occurrence is given its treated as all days which specified as "every friday of the month"
		for (ByDay byDay : getByDay())
		{
			if (byDay.getNthOccurrence() == 0)
			{
				// An occurrence of 0 means every instance of that weekday in the month, from the
				// first up to the count for that month.
				for (int i = 1; i <= RecurrenceDates.countWeekdayInMonth(candidate.Clone(), byDay.getDayOfWeek()); i++)
				{
					// Writes the found date into candidate, so later entries start from that date,
					// which stays in the same month.
					RecurrenceDates.getNthWeekdayOfMonth(candidate.Clone(), new ByDay(i, byDay.getDayOfWeek())).CloneTo(candidate);
					expandByHour(candidates, candidate.Clone());
				}
			}
			else
			{
				RecurrenceDates.getNthWeekdayOfMonth(candidate.Clone(), byDay).CloneTo(candidate);
				expandByHour(candidates, candidate.Clone());
			}
		}
	}

	private void expandYearly(DateCollection[] candidates, DateTime candidate)
	{
		// The month, week number, year day and weekday passes all feed one pool, and each pooled
		// date is then refined by month days and weekdays.
		DateCollection poolForSetPos = new DateCollection();
		DateCollection[] tempVar = new DateCollection[] { poolForSetPos };
		expandByMonth(tempVar, candidate.Clone());
		poolForSetPos = tempVar[0];

		DateCollection[] tempVar2 = new DateCollection[] { poolForSetPos };
		expandByWeekNo(tempVar2, candidate.Clone());
		poolForSetPos = tempVar2[0];

		DateCollection[] tempVar3 = new DateCollection[] { poolForSetPos };
		expandByYearDay(tempVar3, candidate.Clone());
		poolForSetPos = tempVar3[0];

		DateCollection[] tempVar4 = new DateCollection[] { poolForSetPos };
		expandByDayOfYear(tempVar4, candidate.Clone());
		poolForSetPos = tempVar4[0];

		if (poolForSetPos.size() > 0)
		{
			for (DateTime poolCandidate : poolForSetPos)
			{
				expandByMonthDayAndDay(candidates, poolCandidate.Clone());
			}
		}
		else
		{
			expandByMonthDayAndDay(candidates, candidate.Clone());
		}
	}

	private void expandByMonth(DateCollection[] candidates, DateTime candidate)
	{
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();

		for (int monthOfYear : getByMonth())
		{
			int month = RecurrenceDates.normalizeOccurrence(monthOfYear, calendar.getMonthsInYear(candidate.getYear()));
			int maxDays = calendar.getDaysInMonth(candidate.getYear(), month);
			// The day is clamped to the target month's length; for example the 31st moved to a
			// 30-day month becomes the 30th.
			int day = (candidate.getDay() > maxDays) ? maxDays : candidate.getDay();

			candidate = new DateTime(candidate.getYear(), month, day, candidate.getHour(),
				candidate.getMinute(), candidate.getSecond());

			// With month days listed, the month only sets the frame and expandByMonthDay chooses
			// the days.
			if (getByMonthDay().size() > 0)
			{
				expandByMonthDay(candidates, candidate.Clone());
			}
			else
			{
				addIfValidInterval(candidates, candidate.Clone());
			}
		}
	}

	private void expandByWeekNo(DateCollection[] candidates, DateTime candidate)
	{
		for (int i = 0; i < getByWeekNo().size(); i++)
		{
			// Each week number becomes the date with startTime's weekday in that week of the
			// candidate's year, counted from the configured week start.
			DateTime weekNoDate = RecurrenceDates.getNthWeekdayInYear(candidate.getYear(),
				new ByDay(getByWeekNo().get_Item(i).intValue(), startTime.getDayOfWeek()), getWeekStart()).Clone();
			// Keeps the candidate's time of day on the computed date.
			addIfValidInterval(candidates, new DateTime(weekNoDate.getYear(), weekNoDate.getMonth(), weekNoDate.getDay(), candidate.getHour(),
				candidate.getMinute(), candidate.getSecond()).Clone());
		}
	}

	private void expandByYearDay(DateCollection[] candidates, DateTime candidate)
	{
		Calendar2 calendar = CultureInfo2.getCurrent().getCalendar();

		for (int dayOfYear : getByYearDay())
		{
			int day = RecurrenceDates.normalizeOccurrence(dayOfYear, calendar.getDaysInYear(candidate.getYear()));

			// Counts from Jan 1, so day 1 is Jan 1 and day 32 is Feb 1.
			new DateTime(candidate.getYear(), 1, 1, candidate.getHour(), candidate.getMinute(),
				candidate.getSecond()).addDays(day - 1).CloneTo(candidate);

			addIfValidInterval(candidates, candidate.Clone());
		}
	}

	private void expandByDayOfYear(DateCollection[] candidates, DateTime candidate)
	{
		for (ByDay byDay : getByDay())
		{
			if (byDay.getNthOccurrence() == 0)
			{
				// An occurrence of 0 means every instance of that weekday in the year.
				for (int i = 1; i <= RecurrenceDates.countWeekdayInYear(candidate.Clone(), byDay.getDayOfWeek()); i++)
				{
					RecurrenceDates.getNthWeekdayOfYear(candidate.Clone(), new ByDay(i, byDay.getDayOfWeek())).CloneTo(candidate);
					addIfValidInterval(candidates, candidate.Clone());
				}
			}
			else
			{
				// A numbered weekday is counted within the year when no months are listed,
				// otherwise within the candidate's month.
				if (getByMonth().size() == 0)
				{
					RecurrenceDates.getNthWeekdayOfYear(candidate.Clone(), byDay).CloneTo(candidate);
					addIfValidInterval(candidates, candidate.Clone());
				}
				else
				{
					RecurrenceDates.getNthWeekdayOfMonth(candidate.Clone(), byDay).CloneTo(candidate);
					// The date is kept only if its month is listed.
					if (getByMonth().containsItem(candidate.getMonth()))
					{
						addIfValidInterval(candidates, candidate.Clone());
					}
				}
			}
		}
	}

	private String buildDescription()
	{
		TextBuilder2 result = new TextBuilder2();
		// A number precedes the frequency text only when the interval is above 1, in which case
		// the frequency text is also formatted with an extra piece of text.
		result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{
			interval > 1 ? IntConverter.formatInt(interval) : StringHelper.EMPTY,
			interval > 1 ? StringHelper.format(zbno.a(new byte[]{}), new Object[]{frequencyDescription(), zbno.a(new byte[]{})}) : frequencyDescription()
		}));
		result.append(byPartsText());
		// At most one end clause is added, chosen by the end type, and the text always ends with
		// ".".
		if (getEndType() == 1)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{until.toString()}));
		}
		else if (getEndType() == 2)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{IntConverter.formatInt(count)}));
		}
		return StringHelper.concat(new String[]{result.toString(), "."});
	}

	private String frequencyDescription()
	{
		switch (frequency)
		{
			case 1:
				return zbno.a(new byte[]{});
			case 2:
				return zbno.a(new byte[]{});
			case 3:
				return zbno.a(new byte[]{});
			case 4:
				return zbno.a(new byte[]{});
			case 5:
				return zbno.a(new byte[]{});
			case 6:
				return zbno.a(new byte[]{});
			case 7:
				return zbno.a(new byte[]{});
			default:
				// An unknown code yields an empty string here instead of throwing as frequencyPart
				// does.
				return StringHelper.EMPTY;
		}
	}

	private String byPartsText()
	{
		TextBuilder2 result = new TextBuilder2();

		// One clause per non-empty list, in a fixed order, and trailing commas are trimmed from
		// each list and from the whole text.
		if (getByMonth().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{numberListText(getByMonth(), true)}));
		}

		if (getByWeekNo().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}),
				new Object[]{StringHelper.trimEnd(numberListText(getByWeekNo(), false), new char[]{','})}));
		}

		if (getByYearDay().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}),
				new Object[]{StringHelper.trimEnd(numberListText(getByYearDay(), false), new char[]{','})}));
		}

		if (getByMonthDay().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}),
				new Object[]{StringHelper.trimEnd(numberListText(getByMonthDay(), false), new char[]{','})}));
		}

		if (getByDay().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{StringHelper.trimEnd(
				byDayText(getByDay()), new char[]{','})}));
		}

		if (getByHour().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{StringHelper.trimEnd(
				numberListText(getByHour(), false), new char[]{','})}));
		}

		if (getBySecond().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{StringHelper.trimEnd(
				numberListText(getBySecond(), false), new char[]{','})}));
		}

		if (getBySetPos().size() > 0)
		{
			result.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{StringHelper.trimEnd(
				numberListText(getBySetPos(), false), new char[]{','})}));
		}

		return StringHelper.trimEnd(result.toString(), new char[]{','});
	}

	private String byDayText(ByDayCollection collection)
	{
		TextBuilder2 builder = new TextBuilder2();
		for (int i = 0; i < collection.size(); i++)
		{
			// The item before the last gets a separate separator template, and every other item
			// gets ",".
			String suffix = (i == collection.size() - 2) ? zbno.a(new byte[]{}) : ",";
			String comma = "";
			// The occurrence number is written only when the entry is not set to every occurrence.
			if (!collection.get_Item(i).isAllOccurrences())
			{
				builder.append(StringHelper.trimStart(IntConverter.formatInt(
					collection.get_Item(i).getNthOccurrence()), new char[] {}));
				if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).getNthOccurrence()), new char[] {}), "1"))
				{
					comma = "";
				}
				else if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).getNthOccurrence()), new char[] {}), "2"))
				{
					comma = "";
				}
				else if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).getNthOccurrence()), new char[] {}), "3"))
				{
					comma = "";
				}

				// Positive occurrences append the suffix directly, while zero and negative ones go
				// through a template.
				if (collection.get_Item(i).getNthOccurrence() > 0)
				{
					builder.append(comma);
				}
				else
				{
					builder.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{comma}));
				}
			}
			// The day name comes from the Canvas enum's name for the day index.
			builder.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{EnumExtensions.toString(Canvas.class, collection.get_Item(i).getDayOfWeek()), suffix}));
		}
		return builder.toString();
	}
	private String numberListText(ByNumberCollection collection, boolean isMonth)
	{
		TextBuilder2 retval = new TextBuilder2();
		for (int i = 0; i < collection.size(); i++)
		{
			String suffix = (i == collection.size() - 2) ? zbno.a(new byte[]{}) : ",";
			// Month lists are written as names from monthName; other lists as numbers.
			if (isMonth)
			{
				retval.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{monthName(collection.get_Item(i).intValue()), suffix}));
			}
			else
			{
				String comma = "";
				retval.append(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).intValue()), new char[] {}));
				if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).intValue()), new char[] {}), "1"))
				{
					comma = "";
				}
				else if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).intValue()), new char[] {}), "2"))
				{
					comma = "";
				}
				else if (StringHelper.isEqual(StringHelper.trimStart(IntConverter.formatInt(collection.get_Item(i).intValue()), new char[] {}), "3"))
				{
					comma = "";
				}
				// Positive and non-positive numbers are formatted through separate templates.
				if (collection.get_Item(i).intValue() > 0)
				{
					retval.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{comma, suffix}));
				}
				else
				{
					retval.append(StringHelper.format(zbno.a(new byte[]{}), new Object[]{comma, suffix}));
				}

			}
		}
		return retval.toString();
	}

	private String monthName(int month)
	{
		// Accepts only 1 to 12; anything else throws ArgumentOutOfRangeException.
		switch (month)
		{
			case 1:
				return zbno.a(new byte[]{});
			case 2:
				return zbno.a(new byte[]{});
			case 3:
				return zbno.a(new byte[]{});
			case 4:
				return zbno.a(new byte[]{});
			case 5:
				return zbno.a(new byte[]{});
			case 6:
				return zbno.a(new byte[]{});
			case 7:
				return zbno.a(new byte[]{});
			case 8:
				return zbno.a(new byte[]{});
			case 9:
				return zbno.a(new byte[]{});
			case 10:
				return zbno.a(new byte[]{});
			case 11:
				return zbno.a(new byte[]{});
			case 12:
				return zbno.a(new byte[]{});
			default:
				throw new ArgumentOutOfRangeException(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
	}

	private void addBySetPos(DateCollection[] candidates, DateCollection[] poolForSetPos)
	{
		// Sorting first makes positions refer to time order within the period.
		poolForSetPos[0].sort();

		ArrayList setPositions = new ArrayList();
		if (poolForSetPos[0].size() <= 0)
		{
			return;
		}

		for (int pos : getBySetPos())
		{
			// Each position is turned into a zero-based index after normalizeOccurrence resolves
			// it against the pool size; for example position 1 in a pool of 5 gives index 0, the
			// earliest date.
			setPositions.addItem(RecurrenceDates.normalizeOccurrence(pos, poolForSetPos[0].size()) - 1);
		}

		if (setPositions.size() > 0)
		{
			setPositions.sort();
			for (Integer i : (Iterable<Integer>) setPositions)
			{
				int it = i;
				// An index is used only if it falls inside the pool and its date is not finished,
				// not yet listed, not before startTime and within the range.
				if (it < poolForSetPos[0].size() && it >= 0 &&
					(isFinished(poolForSetPos[0].getAt(it).Clone(), candidates[0].size()) == false) &&
					(candidates[0].containsItem(poolForSetPos[0].getAt(it).Clone()) == false)
					&& DateTime.op_GreaterThanOrEqual(poolForSetPos[0].getAt(it), startTime) &&
					inRange(poolForSetPos[0].getAt(it).Clone()))
				{
					candidates[0].addItem(poolForSetPos[0].getAt(it).Clone());
				}
			}
		}
		else
		{
			// With no set positions every pooled date goes through addIfValid, which applies its
			// own checks.
			for (DateTime candidate : poolForSetPos[0])
			{
				addIfValid(candidates, candidate.Clone());
			}
		}
	}

	/**
	 * Compares every setting and each BY list; calling the getters creates empty lists on both
	 * objects as a side effect.
	 */
	public boolean equals(RecurrenceRule other)
	{
		if (ObjectHelper.referenceEquals(null, other))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, other))
		{
			return true;
		}
		return ObjectHelper.equals(other.getWeekStart(), getWeekStart()) && ObjectHelper.equals(other.getFrequency(),
			getFrequency()) && ObjectHelper.equals(other.getUntilValue().Clone(), getUntilValue().Clone()) &&
			   ObjectHelper.equals(other.getCount(), getCount()) && ObjectHelper.equals(other.getInterval(),
			getInterval()) && ObjectHelper.equals(other.getEndType(), getEndType()) &&
			   ObjectHelper.equals(other.getBySecond(), getBySecond()) && ObjectHelper.equals(other.getByMinute(),
			getByMinute()) && ObjectHelper.equals(other.getByHour(), getByHour()) && ObjectHelper.equals(
				other.getByMonth(),
			getByMonth()) && ObjectHelper.equals(other.getBySetPos(), getBySetPos()) && ObjectHelper.equals(
				other.getByDay(), getByDay()) && ObjectHelper.equals(other.getByMonthDay(), getByMonthDay()) &&
			   ObjectHelper.equals(other.getByYearDay(), getByYearDay()) && ObjectHelper.equals(other.getByWeekNo(),
			getByWeekNo());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		 
		// Requires the exact runtime type, so an instance of a subclass never equals a plain
		// RecurrenceRule.
		if (ObjectHelper.typeOf(obj) != TypeHelper.getType(RecurrenceRule.class))
		{
			return false;
		}
		 
		return equals((RecurrenceRule)obj);
	}

	@Override
	public int hashCode()
	{
		// Combines the same members equals compares, each step multiplying by 397 and XOR-ing the
		// next value, so equal rules give equal hashes.
		return (((((((((((((getByDay().hashCode() * 397 ^ getByHour().hashCode()) * 397 ^ getByMinute().hashCode())
			* 397 ^ getByMonth().hashCode()) * 397 ^ getByMonthDay().hashCode()) * 397 ^ getBySecond().hashCode())
			* 397 ^ getBySetPos().hashCode()) * 397 ^ getByWeekNo().hashCode()) * 397 ^ getByYearDay().hashCode())
			* 397 ^ getCount()) * 397 ^ getEndType()) * 397 ^ getFrequency()) * 397 ^ getInterval()) * 397
			^ getUntilValue().hashCode()) * 397 ^ getWeekStart();
	}
}
