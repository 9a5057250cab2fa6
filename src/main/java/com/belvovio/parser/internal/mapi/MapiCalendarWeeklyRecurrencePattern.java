/*
 * Holds a weekly recurrence pattern made of a period and a day-of-week bit mask. readPattern fills
 * the mask from the stream for pattern type 1. buildRule turns the occurrence count, week start
 * day, period and mask into a weekly ParameterizedHeader. getPeriodMinutes scales the period by
 * the minutes in one week.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;

/// <summary>
/// Represents weekly recurrence pattern.
/// </summary>
public final class MapiCalendarWeeklyRecurrencePattern extends MapiCalendarRecurrencePattern
{
    private long period;
    private int dayOfWeek;

    public MapiCalendarWeeklyRecurrencePattern()
    {
        setFrequency(8203);
    }

    @Override
    int getPeriodMinutes()
    {
        // 10080 is 7 × 24 × 60, the minutes in a week; a period of 2 gives 20160.
        return 10080 * ((int)this.period);
    }

    @Override
    public long getPeriod()
    {
        return this.period;
    }
    @Override
    public void setPeriod(long value)
    {
        this.period = value;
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

    @Override
    void readPattern(StreamReader2 reader)
    {
        PatternReaderCheck.check(reader, StringDecoder.decode(new byte[]{}));

        // Type 0 carries no day data, so nothing is read and the mask keeps its current value.
        if (getPatternType() == 0)
            return;

        if (getPatternType() == 1)
        {
            // Only one byte of the mask is read, as unsigned; with the 3 skipped bytes the reader
            // advances 4 bytes in total.
            this.dayOfWeek = reader.readByte() & 0xFF;

            // skip the 3 bytes that follow
            reader.skipBytes(3);
        }
    }

    @Override
    ParameterizedHeader buildRule()
    {
        // The occurrence count is masked to its unsigned 32-bit value before the cast to int.
        ParameterizedHeader header = new ParameterizedHeader(ParameterizedHeader.WEEKLY, (int)((long)this.getOccurrenceCount() & 0xFFFFFFFFL));
        header.setComment(RecurrenceRule.toWeekDay(this.getWeekStartDay()));
        header.setMaxAge((int)(this.period & 0xFFFFFFFFL));

        // Each of the seven low bits adds one name value, in bit order, so a mask of 0x22 adds
        // FIRST and then FIFTH.
        if ((this.dayOfWeek & (int) 0x01) > 0)
            header.getNameValues().add(LevelCode.NONE);
        if ((this.dayOfWeek & (int) 0x02) > 0)
            header.getNameValues().add(LevelCode.FIRST);
        if ((this.dayOfWeek & (int) 0x04) > 0)
            header.getNameValues().add(LevelCode.SECOND);
        if ((this.dayOfWeek & (int) 0x08) > 0)
            header.getNameValues().add(LevelCode.THIRD);
        if ((this.dayOfWeek & (int) 0x10) > 0)
            header.getNameValues().add(LevelCode.FOURTH);
        if ((this.dayOfWeek & (int) 0x20) > 0)
            header.getNameValues().add(LevelCode.FIFTH);
        if ((this.dayOfWeek & (int) 0x40) > 0)
            header.getNameValues().add(LevelCode.SIXTH);

        return header;
    }
}
