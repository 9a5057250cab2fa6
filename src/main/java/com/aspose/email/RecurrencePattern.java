/*
 * Base for recurrence patterns: keeps an interval, an occurrence count, a week start and an end
 * date, and turns yearly, monthly, weekly and daily patterns into a RecordData wrapped in a
 * RecurrenceRuleWrapper. Each converter starts the record with its frequency and the occurrence
 * count, copies the end date after a g comparison with g.dRf, copies the interval only when it is
 * above -1, adds its day, month and position entries, and sets the week start through
 * createWeekDay. toString goes the other way through EventReader, and to_RecurrencePattern parses
 * rule text back into a pattern.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.g;

public abstract class RecurrencePattern
{
    /**
     * Day number passed to createWeekDay, so it must be from 1 to 10; it defaults to 1.
     */
    int weekStart;
    /**
     * -1 marks an interval that was not given; the converters copy it only when it is above -1.
     */
    int interval;

    int occurs;

    /**
     * Starts from g.dRf, which the converters compare against. Constructors and setEndDateTicks do
     * not replace this object; they call F on the incoming value with it as argument.
     */
    g endDateTicks = new g();

    protected RecurrencePattern()
    {
        this.occurs = 0;
        g.dRf.F(this.endDateTicks);
        this.interval = -1;
        this.weekStart = 1;
    }

    protected RecurrencePattern(java.util.Date endDate)
    {
        this(g.f(endDate));
    }

    RecurrencePattern(g endDate)
    {
        // The no-argument constructor sets the defaults first, then the given end date overwrites
        // the g.dRf starting value.
        this();
        endDate.F(this.endDateTicks);
    }

    protected RecurrencePattern(int occurs)
    {
        this();
        this.occurs = occurs;
    }

    protected RecurrencePattern(java.util.Date endDate, int interval)
    {
        this(g.f(endDate), interval);
    }

    RecurrencePattern(g endDate, int interval)
    {
        this(endDate.bAZ());
        this.interval = interval;
    }

    protected RecurrencePattern(int occurs, int interval)
    {
        this(occurs);
        this.interval = interval;
    }

    public final int getInterval()
    {
        return this.interval;
    }

    public final void setInterval(int value)
    {
        this.interval = value;
    }


    public final int getOccurs()
    {
        return this.occurs;
    }

    public final void setOccurs(int value)
    {
        this.occurs = value;
    }

    public final java.util.Date getEndDate()
    {
        return g.E(getEndDateTicks());
    }

    g getEndDateTicks()
    {
        return this.endDateTicks;
    }

    public final void setEndDate(java.util.Date value)
    {
        setEndDateTicks(g.f(value));
    }


    void setEndDateTicks(g value)
    {
        value.F(this.endDateTicks);
    }


    public final int getWeekStart()
    {
        return this.weekStart;
    }

    public final void setWeekStart(int value)
    {
        this.weekStart = value;
    }

    static RecurrenceRuleWrapper toYearlyRule(YearlyRecurrencePattern yearlyRecurrencePattern)
    {
        // The frequency and the occurrence count go into the record; occurs is 0 when only an end
        // date was given.
        RecordData eventRecord = new RecordData(RecordData.YEARLY, yearlyRecurrencePattern.getOccurs());

        // When g.b holds for the end date against g.dRf, the end date is passed to the record's
        // setStartDate.
        if (g.b(yearlyRecurrencePattern.getEndDateTicks(), g.dRf))
        {
            eventRecord.setStartDate(
                    new DateTimeProperty(yearlyRecurrencePattern.getEndDateTicks().bAZ(), true));
        }

        if (yearlyRecurrencePattern.getInterval() > -1)
        {
            eventRecord.setInterval(yearlyRecurrencePattern.getInterval());
        }

        // A value of -1 or below means no month is added.
        if (yearlyRecurrencePattern.getStartMonth() > -1)
        {
            eventRecord.getMonths().addItem(yearlyRecurrencePattern.getStartMonth());
        }

        if (yearlyRecurrencePattern.getStartDayValue() > -1)
        {
            int position = 0;

            if (yearlyRecurrencePattern.getStartPosition() > -1)
            {
                // 5 maps to -1: startPosition 5 gives position -1 and 2 gives 2; with no start
                // position, position stays 0.
                position = yearlyRecurrencePattern.getStartPosition() == 5 ? -1 : yearlyRecurrencePattern.getStartPosition();
            }

            // Days 1 to 7 add one weekday carrying the position. Days 8 to 10 replace the weekday
            // list with a single entry at position 0 and store the position in the positions list
            // instead. Any other value adds nothing.
            switch (yearlyRecurrencePattern.getStartDay())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    eventRecord.getWeekDays().addItem(createWeekDay(yearlyRecurrencePattern.getStartDay(), position));
                    break;

                case 8:
                case 9:
                case 10:
                    eventRecord.getWeekDays().clear();
                    eventRecord.getWeekDays().addItem(createWeekDay(yearlyRecurrencePattern.getStartDay(), 0));

                    if (yearlyRecurrencePattern.getStartPosition() > -1)
                    {
                        eventRecord.getPositions().addItem(yearlyRecurrencePattern.getStartPosition() == 5 ? -1 : yearlyRecurrencePattern.getStartPosition());
                    }
            }
        }

        // Only offsets from 1 to 31 go into monthDays; 0, negative values and 32 or more are
        // dropped.
        if (yearlyRecurrencePattern.getStartOffset() > 0 && yearlyRecurrencePattern.getStartOffset() <= 31)
        {
            eventRecord.getMonthDays().addItem(yearlyRecurrencePattern.getStartOffset());
        }


        // getWeekStart must be from 1 to 10, because createWeekDay returns null outside that range
        // and getCode is then called on that result.
        eventRecord.setWeekStart(createWeekDay(yearlyRecurrencePattern.getWeekStart(), 0).getCode());

        return new RecurrenceRuleWrapper(eventRecord);
    }

    static RecurrenceRuleWrapper toMonthlyRule(MonthlyRecurrencePattern monthlyRecurrencePattern)
    {
        RecordData eventRecord = new RecordData(RecordData.MONTHLY, monthlyRecurrencePattern.getOccurs());

        if (g.b(monthlyRecurrencePattern.getEndDateTicks(), g.dRf))
        {
            eventRecord.setStartDate(
                    new DateTimeProperty(monthlyRecurrencePattern.getEndDateTicks()
                            .bAZ(), true));
        }

        if (monthlyRecurrencePattern.getInterval() > -1)
        {
            eventRecord.setInterval(monthlyRecurrencePattern.getInterval());
        }

        // Overwrites the input pattern's weekStart with 1 before it is read below, so the monthly
        // rule always gets the week start for day 1 and the caller's pattern is changed.
        monthlyRecurrencePattern.setWeekStart(1);

        if (monthlyRecurrencePattern.getStartOffset() > 0 && monthlyRecurrencePattern.getStartOffset() <= 31)
        {
            eventRecord.getMonthDays().addItem(monthlyRecurrencePattern.getStartOffset());
        }


        eventRecord.setWeekStart(createWeekDay(monthlyRecurrencePattern.getWeekStart(), 0).getCode());


        // The wrapper is built here, before the weekday and position entries below are added to
        // eventRecord.
        RecurrenceRuleWrapper rule = new RecurrenceRuleWrapper(eventRecord);

        if (monthlyRecurrencePattern.getStartDayValue() > -1)
        {
            int position = 0;

            // The position mapping and the day handling below match toYearlyRule.
            if (monthlyRecurrencePattern.getStartPosition() > -1)
            {
                position = monthlyRecurrencePattern.getStartPosition() ==
                        5 ? -1 : monthlyRecurrencePattern.getStartPosition();
            }

            switch (monthlyRecurrencePattern.getStartDay())
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    eventRecord.getWeekDays().addItem(createWeekDay(monthlyRecurrencePattern.getStartDay(), position));
                    break;

                case 8:
                case 9:
                case 10:
                    eventRecord.getWeekDays().clear();
                    eventRecord.getWeekDays().addItem(createWeekDay(monthlyRecurrencePattern.getStartDay(), 0));

                    if (monthlyRecurrencePattern.getStartPosition() > -1)
                    {
                        eventRecord.getPositions().addItem(monthlyRecurrencePattern.getStartPosition() == 5 ? -1 : monthlyRecurrencePattern.getStartPosition());
                    }
            }
        }

        return rule;
    }

    static RecurrenceRuleWrapper toWeeklyRule(WeeklyRecurrencePattern weeklyRecurrencePattern)
    {
        RecordData eventRecord = new RecordData(RecordData.WEEKLY, weeklyRecurrencePattern.getOccurs());

        if (g.b(weeklyRecurrencePattern.getEndDateTicks(), g.dRf))
        {
            eventRecord.setStartDate(
                    new DateTimeProperty(weeklyRecurrencePattern.getEndDateTicks().bAZ(), true));
        }

        if (weeklyRecurrencePattern.getInterval() > -1)
        {
            eventRecord.setInterval(weeklyRecurrencePattern.getInterval());
        }

        // A null or empty startDays array adds no weekdays.
        if (weeklyRecurrencePattern.getStartDays() != null && weeklyRecurrencePattern.getStartDays().length > 0)
        {
            for (int i = 0; i < weeklyRecurrencePattern.getStartDays().length; i++)
            {
                // Order matters: a value from 8 to 10 clears the entries added so far, so days {2,
                // 9, 3} end with entries for 9 and 3 only.
                switch (weeklyRecurrencePattern.getStartDays()[i])
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        eventRecord.getWeekDays().addItem(createWeekDay(weeklyRecurrencePattern.getStartDays()[i], 0));
                        break;

                    case 8:
                    case 9:
                    case 10:
                        eventRecord.getWeekDays().clear();
                        eventRecord.getWeekDays().addItem(createWeekDay(
                                weeklyRecurrencePattern.getStartDays()[i], 0));
                }
            }
        }


        eventRecord.setWeekStart(createWeekDay(weeklyRecurrencePattern.getWeekStart(), 0).getCode());

        return new RecurrenceRuleWrapper(eventRecord);
    }

    static RecurrenceRuleWrapper toDailyRule(DailyRecurrencePattern dailyRecurrencePattern)
    {
        RecordData eventRecord = new RecordData(RecordData.DAILY, dailyRecurrencePattern.getOccurs());
        // RecordData.DAILY is used as the interval by default; a given interval above -1 replaces
        // it below.
        eventRecord.setInterval(RecordData.DAILY);

        // Uses g.i, not the g.b test of the other converters, before copying the end date.
        if (g.i(dailyRecurrencePattern.getEndDateTicks(), g.dRf))
        {
            eventRecord.setStartDate(
                    new DateTimeProperty(dailyRecurrencePattern.getEndDateTicks().bAZ(), true));
        }

        if (dailyRecurrencePattern.getInterval() > -1)
        {
            eventRecord.setInterval(dailyRecurrencePattern.getInterval());
        }


        eventRecord.setWeekStart(createWeekDay(dailyRecurrencePattern.getWeekStart(), 0).getCode());

        return new RecurrenceRuleWrapper(eventRecord);
    }

    private static WeekDayValue createWeekDay(int day, int occurs)
    {
        // Days 1 to 10 each produce a WeekDayValue with occurs as its position; any other day
        // returns null.
        switch (day)
        {
            case 1:
                return new WeekDayValue("", occurs);

            case 2:
                return new WeekDayValue("", occurs);

            case 3:
                return new WeekDayValue("", occurs);

            case 4:
                return new WeekDayValue("", occurs);

            case 5:
                return new WeekDayValue("", occurs);

            case 6:
                return new WeekDayValue("", occurs);

            case 7:
                return new WeekDayValue("", occurs);

            case 8:
                return new WeekDayValue(StringDecoder.decode(new byte[]{}), occurs);

            case 9:
                return new WeekDayValue(StringDecoder.decode(new byte[]{}), occurs);

            case 10:
                return new WeekDayValue(StringDecoder.decode(new byte[]{}), occurs);
        }

        return null;
    }

    @Override
    public String toString()
    {
        // Rebuilds the rule from this pattern through EventReader and returns the rule's text.
        return EventReader.read(this).getRule().toString();
    }


    public static RecurrencePattern to_RecurrencePattern(String value)
    {
        // Null input, or input for which r.e(r.b(value), r.a) holds, gives null without parsing.
        if (value == null || r.e(r.b(value), r.a))
        {
            return null;
        }

        RecurrenceRuleWrapper rule = new RecurrenceRuleWrapper();
        // Parses into a new wrapper, then toPattern converts the parsed rule into a pattern.
        rule.parse(value);

        return RecurrenceRuleWrapper.toPattern(rule);
    }
}
