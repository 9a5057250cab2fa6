package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.BinaryStreamWriter;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.util.Date;

/// <summary>
/// Represents time zone rule record.
/// </summary>
public final class MapiCalendarTimeZoneRule
{
    private int year;
    private int month = 0;
    private int dayOfWeek;
    private int position;
    private int hour = 0;
    private int minute = 0;
    private int seconds = 0;
    private int milliseconds = 0;

    public MapiCalendarTimeZoneRule()
    {
        this.position = 0;
        this.dayOfWeek = 0;
    }

    /// <summary>
    /// Gets the calendar year. Valid value:
    /// <list>
    /// <item>Actual gregorian year value.</item>
    /// <item>0 indicates standard yearly rule applies to.</item>
    /// </list>
    /// </summary>
    public final int getYear()
    {
        return this.year;
    }
    /// <summary>
    /// Sets the calendar year. Valid value:
    /// <list>
    /// <item>Actual gregorian year value.</item>
    /// <item>0 indicates standard yearly rule applies to.</item>
    /// </list>
    /// </summary>
    public final void setYear(int value)
    {
        this.year = value;
    }

    /// <summary>
    /// Gets calendar month part of time zone rule.
    /// Valid value: valid numerically month, from January (1) to December (12).
    /// </summary>
    public final int getMonth()
    {
        return this.month;
    }
    /// <summary>
    /// Sets calendar month part of time zone rule.
    /// Valid value: valid numerically month, from January (1) to December (12).
    /// </summary>
    public final void setMonth(int value)
    {
        this.month = value;
    }

    /// <summary>
    /// gets calendar day-of-week part of time zone rule.
    /// Valid value:
    /// <list>
    /// <item>0 means Sunday.</item>
    /// <item>1 means Monday.</item>
    /// <item>2 means Tuesday.</item>
    /// <item>3 means Wednesday.</item>
    /// <item>4 means Thursday.</item>
    /// <item>5 means Friday.</item>
    /// <item>6 means Saturday.</item>
    /// </list>
    /// </summary>
    public final int getDayOfWeek()
    {
        return this.dayOfWeek;
    }
    /// <summary>
    /// Sets calendar day-of-week part of time zone rule.
    /// Valid value:
    /// <list>
    /// <item>0 means Sunday.</item>
    /// <item>1 means Monday.</item>
    /// <item>2 means Tuesday.</item>
    /// <item>3 means Wednesday.</item>
    /// <item>4 means Thursday.</item>
    /// <item>5 means Friday.</item>
    /// <item>6 means Saturday.</item>
    /// </list>
    /// </summary>
    public final void setDayOfWeek(int value)
    {
        this.dayOfWeek = value;
    }

    /// <summary>
    /// Gets calendar position part of time zone rule.
    /// Valid value:
    /// <list>
    /// <item>1 = first occurrence of the day in a month</item>
    /// <item>2 = second occurrence of the day in a month</item>
    /// <item>3 = third occurrence of the day in a month</item>
    /// <item>4 = fourth occurrence of the day in a month</item>
    /// <item>5 = last occurrence of the day in a month</item>
    /// </list>
    /// </summary>
    public final int getPosition()
    {
        return this.position;
    }
    /// <summary>
    /// Sets calendar position part of time zone rule.
    /// Valid value:
    /// <list>
    /// <item>1 = first occurrence of the day in a month</item>
    /// <item>2 = second occurrence of the day in a month</item>
    /// <item>3 = third occurrence of the day in a month</item>
    /// <item>4 = fourth occurrence of the day in a month</item>
    /// <item>5 = last occurrence of the day in a month</item>
    /// </list>
    /// </summary>
    public final void setPosition(int value)
    {
        this.position = value;
    }

    /// <summary>
    /// Represents hour part of time.
    /// </summary>
    public final int getHour()
    {
        return this.hour;
    }
    /// <summary>
    /// Represents hour part of time.
    /// </summary>
    public final void setHour(int value)
    {
        this.hour = value;
    }

