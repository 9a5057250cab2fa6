/*
 * Holds a DateTime2 together with the pattern used to write it back out. The string constructor
 * runs tryParse, which tries the fixed patterns in formats and then a general parse. On success
 * the matched pattern is kept in dateFormat, so format() reproduces the input's shape. Strings
 * containing 'T' get a second attempt that splits them into a date part and a time part.
 * Construction from a DateTime2 fixes the pattern to a date-only form instead.
 */
package com.belvovio.parser.internal.c.a.s.internal.valuetypes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;

/**
 Represents a DateTimeValue object.
*/
public final class DateTimeValue extends ValueBase
{
    /**
     * Order matters: tryParse stops at the first entry that parses, and that entry becomes the
     * stored output pattern.
     */
    private final String[] formats = new String[]{"yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "", "", "", ""};
    /**
     * A null value makes format() fall back to DateTime2.toString().
     */
    private String dateFormat;
    private DateTime2 dateTime = new DateTime2();

    /**
     Initializes a new instance of the DateTimeValue class.

     @param dateTime The date time.
    */
    public DateTimeValue(DateTime2 dateTime)
    {
        // With this date-only pattern, format() omits any time of day the given value carries.
        this.setValue(dateTime.copy());
        this.dateFormat = "yyyy-MM-dd";
    }

    /**
     Initializes a new instance of the DateTimeValue class.

     @param dateString The date string.
    */
    public DateTimeValue(String dateString)
    {
        // Null or empty input is rejected before any parsing starts.
        if (StringHelper.isNullOrEmpty(dateString))
        {
            throw new ArgumentNullException("dateString");
        }

        boolean result = false;
        {
            DateTime2 __dateTime = new DateTime2();
            DateTime2[] tempVar = new DateTime2[] {__dateTime};
            // The one-element arrays serve as out parameters. tryParse writes the parsed value and
            // the matched pattern into them, and they are copied back afterwards.
            String[] tempVar2 = new String[] {this.dateFormat};
            boolean parsed = this.tryParse(dateString, tempVar, tempVar2);
            tempVar[0].copyTo(__dateTime);
            // dateFormat takes tryParse's pattern even on failure, in which case it is null.
            this.dateFormat = tempVar2[0];
            if (parsed)
            {
                this.setValue(__dateTime.copy());
                result = true;
            }
            else if (StringHelper.contains(dateString, StringHelper.repeat('T', 1)))
            {
                // This point is reached only when the fixed patterns and the general parse have
                // both failed and the string contains 'T'.
                String[] datePartTimePart = StringHelper.split(dateString, new char[] {});
                // Only an input that splits into exactly two parts continues. Otherwise result
                // stays false and the ArgumentException below is thrown.
                if (datePartTimePart.length == 2)
                {
                    {
                        DateTime2 __datePart = new DateTime2();
                        String format = null;
                        DateTime2[] tempVar3 = new DateTime2[] {__datePart};
                        String[] tempVar4 = new String[] {format};
                        // The date part goes through the same tryParse, but its matched pattern is
                        // read into a local and never stored.
                        boolean datePartParsed = this.tryParse(datePartTimePart[0], tempVar3, tempVar4);
                        tempVar3[0].copyTo(__datePart);
                        format = tempVar4[0];
                        if (datePartParsed)
                        {
                            // A '-' in the time part is handled as an offset: dateFormat is
                            // cleared to an empty pattern, and the text after a second split is
                            // checked with TimeSpan2.parse.
                            if (StringHelper.contains(datePartTimePart[1], StringHelper.repeat('-', 1)))
                            {
                                this.dateFormat = "";
                                String[] offsetParts = StringHelper.split(datePartTimePart[1], new char[] {});
                                if (offsetParts.length == 2)
                                {
                                    {
                                        TimeSpan2 __timeSpan = new TimeSpan2();
                                        try
                                        {
                                            TimeSpan2.parse(offsetParts[1]).copyTo(__timeSpan);
                                        }
                                        catch (RuntimeException e)
                                        {
                                            result = false;
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Otherwise the time part is parsed as a TimeSpan2 and added to
                                // the date. This parse is not wrapped in a try, so whatever it
                                // throws leaves the constructor directly.
                                this.setValue((__datePart.add(TimeSpan2.parse(datePartTimePart[1]).getValue().getValue())).copy());
                                result = true;
                            }
                        }
                    }
                }
            }
        }

        // Every path that did not set result ends here. For example, "not a date" has no 'T' and
        // fails every pattern as well as the general parse.
        if (!result)
        {
            throw new ArgumentException(StringHelper.format("Invalid date format: {0}", new Object[] {dateString}), "dateString");
        }
    }

    /**
     Represents a value.

     @property  Date and time
    */
    public final DateTime2 getValue()
    {
        return dateTime.copy();
    }
    void setValue(DateTime2 value)
    {
        dateTime = value.copy();
    }

    /**
     Formats value into string
     @return The string representaion.
    */
    @Override
    public String format()
    {
        // For example, if "2021-03" is first matched by "yyyy-MM", it is written back with that
        // same pattern.
        return dateFormat == null ? this.getValue().toString() : this.getValue().format(dateFormat);
    }

    /**
     Try parse the specified date string.

     @param dateString The date string.
     @param result The result.
     @param format The format.

     @return Determines if string contains date value
    */
    private boolean tryParse(String dateString, DateTime2[] result, String[] format)
    {
        // The outputs are reset first, so a failed parse leaves the default value and a null
        // pattern.
        DateTime2.DEFAULT_VALUE.copyTo(result[0]);
        format[0] = null;
        DateTime2 dt = DateTime2.DEFAULT_VALUE.copy();

        for (String f : formats)
        {
            {
                DateTime2[] tempVar = new DateTime2[] {dt};
                // Each pattern is tried with the invariant culture and style 0, and a failure
                // moves on to the next entry.
                boolean tempVar2 = !DateTime2.tryParse(dateString, f, Cultures.getInvariantCulture(), 0, tempVar);
                tempVar[0].copyTo(dt);
                if (tempVar2)
                {
                    continue;
                }
            }

            format[0] = f;
            dt.copyTo(result[0]);
            return true;
        }

        try
        {
            // Once every fixed pattern has failed, a general parse with style 128 is tried, and
            // the method returns false if it throws.
            DateTime2.parse(dateString, Cultures.getInvariantCulture(), 128).copyTo(dt);
        }
        catch (RuntimeException e)
        {
            return false;
        }

        // A success from the general parse records an empty pattern rather than null.
        format[0] = "";
        dt.copyTo(result[0]);
        return true;
    }
}
