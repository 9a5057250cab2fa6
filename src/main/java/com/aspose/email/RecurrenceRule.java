/*
 * Holds a recurrence rule (a frequency, an interval, a week start, an end condition and nine
 * lazily created BY-part collections) and expands it into occurrence dates. parseRule splits a
 * "prefix:name=value;name=value" string, validates every pair and fills the fields. toRuleString
 * and buildText write those fields back out as a rule string and as readable text. getDates stores
 * the period start, end and limit in shared fields, then dispatches on frequency to an iterate
 * method. That method steps a cursor by the interval and hands each step down a chain of expand
 * methods, which build candidate dates, filter them with the matches methods and pick BY-set
 * positions. Every iterate, expand and match helper reads those shared period fields, so getDates
 * must set them first.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.O;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.i.m.o;
import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.exceptions.z;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.k;
import com.belvovio.parser.internal.c.a.e.s.x;

import java.util.Date;

public class RecurrenceRule
{
	/**
	 * Default week start. parseWeekStart returns 1 for an empty value, and getWeekStartName omits
	 * the part when the value is 1, so a default rule round-trips without a week-start part.
	 */
	private int weekStart = 1;
	/**
	 * Frequency code from 1 to 7; getFreqCode throws for any other value. The default 4 makes
	 * getDates dispatch to iterateDaily.
	 */
	private int frequency = 4;
	/**
	 * Read only when endType is 1. setUntilValue passes this field to F instead of reassigning it.
	 */
	private g untilValue = g.dRg.bAZ();
	/**
	 * Zero until setCount stores a positive value. getDates runs its extra count pass only when
	 * this is nonzero.
	 */
	private int count;
	private int interval = 1;
	/**
	 * End condition: 0 for none (set by parseEndRule), 1 for an until date (set by setUntilValue)
	 * and 2 for a count (set by setCount). isBeforeEnd, getCountPart and getUntilPart branch on
	 * it.
	 */
	private int endType;
	/**
	 * Each BY collection stays null until its getter first runs. The getter builds it with that
	 * part's lower and upper bounds, for example 0 to 59 for seconds and 1 to 366 for set
	 * positions.
	 */
	private ByNumberCollection bySecond;
	private ByNumberCollection byMinute;
	private ByNumberCollection byHour;
	private ByNumberCollection byMonth;
	private ByNumberCollection bySetPos;
	private ByDayCollection byDay;
	private ByNumberCollection byMonthDay;
	private ByNumberCollection byYearDay;
	private ByNumberCollection byWeekNo;
	/**
	 * periodStart, periodEnd and limitDate are written by getDates and read by the iterate,
	 * expand, match and end-test helpers, so those helpers only give meaningful results after
	 * getDates has set them.
	 */
	private g periodStart = new g();
	private g periodEnd = new g();
	private g limitDate = new g();
	/**
	 * Part names a rule may contain; validatePart rejects any pair whose name is not in this set.
	 */
	private static final i<String> validNames = new i<String>(b.f(new String[] {}));
	// Frequency names (0-6), weekday names (7-13) and rule part names (14-22), looked up by index.
	private static final e lookupStrings = new e
			(
					StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), "",
					"", "", "", "", "", "", StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}),
					StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {})
	);

	/**
	 * Builds the text on every call from the current fields, so it reflects later setter calls.
	 */
	public final String getFriendlyText()
	{
		return buildText();
	}

	public final int getWeekStart()
	{
		return weekStart;
	}

	public final void setWeekStart(int value)
	{
		weekStart = value;
	}

	public final int getFrequency()
	{
		return frequency;
	}

	public final void setFrequency(int value)
	{
		frequency = value;
	}

	public final int getInterval()
	{
		return interval;
	}

	/**
	 * Rejects zero and negative values. alignToInterval divides by the interval and every iterate
	 * method steps by it, so zero would divide by zero and a negative value would step backwards.
	 */
	public final void setInterval(int value)
	{
		if (value > 0)
		{
			interval = value;
		}
		else
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
	}

	public final int getEndType()
	{
		return endType;
	}

	public final void setEndType(int value)
	{
		endType = value;
	}

	public final int getCount()
	{
		return count;
	}

	/**
	 * Also switches the end type to 2, so setting a count after an until date makes the count win.
	 * The last end setter called decides.
	 */
	public final void setCount(int value)
	{
		if (value > 0)
		{
			count = value;
			setEndType(2);
		}
		else
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
	}

	public final Date getUntil()
	{
		return g.E(getUntilValue());
	}

	g getUntilValue()
	{
		return untilValue;
	}

	public final void setUntil(Date value)
	{
		setUntilValue(g.f(value));
	}

	/**
	 * Switches the end type to 1. setCount does the same with 2, so whichever is called last
	 * decides how the rule ends.
	 */
	void setUntilValue(g value)
	{
		value.F(untilValue);
		setEndType(1);
	}

	/**
	 * Every BY getter creates its collection on first call. Because validate, equals, hashCode and
	 * the text builders all call these getters, those calls leave empty collections behind instead
	 * of nulls.
	 */
	public final ByNumberCollection getBySecond()
	{
		if (bySecond == null)
		{
			bySecond = new ByNumberCollection(0, 59, false);
		}
		return bySecond;
	}

	public final ByNumberCollection getByMinute()
	{
		if (byMinute == null)
		{
			byMinute = new ByNumberCollection(0, 59, false);
		}
		return byMinute;
	}

	public final ByNumberCollection getByHour()
	{
		if (byHour == null)
		{
			byHour = new ByNumberCollection(0, 23, false);
		}
		return byHour;
	}

	public final ByNumberCollection getByMonth()
	{
		if (byMonth == null)
		{
			byMonth = new ByNumberCollection(1, 12, false);
		}
		return byMonth;
	}

	public final ByDayCollection getByDay()
	{
		if (byDay == null)
		{
			byDay = new ByDayCollection();
		}
		return byDay;
	}

	public final ByNumberCollection getBySetPos()
	{
		if (bySetPos == null)
		{
			bySetPos = new ByNumberCollection(1, 366, true);
		}
		return bySetPos;
	}

	public final ByNumberCollection getByMonthDay()
	{
		if (byMonthDay == null)
		{
			byMonthDay = new ByNumberCollection(1, 31, true);
		}
		return byMonthDay;
	}

	public final ByNumberCollection getByYearDay()
	{
		if (byYearDay == null)
		{
			byYearDay = new ByNumberCollection(1, 366, true);
		}
		return byYearDay;
	}

	public final ByNumberCollection getByWeekNo()
	{
		if (byWeekNo == null)
		{
			byWeekNo = new ByNumberCollection(1, 53, true);
		}
		return byWeekNo;
	}

	/**
	 * Validates the rule, stores start, end and limit in the shared period fields, then gathers
	 * dates in up to three steps. addDatesInRange seeds dates at the start, an optional count pass
	 * runs from periodStart, and a main pass runs from an aligned first date. Only dates passing
	 * isWithinRange are kept, and the result is sorted. maxCount caps the main pass; the count
	 * pass is capped by getCount().
	 */
	final DateCollection getDates(g start, g end
			, g limit, int maxCount)
	{
		this.validate();
		start.F(periodStart);
		end.F(periodEnd);
		limit.F(limitDate);

		DateCollection collection = new DateCollection();
		// Seeds the collection with dates at the start itself before any stepping, so the first
		// occurrence is present even when later stepping begins past it.
		this.addDatesInRange(start.bAZ(), end.bAZ(), collection);

		// The first iteration point is periodStart or periodEnd, whichever g.b(periodStart,
		// periodEnd) selects.
		g first = (g.b(periodStart, periodEnd) ? periodStart : periodEnd).bAZ();

		// Snaps the first point onto the interval grid anchored at periodStart. For example, a
		// daily rule with interval 3 and a getDays() difference of 7 gives an offset of 7 / 3 * 3
		// = 6, so periodStart.bT(6) becomes the first point.
		if (this.getInterval() > 1)
		{
			this.alignToInterval(first.bAZ()).F(first);
		}

		if (x.g(periodStart
				.bAO(), first.bAO()))
		{
			first.bAJ().c(start
					.bAO().bBj()).F(first);
		}

		// The count pass iterates from periodStart so that occurrences are counted from the rule's
		// real start, not from the requested window. The same collection then feeds the main pass.
		// With endType 2 the main pass finds the size already at the count, isBeforeEnd is true at
		// once, and it adds nothing.
		if (this.getCount() != 0)
		{
			switch (this.getFrequency())
			{
				case 1:
				{
					DateCollection[] collections = {collection};
					this.iterateSecondly(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
				case 2:
				{
					DateCollection[] collections = {collection};
					this.iterateMinutely(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];

					break;
				}
				case 3:
				{
					DateCollection[] collections = {collection};
					this.iterateHourly(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
				case 4:
				{
					DateCollection[] collections = {collection};
					this.iterateDaily(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
				case 5:
				{
					DateCollection[] collections = {collection};
					this.iterateWeekly(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
				case 6:
				{
					DateCollection[] collections = {collection};
					this.iterateMonthly(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
				case 7:
				{
					DateCollection[] collections = {collection};
					this.iterateYearly(collections, periodStart.bAZ(), this.getCount());
					collection = collections[0];
					break;
				}
			}
			// Sorted first so the item checked is the last one in sorted order. When g.d holds
			// between it and periodEnd, the whole result is discarded and an empty collection is
			// returned.
			collection.sort();
			if (collection.size() > 0 && g.d(collection.get_Item(collection.size() - 1), periodEnd))
			{
				return new DateCollection();
			}
		}
		// Main pass. It appends to the same collection from the aligned first point, capped by
		// maxCount rather than by the rule's count.
		switch (this.getFrequency())
		{
			case 1:
			{
				DateCollection[] collections = {collection};
				this.iterateSecondly(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 2:
			{
				DateCollection[] collections = {collection};
				this.iterateMinutely(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 3:
			{
				DateCollection[] collections = {collection};
				this.iterateHourly(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 4:
			{
				DateCollection[] collections = {collection};
				this.iterateDaily(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 5:
			{
				DateCollection[] collections = {collection};
				this.iterateWeekly(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 6:
			{
				DateCollection[] collections = {collection};
				this.iterateMonthly(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
			case 7:
			{
				DateCollection[] collections = {collection};
				this.iterateYearly(collections, first.bAZ(), maxCount);
				collection = collections[0];
				break;
			}
		}
		// Seeded and count-pass dates that fall outside periodEnd or limitDate are dropped here,
		// so earlier steps may over-collect freely.
		DateCollection result = new DateCollection();
		for (g date : collection)
		{
			if (this.isWithinRange(date.bAZ()))
			{
				result.addItem(date.bAZ());
			}
		}
		result.sort();
		return result;
	}

	/**
	 * Runs only while the rule has not already ended at periodStart. Weekly and monthly rules with
	 * BY-day, and yearly rules with BY-month-day, add the dates that a single iteration from start
	 * yields where g.e(bound, date) holds. Any other rule adds start itself, since its start is
	 * already an occurrence.
	 */
	private void addDatesInRange(g start, g end, DateCollection collection)
	{
		if (!this.isBeforeEnd(periodStart
				.bAZ(), collection.size()))
		{
			start.bAJ().F(periodStart);
			try
			{
				g bound = (g.b(end, start) ? end : start).bAZ();

				if ((this.getFrequency() == 5 || this.getFrequency() == 6) && this.getByDay().size() > 0)
				{
					DateCollection dates = new DateCollection();
					final Iterable iterable;

					if (this.getFrequency() == 5)
					{
						DateCollection[] collections = {dates};
						this.iterateWeekly(collections, start.bAZ(), 1);
						iterable = collections[0];
					}
					else
					{
						DateCollection[] collections = {dates};
						this.iterateMonthly(collections, start.bAZ(), 1);
						iterable = collections[0];
					}
					for (g date : (Iterable<g>) iterable)
					{
						if (g.e(bound, date))
						{
							collection.addItem(date.bAZ());
						}
					}
				}
				else if (this.getFrequency() == 7 && this.getByMonthDay().size() > 0)
				{
					DateCollection dates = new DateCollection();
					DateCollection[] collections = {dates};
					this.iterateYearly(collections, start.bAZ(), 1);
					for (g date : collections[0])
					{
						if (g.e(bound, date))
						{
							collection.addItem(date.bAZ());
						}
					}
				}
				else
				{
					collection.addItem(start.bAZ());
				}
			}
			finally
			{
				// Runs even when an iterator throws, so periodStart is passed to start.F on every
				// exit from the try block.
				start.F(periodStart);
			}
		}
	}

	/**
	 * Applies three structural rules before any expansion. A BY-week-number list needs frequency
	 * 7. A BY-set-position list needs at least one other BY part to select from. A BY-day entry
	 * with a nonzero occurrence number needs frequency 6 or 7.
	 */
	private void validate()
	{
		if (this.getByWeekNo().size() > 0 && this.getFrequency() != 7)
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		if (this.getBySetPos().size() > 0 && this.getByMinute().size() == 0 && this.getBySecond().size() == 0 && this.getByHour().size() == 0 && this.getByDay().size() == 0 && this.getByMonthDay().size() == 0 && this.getByWeekNo().size() == 0 && this.getByMonth().size() == 0 && this.getByYearDay().size() == 0)
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		if (this.getFrequency() != 7 && this.getFrequency() != 6)
		{
			for (ByDay day : this.getByDay())
			{
				if (day.getNthOccurrence() != 0)
				{
					throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
				}
			}
		}
	}

	/**
	 * Emits parts in a fixed order: frequency, week start, count, until, interval, then BY month,
	 * week number, year day, month day, day, hour, minute, second and set position. Each empty or
	 * default part contributes an empty string, so only set fields appear.
	 */
	final String toRuleString()
	{
		return r.a(StringDecoder.decode(new byte[] {}), new Object[] { this.getFreqCode(), this.getWeekStartName(),
						this.getCountPart(), this.getUntilPart(), this.getIntervalPart(),
						this.formatByPart(this.getByMonth(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getByWeekNo(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getByYearDay(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getByMonthDay(), StringDecoder.decode(new byte[] {})), this.getByDayPart(),
						this.formatByPart(this.getByHour(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getByMinute(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getBySecond(), StringDecoder.decode(new byte[] {})),
						this.formatByPart(this.getBySetPos(), StringDecoder.decode(new byte[] {})) });
	}

	/**
	 * Returns null when r.a(rule) holds. Otherwise parseRule either fills a new rule or throws
	 * AsposeException for malformed input.
	 */
	static RecurrenceRule parse(String rule)
	{
		if (r.a(rule))
		{
			return null;
		}
		RecurrenceRule recurrenceRule = new RecurrenceRule();
		recurrenceRule.parseRule(rule);
		return recurrenceRule;
	}

	/**
	 * Inverse of parseFrequency: codes 1 to 7 each map back to a frequency name. Any other value
	 * throws, so toRuleString fails for an out-of-range frequency.
	 */
	private String getFreqCode()
	{
		switch (this.getFrequency())
		{
			case 1:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 2:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 3:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 4:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 5:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 6:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 7:
			{
				return StringDecoder.decode(new byte[] {});
			}
			default:
			{
				throw new AsposeException(StringDecoder.decode(new byte[] {}));
			}
		}
	}

	/**
	 * Week start 1 is the parse default and is left out. Any other day emits a prefix followed by
	 * getWeekdayCode of the day.
	 */
	private String getWeekStartName()
	{
		return (this.getWeekStart() == 1)
				? ""
				: r.a(new String[] { StringDecoder.decode(new byte[] {}), getWeekdayCode(this.getWeekStart()) });
	}

	/**
	 * Emitted only when the end type is 2, so a count left behind after a later until setting is
	 * not written.
	 */
	private String getCountPart()
	{
		return (this.getEndType() == 2)
				? r.a(StringDecoder.decode(new byte[] {}),
						new Object[] { StringDecoder.decode(new byte[] {}), ab.b(this.getCount()) })
				: "";

	}

	/**
	 * Emitted only when the end type is 1.
	 */
	private String getUntilPart()
	{
		return (this.getEndType() == 1)
				? r.a(StringDecoder.decode(new byte[] {}),
						new Object[] { StringDecoder.decode(new byte[] {}),
								this.getUntilValue().bAZ() })
				: "";
	}

	/**
	 * Omitted at interval 1, matching parseRule, which uses 1 when the interval part is absent.
	 */
	private String getIntervalPart()
	{
		return (this.getInterval() != 1)
				? r.a(StringDecoder.decode(new byte[] {}),
						new Object[] { StringDecoder.decode(new byte[] {}),
								ab.b(this.getInterval()) })
				: "";
	}

	/**
	 * Builds the separator, the name and "=", then appends each value with a comma after all but
	 * the last. For example, values 1 and 15 give ";NAME=1,15". An empty collection yields an
	 * empty string.
	 */
	private String formatByPart(ByNumberCollection collection, String name)
	{
		if (collection.size() > 0)
		{
			String result = r.a(StringDecoder.decode(new byte[] {}), new Object[] {";", name, "="});

			for (int index = 0; index < collection.size(); index++)
			{
				result = r.a(StringDecoder.decode(new byte[] {}), new Object[] {result, ab.b(collection.get_Item(index).intValue()), (index + 1 == collection.size() ? "" : ",")});
			}
			return result;
		}
		return "";
	}

	/**
	 * Each entry is written as its occurrence number (omitted when 0), then its weekday code, with
	 * commas between entries. For example, entries (2, d) and (0, e) give "2" + code(d) + "," +
	 * code(e).
	 */
	private String getByDayPart()
	{
		if (this.getByDay().size() > 0)
		{
			t text = new t(StringDecoder.decode(new byte[] {}));
			for (int index = 0; index < this.getByDay().size(); index++)
			{
				text.jv(r.a(new String[] { ((this.getByDay().get_Item(index).getNthOccurrence() == 0) ? "" :
							ab.b(this.getByDay().get_Item(index).getNthOccurrence())),
							getWeekdayCode(this.getByDay().get_Item(index).getDayOfWeek()),
							(index + 1 == this.getByDay().size() ? "" : ",") }));
			}
			return text.toString();
		}
		return "";
	}

	/**
	 * Accepts weekday indexes 0 to 6 only; any other value throws. The week-start part and the
	 * BY-day part both rely on this.
	 */
	static String getWeekdayCode(int dayOfWeek)
	{
		switch (dayOfWeek)
		{
			case 0:
			{
				return "";
			}
			case 1:
			{
				return "";
			}
			case 2:
			{
				return "";
			}
			case 3:
			{
				return "";
			}
			case 4:
			{
				return "";
			}
			case 5:
			{
				return "";
			}
			case 6:
			{
				return "";
			}
			default:
			{
				throw new AsposeException(StringDecoder.decode(new byte[] {}));
			}
		}
	}

	/**
	 * COUNT and UNTIL together are rejected. A count is parsed with K.d and stored through
	 * setCount, which also rejects values of zero or below. An until value is passed through
	 * r.a(until, "", "") and RuleValueHelper.parseDate. With neither part, the end type is 0, so
	 * the rule ends only at the limit date.
	 */
	private void parseEndRule(String[] parts)
	{
		String countValue = RuleValueHelper.getValue(parts, StringDecoder.decode(new byte[] {}));
		String until = RuleValueHelper.getValue(parts, StringDecoder.decode(new byte[] {}));
		if (until != null && countValue != null)
		{
			throw new AsposeException(StringDecoder.decode(new byte[] {}));
		}
		if (countValue != null)
		{
			this.setCount(K.d(countValue));
			this.setEndType(2);
		}
		else if (until != null)
		{
			this.setUntilValue((RuleValueHelper.parseDate(r.a(until, "", "")))
					.bAZ());
			this.setEndType(1);
		}
		else
		{
			this.setEndType(0);
		}
	}

	/**
	 * Lookup indexes 0 to 6 become frequency codes 1 to 7. An absent or unknown value falls to the
	 * default branch and throws with the value quoted.
	 */
	private int parseFrequency(String[] parts)
	{
		String value = RuleValueHelper.getValue(parts, StringDecoder.decode(new byte[] {}));
		switch (lookupStrings.a(value))
		{
			case 0:
			{
				return 1;
			}
			case 1:
			{
				return 2;
			}
			case 2:
			{
				return 3;
			}
			case 3:
			{
				return 4;
			}
			case 4:
			{
				return 5;
			}
			case 5:
			{
				return 6;
			}
			case 6:
			{
				return 7;
			}
			default:
			{
				throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] { StringDecoder.decode(new byte[] {}), value, "'" }));
			}
		}
	}

	/**
	 * Lookup indexes 7 to 13 become weekdays 0 to 6, with index 8 giving the default 1.
	 * parseByPart also uses this to read the weekday suffix of each BY-day item.
	 */
	private int parseWeekStart(String value)
	{
		if (r.a(value))
		{
			return 1;
		}
		switch (lookupStrings.a(value))
		{
			case 7:
			{
				return 0;
			}
			case 8:
			{
				return 1;
			}
			case 9:
			{
				return 2;
			}
			case 10:
			{
				return 3;
			}
			case 11:
			{
				return 4;
			}
			case 12:
			{
				return 5;
			}
			case 13:
			{
				return 6;
			}
			default:
			{
				throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[]
								{ StringDecoder.decode(new byte[] {}), value, "'" }));
			}
		}
	}

	/**
	 * splitRuleParts validates every part before any field is set, so a bad name aborts before
	 * anything changes. The end condition is parsed before the interval and BY parts, so a count
	 * or until error surfaces first.
	 */
	private void parseRule(String rule)
	{
		String[] parts = splitRuleParts(rule);
		parseEndRule(parts);
		setFrequency(parseFrequency(parts));
		String intervalValue = RuleValueHelper.getValue(parts, StringDecoder.decode(new byte[] {}));

		// An absent interval defaults to 1. An explicit zero or negative value is rejected by
		// setInterval.
		this.setInterval((intervalValue == null) ? 1 : K.d(intervalValue));
		this.setWeekStart(parseWeekStart(RuleValueHelper.getValue(parts, StringDecoder.decode(new byte[] {}))));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
		parseByPart(parts, StringDecoder.decode(new byte[] {}));
	}

	/**
	 * The rule needs a ':' and must split into exactly two halves, and the second half must be
	 * non-empty after r.b. For example, "X:A=1;B=2" yields the parts "A=1" and "B=2".
	 */
	private String[] splitRuleParts(String rule)
	{
		if (r.i(rule, ":", (short)0x4) <= -1)
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		String[] halves = r.a(rule, ':');

		if (halves.length != 2 || "".equals(r.b(halves[1])))
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		String[] parts = r.a(halves[1], ';');

		for (String part : parts)
		{
			validatePart(part);
		}
		return parts;
	}

	/**
	 * Each part must split on '=' into exactly two pieces, the value must be non-empty, and the
	 * name must be in validNames. The error for an unknown name quotes that name.
	 */
	private static void validatePart(String part)
	{
		String[] pair = r.a(part, '=');

		if (pair.length != 2)
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		if ("".equals(pair[1]))
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] {  }));
		}
		if (!RecurrenceRule.validNames.containsItem(pair[0]))
		{
			throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] { StringDecoder.decode(new byte[] {}), r.a(part, '=')[0], "'" }));
		}

	}

	/**
	 * Absent parts are skipped. Each comma-separated item becomes an int. For the one name handled
	 * specially, the last two characters are cut off as the weekday code and the rest is the
	 * occurrence number, with an empty prefix meaning 0. So a bare two-character code gives
	 * occurrence 0, and "-1" followed by a code gives -1.
	 */
	private void parseByPart(String[] parts, String name)
	{
		String value = RuleValueHelper.getValue(parts, name);
		if (value == null)
		{
			return;
		}
		for (String item : r.a(value, ','))
		{
			int number;
			try
			{
				if (!StringDecoder.decode(new byte[] {}).equals(name))
				{
					number = K.d(item);
				}
				else
				{
					number = K.d(("".equals(
							r.a(item, 0, item.length() - 2)) ? "0" :
							r.a(item, 0, item.length() - 2)));
				}
			}
			catch (z formatError)
			{
				throw new AsposeException(r.a(StringDecoder.decode(new byte[] {}), new Object[] { StringDecoder.decode(new byte[] {}), name, "=", value, "'" }));
			}

			String context = r
					.a(StringDecoder.decode(new byte[] {}), new Object[] { StringDecoder.decode(new byte[] {}), name, StringDecoder.decode(new byte[] {}), item, "'" });
			try
			{
				// Lookup indexes 14 to 22 choose the target collection. Errors raised while
				// adding, such as from parseWeekStart on a bad weekday code, are rethrown with the
				// failing item named in the context string.
				switch (RecurrenceRule.lookupStrings.a(name))
				{
					case 14:
					{
						this.getBySecond().add(number);
						break;
					}
					case 15:
					{
						this.getByMinute().add(number);
						break;
					}
					case 16:
					{
						this.getByHour().add(number);
						break;
					}
					case 17:
					{
						this.getByMonth().add(number);
						break;
					}
					case 18:
					{
						this.getBySetPos().add(number);
						break;
					}
					case 19:
					{
						this.getByMonthDay().add(number);
						break;
					}
					case 20:
					{
						this.getByYearDay().add(number);
						break;
					}
					case 21:
					{
						this.getByWeekNo().add(number);
						break;
					}
					case 22:
					{
						this.getByDay().add(new ByDay(number,
								this.parseWeekStart(r
										.b(item, item.length() - 2))));
						break;
					}
				}
			}
			catch (RuntimeException ex)
			{
				throw new AsposeException(r
						.a(StringDecoder.decode(new byte[] {}), new Object[] { ex.getMessage(), context }));
			}
		}
	}

	/**
	 * With BY-set-position, only the BY filters and duplicates are checked here; the start, end
	 * and range tests are left to applyBySetPos, which needs the full candidate set to index into.
	 * Without it, a date is kept only if g.c holds against periodStart, the rule has not ended,
	 * every BY filter passes and the date is not already collected.
	 */
	private void addCandidate(DateCollection[] collections, g date)
	{
		if (this.getBySetPos().size() > 0)
		{
			if (this.matchesAll(date.bAZ()) && !collections[0].containsItem(date
					.bAZ()))
			{
				collections[0].addItem(date.bAZ());
			}
		}
		else if (g.c(date, periodStart) && !this.isBeforeEnd(date
				.bAZ(), collections[0].size()) && this.matchesAll(date.bAZ()) && !collections[0
				      ].containsItem(date.bAZ()))
		{
			collections[0].addItem(date.bAZ());
		}
	}

	/**
	 * Used where a date comes straight from the cursor or a year-level expansion. It applies only
	 * the filters that matchesFrequency picks for the current frequency and skips the end test
	 * when set positions are present.
	 */
	private void addIfMatches(DateCollection[] collections, g date)
	{
		if ((!this.isBeforeEnd(date.bAZ(), collections[0].size()) || this.getBySetPos()
					.size() > 0) && this.matchesFrequency(date.bAZ()) && !collections[0]
					.containsItem(date.bAZ()))
		{
			collections[0].addItem(date.bAZ());
		}
	}

	/**
	 * Finer frequencies check more BY parts, because parts at or below the frequency's own unit
	 * are produced by expansion instead of filtered. For example, frequency 4 checks month, week
	 * number, year day, month day and day, while hours, minutes and seconds come from expandByHour
	 * and its callees. Frequency 7 checks only the week number.
	 */
	private boolean matchesFrequency(g date)
	{
		switch (this.getFrequency())
		{
			case 1:
			{
				return this.matchesAll(date.bAZ());
			}
			case 2:
			{
				return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
						.bAZ()) && this.matchesByYearDay(date.bAZ()) && this.matchesByMonthDay(date
						       .bAZ()) && this.matchesByDay(date.bAZ()) && this.matchesByHour(date
						       .bAZ()) && this.matchesByMinute(date.bAZ());
			}
			case 3:
			{
				return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
						.bAZ()) && this.matchesByYearDay(date.bAZ()) && this.matchesByMonthDay(date
						       .bAZ()) && this.matchesByDay(date.bAZ()) && this.matchesByHour(date
						       .bAZ());
			}
			case 4:
			{
				return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
						.bAZ()) && this.matchesByYearDay(date.bAZ())
						&& this.matchesByMonthDay(date.bAZ()) && this.matchesByDay(date.bAZ());
			}
			case 5:
			{
				return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
						.bAZ()) && this.matchesByYearDay(date.bAZ()) && this.matchesByMonthDay(date.bAZ());
			}
			case 6:
			{
				return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
						.bAZ()) && this.matchesByYearDay(date.bAZ());
			}
			case 7:
			{
				return this.matchesByWeekNo(date.bAZ());
			}
			default:
			{
				return this.matchesAll(date.bAZ());
			}
		}
	}

	/**
	 * Measures the distance from periodStart to date in the frequency's unit, rounds it down to a
	 * multiple of the interval, and offsets periodStart by that amount. An offset of 0 returns
	 * periodStart itself.
	 */
	private g alignToInterval(g date)
	{
		switch (this.getFrequency())
		{
			case 1:
			{
				int offset = date
					.D(periodStart.bAZ())
						.getSeconds() / this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.bW(offset);
			}
			case 2:
			{
				int offset = date.D(periodStart.bAZ()).getMinutes()
						/ this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.bV(offset);
			}
			case 3:
			{
				int offset = date.D(periodStart.bAZ()).getHours()
						/ this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.bU(offset);
			}
			case 4:
			{
				int offset = date.D(periodStart.bAZ()).getDays()
						/ this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.bT(offset);
			}
			case 5:
			{
				o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
				int offset = com.belvovio.parser.internal.c.a.e.i.ht.b.d(Double
						.valueOf(date.D(periodStart.bAZ())
								.bBe()), 14)
						/ 7 / this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : calendarExtender.h(periodStart
						.bAZ(), offset);
			}
			case 6:
			{
				// For example, with interval 2, periodStart in month 11 and date in month 2 of the
				// next year: (1 * 12 + 2 - 11) = 3, and 3 / 2 * 2 = 2, so the result is
				// periodStart.sU(2).
				int offset = ((date.getYear() - periodStart.getYear()) * 12
						+ date.getMonth() - periodStart.getMonth())
						/ this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.sU(offset);
			}
			case 7:
			{
				int offset = (date.getYear() - periodStart.getYear())
						/ this.getInterval() * this.getInterval();
				return (offset == 0) ? periodStart : periodStart.sV(offset);
			}
			default:
			{
				return periodStart;
			}
		}
	}

	/**
	 * Frequency 1 does no expansion or set-position selection; every step is a single candidate
	 * checked by addCandidate. The loop continues while the rule has not ended and the collected
	 * size is at most maxCount.
	 */
	private void iterateSecondly(DateCollection[] collections, g current, int maxCount)
	{
		while (!this.isBeforeEnd(current
				.bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			this.addCandidate(collections, current.bAZ());
			current.bW(this.getInterval()).F(current);
		}
	}

	private void iterateMinutely(DateCollection[] collections, g current, int maxCount)
	{
		// When g.i(periodStart, current) holds, the end test uses the cursor with seconds zeroed,
		// otherwise the cursor as is. Each step expands into a fresh candidate set that
		// applyBySetPos then filters into the result.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? new g(current.getYear()
								, current.getMonth(), current
								.getDay(), current
								.getHour(), current
								.getMinute(), 0)
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandBySecond(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			current.bV(this.getInterval()).F(current);
		}
	}

	private void iterateHourly(DateCollection[] collections, g current, int maxCount)
	{
		// Same pattern as iterateMinutely, but the end test zeroes minutes and seconds and each
		// step is expanded from expandByMinute downward.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? new g(current.getYear()
								, current.getMonth(), current
								.getDay(), current
								.getHour(), 0, 0)
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandByMinute(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			current.bU(this.getInterval()).F(current);
		}
	}

	private void iterateDaily(DateCollection[] collections, g current, int maxCount)
	{
		// The end test uses the cursor's date at midnight, and each day is expanded from
		// expandByHour downward.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? new g(current.getYear()
								, current.getMonth(), current
								.getDay(), 0, 0, 0)
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandByHour(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			current.bT(this.getInterval()).F(current);
		}
	}

	private void iterateWeekly(DateCollection[] collections, g current, int maxCount)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		// The end test uses the start of the cursor's week for the configured week start, so a
		// week that began before the end still gets expanded.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? MoFunctions.getWeekStartDate(current.bAZ(), this.getWeekStart())
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandByDay(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			calendarExtender.h(current.bAZ(), this.getInterval()).F(current);
		}
	}

	private void iterateMonthly(DateCollection[] collections, g current, int maxCount)
	{
		// The end test uses the first of the cursor's month at midnight, so a month that has begun
		// before the end is still expanded.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? new g(current.getYear()
								, current.getMonth(), 1
								, 0, 0, 0)
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandByDayOfMonth(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			// Without BY parts, skip months that lack the start day of month.
			int skipped;
			for (skipped = 0; current.sU(this.getInterval() + skipped)
					.getDay() != periodStart.getDay()
					&& this.getByMonthDay().size() == 0 && this.getByDay().size() == 0
					&& this.getByHour().size() == 0 && this.getByMinute()
							.size() == 0 && this.getBySecond().size() == 0; ++skipped)
			{
			}
			// The cursor moves by the interval plus any months skipped by the loop above, keeping
			// later steps on the start's day of month.
			current.sU(this.getInterval() + skipped).F(current);
		}
	}

	private void iterateYearly(DateCollection[] collections, g current, int maxCount)
	{
		// The end test uses January 1 of the cursor's year, and each year is expanded through
		// expandByYearPeriod.
		while (!this.isBeforeEnd((g.i(periodStart, current)
				? new g(current.getYear(), 1
								, 1, 0, 0, 0)
				: current).bAZ(), collections[0].size())
				&& collections[0].size() <= maxCount)
		{
			DateCollection collection = new DateCollection();
			DateCollection[] candidates = {collection};
			this.expandByYearPeriod(candidates, current.bAZ());
			candidates[0] = candidates[0];
			this.applyBySetPos(collections, candidates);
			collection = candidates[0];
			current.sV(this.getInterval()).F(current);
		}
	}

	// True once the COUNT or UNTIL end of the rule is reached or the date passes the limit date.
	private boolean isBeforeEnd(g date, int found)
	{
		// With endType 0 only the limit date can end iteration. For example, with endType 2, a
		// count of 5 and 3 found, the first clause is false because 3 < 5, so only g.b against
		// limitDate decides. found is the collection's size, so seeded and count-pass dates count
		// toward the limit.
		return ((this.getEndType() != 2 || found >= this.getCount()) && (this
				.getEndType() != 1 || !g.e(date, this
						.getUntilValue())) && this.getEndType() != 0) || g
						.b(date, limitDate);
	}

	/**
	 * Both getDates and applyBySetPos use this as the final window test.
	 */
	private boolean isWithinRange(g date)
	{
		return g.c(date, periodEnd) && g.e(date, limitDate);
	}

	private boolean matchesByMonth(g date)
	{
		return this.getByMonth().size() <= 0 || this.getByMonth().containsItem(date
				.getMonth());
	}

	/**
	 * A negative week number counts from the year's end. With 52 weeks, week 52 gives 52 - 52 - 1
	 * = -1, so BY-week-number -1 matches that week.
	 */
	private boolean matchesByWeekNo(g date)
	{
		int week = MoFunctions.getWeekNumber(date.bAZ(), this.getWeekStart());
		return this.getByWeekNo().size() <= 0 || this.getByWeekNo().containsItem(week)
				|| this.getByWeekNo().containsItem(week
						- MoFunctions.getWeeksInYear(date.getYear(), this
								.getWeekStart()) - 1);
	}

	/**
	 * A negative year day counts from the end. If A gives 365 for the date and e gives 365 for the
	 * year, then 365 - 365 - 1 = -1 also matches.
	 */
	private boolean matchesByYearDay(g date)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		return this.getByYearDay().size() <= 0 || this.getByYearDay().containsItem(calendarExtender
				.A(date.bAZ())) || this.getByYearDay().containsItem(calendarExtender
						.A(date.bAZ()) - calendarExtender.e(date.getYear()) - 1);
	}

	/**
	 * A negative month day counts from the month's end. For example, day 30 when e(year, month) is
	 * 30 gives -1.
	 */
	private boolean matchesByMonthDay(g date)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		return this.getByMonthDay().size() <= 0 || this.getByMonthDay().containsItem(date
				.getDay()) || this.getByMonthDay().containsItem(date.getDay()
						- calendarExtender.e(date.getYear(), date.getMonth()) - 1);
	}

	/**
	 * Occurrence numbers are counted within the month for frequency 6, and for frequency 7 when
	 * BY-month lists the date's month; otherwise within the year for frequency 7. Other
	 * frequencies pass occurrence 0 and count 0 to containsDay.
	 */
	private boolean matchesByDay(g date)
	{
		int occurrence = 0;
		int occurrences = 0;
		if (this.getFrequency() == 6)
		{
			occurrence = MoFunctions.getOccurrenceInMonth(date.bAZ());
			occurrences = MoFunctions.getOccurrencesInMonth(date.bAZ(), date.getDayOfWeek());
		}
		if (this.getFrequency() == 7)
		{
			if (this.getByMonth().size() > 0 && this.getByMonth().containsItem(date
					.getMonth()))
			{
				occurrence = MoFunctions.getOccurrenceInMonth(date.bAZ());
				occurrences = MoFunctions.getOccurrencesInMonth(date.bAZ(), date.getDayOfWeek());
			}
			else
			{
				occurrence = MoFunctions.getOccurrenceInYear(date.bAZ());
				occurrences = MoFunctions.getOccurrencesInYear(date.bAZ(), date.getDayOfWeek());
			}
		}
		return this.getByDay().size() <= 0 || this.getByDay().containsDay(new ByDay(occurrence
				, date.getDayOfWeek()), occurrences);
	}

	private boolean matchesByHour(g date)
	{
		return this.getByHour().size() <= 0 || this.getByHour().containsItem(date
				.getHour());
	}

	private boolean matchesByMinute(g date)
	{
		return this.getByMinute().size() <= 0 || this.getByMinute().containsItem(date
				.getMinute());
	}

	private boolean matchesBySecond(g date)
	{
		return this.getBySecond().size() <= 0 || this.getBySecond().containsItem(date
				.getSecond());
	}

	/**
	 * A filter with an empty collection always passes, so a rule without BY parts matches every
	 * date.
	 */
	final boolean matchesAll(g date)
	{
		return this.matchesByMonth(date.bAZ()) && this.matchesByWeekNo(date
				.bAZ()) && this.matchesByYearDay(date.bAZ()) && this.matchesByMonthDay(date
				       .bAZ()) && this.matchesByDay(date.bAZ()) && this.matchesByHour(date
				       .bAZ()) && this.matchesByMinute(date.bAZ()) && this.matchesBySecond(date
				       .bAZ());
	}

	/**
	 * Lowest level of the expansion chain. Each listed second gives a candidate checked by
	 * addCandidate; with no list, the date itself is checked by addIfMatches instead.
	 */
	private void expandBySecond(DateCollection[] collections, g date)
	{
		if (this.getBySecond().size() > 0)
		{
			for (int second : this.getBySecond())
			{
				this.addCandidate(collections, new g(date.getYear(), date
						.getMonth(), date.getDay(), date.getHour(), date.getMinute()
						     		, second));
			}
		}
		else
		{
			this.addIfMatches(collections, date.bAZ());
		}
	}

	/**
	 * Replaces the minute for each listed value and keeps the second, so the chain multiplies. For
	 * example, 2 hours × 3 minutes × 2 seconds produce 12 candidates per step.
	 */
	private void expandByMinute(DateCollection[] collections, g date)
	{
		if (this.getByMinute().size() > 0)
		{
			for (int minute : this.getByMinute())
			{
				this.expandBySecond(collections, new g
						(
								date.getYear(), date.getMonth(), date
								.getDay(), date.getHour(), minute, date
								.getSecond()));
			}
		}
		else
		{
			this.expandBySecond(collections, date.bAZ());
		}
	}

	/**
	 * Replaces the hour for each listed value and keeps minute and second before descending.
	 */
	private void expandByHour(DateCollection[] collections, g date)
	{
		if (this.getByHour().size() > 0)
		{
			for (int hour : this.getByHour())
			{
				this.expandByMinute(collections, new g
						(
								date.getYear(), date.getMonth(), date
								.getDay(), hour, date
								.getMinute(), date.getSecond()));
			}
		}
		else
		{
			this.expandByMinute(collections, date.bAZ());
		}
	}

	/**
	 * Moves the date within its week to each listed weekday by passing the difference of
	 * week-relative day indexes to bT. For example, indexes 3 and 1 give bT(2).
	 */
	private void expandByDay(DateCollection[] collections, g date)
	{
		if (this.getByDay().size() > 0)
		{
			for (ByDay day : this.getByDay())
			{
				this.expandByHour(collections, date
						.bT(MoFunctions.getDayIndex(day
								.getDayOfWeek(), this
								.getWeekStart())
								- MoFunctions.getDayIndex(date.getDayOfWeek(), this
										.getWeekStart())).bAZ());
			}
		}
		else
		{
			this.expandByHour(collections, date.bAZ());
		}
	}

	/**
	 * Gathers month-day dates, and for any frequency other than 7 also nth-weekday dates, into one
	 * set. Each gathered date is expanded again by hour; if none were gathered, the date itself is
	 * expanded.
	 */
	private void expandByDayOfMonth(DateCollection[] collections, g date)
	{
		DateCollection collection = new DateCollection();
		DateCollection[] days = {collection};
		this.expandByMonthDay(days, date.bAZ());
		collection = days[0];
		if (this.getFrequency() != 7)
		{
			days[0] = collection;
			this.expandByNthDay(days, date.bAZ());
			collection = days[0];
		}
		if (collection.size() > 0)
		{
			for (g day : collection)
			{
				this.expandByHour(collections, day.bAZ());
			}
		}
		else
		{
			this.expandByHour(collections, date.bAZ());
		}
	}

	/**
	 * Resolves each listed day against the month's length from e(year, month) and skips days
	 * beyond it, so day 31 produces nothing in a shorter month.
	 */
	private void expandByMonthDay(DateCollection[] collections, g date)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		for (int monthDay : this.getByMonthDay())
		{
			monthDay = MoFunctions.resolveIndex(monthDay, calendarExtender.e(date
							.getYear(), date.getMonth()));
			if (monthDay <= calendarExtender.e(date.getYear(), date.getMonth()))
			{
				date = new g(date.getYear(), date.getMonth(), monthDay, date
						     		.getHour(), date.getMinute(), date.getSecond());
				this.expandByHour(collections, date.bAZ());
			}
		}
	}

	/**
	 * Occurrence 0 means every occurrence of the weekday in the month, from 1 up to
	 * getOccurrencesInMonth; a nonzero entry takes just that occurrence.
	 */
	private void expandByNthDay(DateCollection[] collections, g date)
	{
		for (ByDay day : this.getByDay())
		{
			if (day.getNthOccurrence() == 0)
			{
				for (int nth = 1; nth <= MoFunctions.getOccurrencesInMonth(date
						.bAZ(), day.getDayOfWeek()); nth++)
				{
					MoFunctions.getNthDayInMonth(date.bAZ(),
							new ByDay(nth, day.getDayOfWeek()))
							.F(date);

					this.expandByHour(collections, date.bAZ());
				}
			}
			else
			{
				MoFunctions.getNthDayInMonth(date.bAZ(), day).F(date);

				this.expandByHour(collections, date.bAZ());
			}
		}
	}

	/**
	 * Month, week-number, year-day and weekday-in-year expansions all add into one set, and each
	 * result is then expanded by day of month. With no results, the year cursor itself is expanded
	 * instead.
	 */
	private void expandByYearPeriod(DateCollection[] collections, g date)
	{
		DateCollection collection = new DateCollection();
		DateCollection[] dates = {collection};
		this.expandByMonth(dates, date.bAZ());
		dates[0] = dates[0];
		this.expandByWeekNumber(dates, date.bAZ());
		dates[0] = dates[0];
		this.expandByYearDay(dates, date.bAZ());
		dates[0] = dates[0];
		this.expandByDayInYear(dates, date.bAZ());
		collection = dates[0];
		if (collection.size() > 0)
		{
			for (g day : collection)
			{
				this.expandByDayOfMonth(collections, day.bAZ());
			}
		}
		else
		{
			this.expandByDayOfMonth(collections, date.bAZ());
		}
	}

	/**
	 * Resolves each listed month against f(year), then clamps the day to that month's length. For
	 * example, day 31 becomes 30 when e(year, month) is 30. Month-day expansion follows when
	 * BY-month-day is set; otherwise the date goes to addIfMatches.
	 */
	private void expandByMonth(DateCollection[] collections, g date)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		for (int month : this.getByMonth())
		{
			month = MoFunctions.resolveIndex(month, calendarExtender.f(date
							.getYear()));

			int daysInMonth = calendarExtender.e(date.getYear(), month);

			int day;
			if (date.getDay() > daysInMonth)
			{
				day = daysInMonth;
			}
			else
			{
				day = date.getDay();
			}
			date = new g(date.getYear(), month, day, date.getHour()
					     		, date.getMinute(), date.getSecond());
			if (this.getByMonthDay().size() > 0)
			{
				this.expandByMonthDay(collections, date.bAZ());
			}
			else
			{
				this.addIfMatches(collections, date.bAZ());
			}
		}
	}

	/**
	 * For each listed week number, takes the date in that week on periodStart's weekday and keeps
	 * the cursor's time of day.
	 */
	private void expandByWeekNumber(DateCollection[] collections, g date)
	{
		for (int index = 0; index < this.getByWeekNo().size(); index++)
		{
			g weekDate = MoFunctions
					.getDateOfWeek(date.getYear(), new ByDay(this.getByWeekNo()
							.get_Item(index).intValue(), periodStart.getDayOfWeek())
					     , this.getWeekStart()).bAZ();

			this.addIfMatches(collections, new g
					(
							weekDate.getYear(), weekDate.getMonth(), weekDate
							.getDay(), date.getHour(), date
							.getMinute(), date.getSecond()).bAZ());
		}
	}

	/**
	 * Starts from January 1 of the cursor's year at the cursor's time and applies bT(resolved -
	 * 1). For example, year day 1 gives bT(0).
	 */
	private void expandByYearDay(DateCollection[] collections, g date)
	{
		o calendarExtender = com.belvovio.parser.internal.c.a.e.i.m.b.c().bmX();
		for (int yearDay : this.getByYearDay())
		{
			new g(date.getYear(), 1, 1, date
							.getHour(), date.getMinute(), date.getSecond()).bT(MoFunctions.resolveIndex(yearDay,
									calendarExtender.e(date
											.getYear())) - 1).F(date);

			this.addIfMatches(collections, date.bAZ());
		}
	}

	/**
	 * Occurrence 0 expands to every occurrence of the weekday in the year. A numbered entry
	 * without BY-month picks that occurrence in the year. With BY-month it picks that occurrence
	 * in the date's month and keeps it only if the month is listed.
	 */
	private void expandByDayInYear(DateCollection[] collections, g date)
	{
		for (ByDay day : this.getByDay())
		{
			if (day.getNthOccurrence() == 0)
			{
				for (int nth = 1; nth <= MoFunctions.getOccurrencesInYear(date
						.bAZ(), day.getDayOfWeek()); nth++)
				{
					MoFunctions.getNthDayInYear(date.bAZ(),
							new ByDay(nth, day.getDayOfWeek()))
							.F(date);

					this.addIfMatches(collections, date.bAZ());
				}
			}
			else if (this.getByMonth().size() == 0)
			{
				MoFunctions.getNthDayInYear(date.bAZ(), day).F(date);

				this.addIfMatches(collections, date.bAZ());
			}
			else
			{
				MoFunctions.getNthDayInMonth(date.bAZ(), day).F(date);

				if (this.getByMonth().containsItem(date.getMonth()))
				{
					this.addIfMatches(collections, date.bAZ());
				}
			}
		}
	}

	/**
	 * The interval is written as a number only when above 1. The BY-part text follows, then an
	 * until or count clause depending on the end type, and the text ends with ".".
	 */
	private String buildText()
	{
		t text = new t();
		text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { (this.interval > 1) ? ab
									.b(this.interval) : r.a, (this.interval > 1)
									? r.a(StringDecoder.decode(new byte[] {}), new Object[] { this.getFreqWord(), StringDecoder.decode(new byte[] {}) }) : this.getFreqWord() }));

		text.jv(buildByPartsText());
		if (this.getEndType() == 1)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { untilValue
								.toString() }));
		}
		else if (this.getEndType() == 2)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { ab.b(this.count) }));
		}
		return r.a(new String[] { text.toString(), "." });
	}

	/**
	 * Returns r.a for codes outside 1 to 7 instead of throwing as getFreqCode does, so readable
	 * text can still be built.
	 */
	private String getFreqWord()
	{
		switch (this.frequency)
		{
			case 1:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 2:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 3:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 4:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 5:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 6:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 7:
			{
				return StringDecoder.decode(new byte[] {});
			}
			default:
			{
				return r.a;
			}
		}
	}

	/**
	 * Each non-empty BY list adds one clause, and the whole text is passed through r.e with ','
	 * before it is returned.
	 */
	private String buildByPartsText()
	{
		t text = new t();
		if (this.getByMonth().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { this.formatNumberList(
							this.getByMonth(), true) }));
		}
		if (this.getByWeekNo().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this
									.formatNumberList(this.getByWeekNo(), false), new char[] { ',' }) }));
		}
		if (this.getByYearDay().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this.formatNumberList(this.getByYearDay(),
									false), new char[] { ',' }) }));
		}
		if (this.getByMonthDay().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[]
							{ r.e(this.formatNumberList(this.getByMonthDay(), false), new char[] { ','
									}) }));
		}
		if (this.getByDay().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this.formatByDay(this
									.getByDay()), new char[] { ',' }) }));
		}
		if (this.getByHour().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this.formatNumberList(this.getByHour(), false),
							new char[] { ',' })}));
		}
		if (this.getBySecond().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this.formatNumberList(this
									.getBySecond(), false), new char[] { ',' }) }));
		}
		if (this.getBySetPos().size() > 0)
		{
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { r.e(this.formatNumberList(this.getBySetPos(),
									false), new char[] { ',' }) }));
		}
		return r.e(text.toString(), new char[] { ',' });
	}

	/**
	 * The item at index size - 2 gets a different separator from the others. With three items,
	 * index 1 gets the decoded separator and index 0 gets ",". Entries with a specific occurrence
	 * get a number and suffix first, formatted differently for negative values.
	 */
	private String formatByDay(ByDayCollection collection)
	{
		t text = new t();
		for (int index = 0; index < collection.size(); index++)
		{
			String suffix = "";
			String separator = (index == collection.size() - 2) ? StringDecoder.decode(new byte[] {}) : ",";

			if (!collection.get_Item(index).isAllOccurrences())
			{
				text.jv(r.d(ab.b(collection.get_Item(index).getNthOccurrence()),
										    new char[] {}));
				if (r.e(r.d(ab.b(collection.get_Item(index)
									.getNthOccurrence()), new char[] {}), "1"))
				{
					suffix = "";
				}
				else if (r.e(r.d(ab.b(collection.get_Item(index).getNthOccurrence()), new char[] {}), "2"))
				{
					suffix = "";
				}
				else if (r.e(r.d(ab.b(collection.get_Item(index).getNthOccurrence()), new char[] {}), "3"))
				{
					suffix = "";
				}
				if (collection.get_Item(index).getNthOccurrence() > 0)
				{
					text.jv(suffix);
				}
				else
				{
					text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { suffix }));
				}
			}
			text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { k.toString(O.class, collection
									.get_Item(index).getDayOfWeek()), separator }));
		}
		return text.toString();
	}

	/**
	 * monthNames is true only for the BY-month list, whose values are turned into names; all other
	 * lists print numbers with a suffix chosen by comparing against "1", "2" and "3".
	 */
	private String formatNumberList(ByNumberCollection collection, boolean monthNames)
	{
		t text = new t();
		for (int index = 0; index < collection.size(); index++)
		{
			String separator = (index == collection.size() - 2) ? StringDecoder.decode(new byte[] {}) : ",";

			if (monthNames)
			{
				text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { this.getMonthName(collection.get_Item(index)
										.intValue()), separator }));
			}
			else
			{
				String suffix = "";
				text.jv(r.d(ab.b(collection.get_Item(index).intValue()), new char[] {}));
				if (r.e(r.d(ab.b(collection.get_Item(index).intValue()),
						    new char[] {}), "1"))
				{
					suffix = "";
				}
				else if (r.e(r.d(ab.b(collection.get_Item(index).intValue()), new char[]
										   { }), "2"))
				{
					suffix = "";
				}
				else if (r.e(r.d(ab.b(collection.get_Item(index)
									.intValue()), new char[] {}), "3"))
				{
					suffix = "";
				}
				if (collection.get_Item(index).intValue() > 0)
				{
					text.jv(r.a(StringDecoder.decode(new byte[] {}), new Object[] { suffix, separator }));
				}
				else
				{
					text.jv(r.a(StringDecoder.decode(new byte[] {}), new
								Object[] { suffix, separator }));
				}
			}
		}
		return text.toString();
	}

	/**
	 * Accepts months 1 to 12 only and throws f otherwise.
	 */
	private String getMonthName(int month)
	{
		switch (month)
		{
			case 1:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 2:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 3:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 4:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 5:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 6:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 7:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 8:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 9:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 10:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 11:
			{
				return StringDecoder.decode(new byte[] {});
			}
			case 12:
			{
				return StringDecoder.decode(new byte[] {});
			}
			default:
			{
				throw new f(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
			}
		}
	}

	/**
	 * Candidates are sorted first so positions refer to sorted order. Each set position is
	 * resolved against the candidate count and turned into a zero-based index; if resolveIndex
	 * returns 5, index 4 is taken. Indexes out of range are skipped. A picked date is added only
	 * if the rule has not ended, it is not a duplicate, g.c holds against periodStart and it is
	 * within range.
	 */
	private void applyBySetPos(DateCollection[] collections, DateCollection[] candidates)
	{
		candidates[0].sort();
		a_2 positions = new a_2();
		if (candidates[0].size() <= 0)
		{
			return;
		}
		for (int position : this.getBySetPos())
		{
			position = MoFunctions.resolveIndex(position, candidates[0].size());
			positions.addItem(position - 1);
		}
		if (positions.size() > 0)
		{
			positions.sort();
			for (int index : (Iterable<Integer>) positions)
			{
				if (index >= candidates[0].size() || index < 0)
				{
					continue;
				}
				if (!this.isBeforeEnd(candidates[0].getRawItem(index)
						.bAZ(), collections[0].size()) && !collections[0].containsItem(candidates[0].getRawItem(index)
								       .bAZ()) && g.c(candidates[0].getRawItem(index), periodStart)
								       && this.isWithinRange(candidates[0].getRawItem(index).bAZ()))
				{
					collections[0].addItem(candidates[0].getRawItem(index)
							.bAZ());
				}
			}
		}
		else
		{
			// With no set positions, every candidate goes through addCandidate.
			for (g date : candidates[0])
			{
				this.addCandidate(collections, date
						.bAZ());
			}
		}
	}

	/**
	 * Returns false for null and true for the same instance. Otherwise it compares all fifteen
	 * fields through g.a, calling the BY getters, which creates any missing collections on both
	 * rules.
	 */
	public boolean equals(RecurrenceRule other)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(null, other))
		{
			return false;
		}
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(this, other))
		{
			return true;
		}
		return com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getWeekStart(), this.getWeekStart())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getFrequency(), this.getFrequency())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getUntilValue().bAZ(), this.getUntilValue().bAZ())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getCount(), this.getCount())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getInterval(), this.getInterval())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getEndType(), this.getEndType())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getBySecond(), this.getBySecond())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByMinute(), this.getByMinute())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByHour(), this.getByHour())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByMonth(), this.getByMonth())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getBySetPos(), this.getBySetPos())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByDay(), this.getByDay())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByMonthDay(), this.getByMonthDay())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByYearDay(), this.getByYearDay())
				&& com.belvovio.parser.internal.c.a.e.i.b.g.a(other.getByWeekNo(), this.getByWeekNo());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(null, obj))
		{
			return false;
		}
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(this, obj))
		{
			return true;
		}
		// Compares av(obj) with p(RecurrenceRule.class) before casting, so the typed equals
		// overload is reached only after that check passes.
		if (com.belvovio.parser.internal.c.a.e.i.b.g.av(obj) !=
				com.belvovio.parser.internal.c.a.e.i.ht.b.p(RecurrenceRule.class))
		{
			return false;
		}
		return this.equals(((RecurrenceRule)obj));
	}

	@Override
	public int hashCode()
	{
		// Folds the same fields that equals compares, each step multiplying by 397 and XOR-ing in
		// the next value, starting from byDay and ending with weekStart.
		return (((((((((((((this.getByDay().hashCode() * 397 ^ this.getByHour()
				.hashCode()) * 397 ^ this.getByMinute().hashCode()) * 397 ^ this.getByMonth()
						.hashCode()) * 397 ^ this.getByMonthDay().hashCode()) * 397 ^ this.getBySecond()
								.hashCode()) * 397 ^ this.getBySetPos().hashCode()) * 397 ^ this.getByWeekNo()
										.hashCode()) * 397 ^ this.getByYearDay().hashCode()) * 397 ^ this.getCount())
										* 397 ^ this.getEndType()) * 397 ^ this.getFrequency()) * 397 ^ this.getInterval())
										* 397 ^ this.getUntilValue().hashCode()) * 397 ^ this.getWeekStart();
	}
}
