package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/// <summary>
/// Represents yearly or monthly recurrence pattern.
/// </summary>
public class MapiCalendarYearlyAndMonthlyRecurrencePattern extends MapiCalendarRecurrencePattern
{
    private long period;
    private long day;
    private int dayOfWeek;
    private int position;
    private int monthOfYear;

    public MapiCalendarYearlyAndMonthlyRecurrencePattern()
    {
        setFrequency(8204);
    }

    @Override
    int getPeriodMinutes()
    {
        return 43200 * ((int)period);
    }

    @Override
    public int getFrequency()
    {
        if ((((this.period & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0))
            return (int) 8205;
        else
            return (int) 8204;
    }

    @Override
    public long getPeriod()
    {
        return period;
    }
    @Override
    public void setPeriod(long value)
    {
        period = value;
    }

    /// <summary>
    /// Gets day of the month on which recurring object occurs. Valid value: 1-31.
    /// </summary>
    public final long getDay()
    {
        return this.day;
    }
    /// <summary>
    /// Sets day of the month on which recurring object occurs. Valid value: 1-31.
    /// </summary>
    public final void setDay(long value)
    {
        this.day = value;
    }

    /// <summary>
    /// Gets the days of week on which recurring object occurs, as a bit mask.
    /// </summary>
    public final int getDayOfWeek()
    {
        return this.dayOfWeek;
    }
    /// <summary>
    /// Sets the days of week on which recurring object occurs, as a bit mask.
    /// </summary>
    public final void setDayOfWeek(int value)
    {
        this.dayOfWeek = value;
    }

    /// <summary>
    /// Gets the position of an occurrence within a month (1 = first,..., 5 = last).
    /// </summary>
    public final int getPosition()
    {
        return this.position;
    }

    /// <summary>
    /// Sets the position of an occurrence within a month (1 = first,..., 5 = last).
    /// </summary>
    public final void setPosition(int value)
    {
        this.position = value;
    }

    final int getMonthOfYear()
    {
        return this.monthOfYear;
    }

    final void setMonthOfYear(int monthOfYear)
    {
        this.monthOfYear = monthOfYear;
    }

    @Override
    void readPattern(StreamReader2 reader)
    {
        switch (getPatternType())
        {
            case (int) 2:
            case (int) 4:
            case (int) 10:
            case (int) 12:
                this.day = reader.readUInt32();
                break;
            case (int) 3:
            case (int) 11:
                this.dayOfWeek = reader.readByte() & 0xFF;
                reader.skipBytes(3); // skip the 3 bytes that follow
                this.position = (int)reader.readUInt32();
                break;
            default:
                throw new AsposeException(StringHelper.concat(new String[] {
                }));
        }
    }

    @Override
    ParameterizedHeader buildRule()
    {
        ParameterizedHeader header;

        if ((((this.period & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0))
            header = new ParameterizedHeader(ParameterizedHeader.YEARLY, (int)this.getOccurrenceCount());
        else
            header = new ParameterizedHeader(ParameterizedHeader.MONTHLY, (int)this.getOccurrenceCount());

        header.setComment( RecurrenceRule.toWeekDay(this.getWeekStartDay()));
        header.setMaxAge( (int)((((this.period & 0xFFFFFFFFL) % 12 & 0xFFFFFFFFL) == 0) ? ((this.period & 0xFFFFFFFFL) / 12) & 0xFFFFFFFFL : this.period));

        if ((this.day & 0xFFFFFFFFL) != 0)
            header.getMonthDays().add(Integer.valueOf((int)this.day));

        if ((dayOfWeek & (int) 0x01) > 0)
            header.getNameValues().add(LevelCode.NONE);
        if ((dayOfWeek & (int) 0x02) > 0)
            header.getNameValues().add(LevelCode.FIRST);
        if ((dayOfWeek & (int) 0x04) > 0)
            header.getNameValues().add(LevelCode.SECOND);
        if ((dayOfWeek & (int) 0x08) > 0)
            header.getNameValues().add(LevelCode.THIRD);
        if ((dayOfWeek & (int) 0x10) > 0)
            header.getNameValues().add(LevelCode.FOURTH);
        if ((dayOfWeek & (int) 0x20) > 0)
            header.getNameValues().add(LevelCode.FIFTH);
        if ((dayOfWeek & (int) 0x40) > 0)
            header.getNameValues().add(LevelCode.SIXTH);

        if (getMonthOfYear() != 0)
            header.getMonths().add(Integer.valueOf(getMonthOfYear()));

        switch (this.getPosition())
        {
            case (int) 1:
                header.getPositions().add(Integer.valueOf(1));
                break;
            case (int) 2:
                header.getPositions().add(Integer.valueOf(2));
                break;
            case (int) 3:
                header.getPositions().add(Integer.valueOf(3));
                break;
            case (int) 4:
                header.getPositions().add(Integer.valueOf(4));
                break;
            case (int) 5:
                header.getPositions().add(Integer.valueOf(-1));
                break;
        }

        return header;
    }
}