    /// <summary>
    /// Represents minute part of time.
    /// </summary>
    public final int getMinute()
    {
        return this.minute;
    }
    /// <summary>
    /// Represents minute part of time.
    /// </summary>
    public final void setMinute(int value)
    {
        this.minute = value;
    }

    /// <summary>
    /// Represents second part of time.
    /// </summary>
    public final int getSeconds()
    {
        return this.seconds;
    }
    /// <summary>
    /// Represents second part of time.
    /// </summary>
    public final void setSeconds(int value)
    {
        this.seconds = value;
    }

    /// <summary>
    /// Represents milliseconds part of time.
    /// </summary>
    public final int getMilliseconds()
    {
        return this.milliseconds;
    }
    /// <summary>
    /// Represents milliseconds part of time.
    /// </summary>
    public final void setMilliseconds(int value)
    {
        this.milliseconds = value;
    }

    /// <summary>
    /// Gets java date.
    /// </summary>
    public final Date getDate()
    {
        return DateTime.toJava(toDateTime());
    }

    DateTime toDateTime()
    {
        return computeDateInYear(this.year & 0xFFFF); // year is stored as unsigned 16-bit value
    }

    static MapiCalendarTimeZoneRule read(StreamReader2 reader)
    {
        if (reader == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // a rule record takes 16 bytes
        if ((reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) < 16)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        MapiCalendarTimeZoneRule rule = new MapiCalendarTimeZoneRule();

        rule.year = reader.readInt16();

        rule.month = reader.readInt16();
        rule.dayOfWeek = reader.readInt16() & 0xFFFF;
        rule.position = reader.readInt16() & 0xFFFF;

        rule.hour = (int)reader.readInt16();
        rule.minute = (int)reader.readInt16();
        rule.seconds = (int)reader.readInt16();
        rule.milliseconds = (int)reader.readInt16();

        return rule;
    }

    final byte[] toBytes()
    {
        MemoryStream stream = new MemoryStream();
        try
        {
            BinaryStreamWriter writer = new BinaryStreamWriter(stream);

            writer.write(getYear());
            writer.write(getMonth());
            writer.write(getDayOfWeek());
            writer.write((getPosition() != 0) ? getPosition() : 1);

            writer.write(getHour());
            writer.write(getMinute());
            writer.write(getSeconds());
            writer.write(getMilliseconds());

            writer.flush();

            return stream.toArray();
        }
        finally
        {
            if (stream != null)
                stream.dispose();
        }
    }

    final RecurrenceBuilder formatRule()
    {
        String token = "";

        switch (this.dayOfWeek)
        {
            case (int) 1:
                token = "";
                break;
            case (int) 2:
                token = "";
                break;
            case (int) 3:
                token = "";
                break;
            case (int) 4:
                token = "";
                break;
            case (int) 5:
                token = "";
                break;
            case (int) 6:
                token = "";
                break;
            default:
                token = "";
                break;
        }

        token = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[] {
                                                                    position,
                                                                    token,
                                                                    month });

        return new RecurrenceBuilder(new ParameterizedHeader(token));
    }

    final DateTime computeDateInYear(int year)
    {
        year = year < 1601 ? 1601 : year;

        DateTime monthStart = new DateTime(year, ((this.month & 0xFFFF) == 0) ? 1 : (this.month & 0xFFFF), 1, this.hour, this.minute, this.seconds, this.milliseconds);

        int currentDayOfWeek = monthStart.getDayOfWeek();
        int dayOfWeekDelta = this.dayOfWeek - currentDayOfWeek;
        if (dayOfWeekDelta < 0)
        {
            dayOfWeekDelta += 7;
        }

        int daysDelta = dayOfWeekDelta + 7 * (this.position - 1);
        int daysInMonth = DateTime.daysInMonth(monthStart.getYear(), monthStart.getMonth());

        // step back a week when the computed day falls past the end of the month
        float fraction = (1.0F + daysDelta - daysInMonth) / daysInMonth;
        int weeks = (int) MathHelper.ceiling((float)fraction);

        daysDelta = daysDelta - 7 * weeks;

        return monthStart.addDays(daysDelta);
    }
}
