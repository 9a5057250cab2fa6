/*
 * Renders a DateTime as text using the current culture's DateTimeFormatInfo. format settles the
 * pattern, supplying a default when it is empty and a culture pattern for a one-character standard
 * specifier. formatPattern then walks the pattern token by token, using countRepeats to measure
 * runs of one letter and appending numbers, names, designators, offsets and quoted literals to a
 * TextBuilder2. A utcOffset equal to TimeSpan.MinValue means none was given, and the 'z' and 'K'
 * handlers then look up the default Java time zone. Malformed patterns raise FormatException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.util.TimeZoneHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.globalization.calendar.DateTimeFormatInfo;
import com.belvovio.parser.internal.globalization.calendar.GregorianCalendar;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.IFormatProvider;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

import java.util.TimeZone;

class DateTimeFormatter {
    /**
     * Shared message for every FormatException raised here.
     */
    private static final String invalidFormatMessage = StringDecoder.decode(new byte[] {});
    
    static String format(DateTime dateTime, String format, TimeSpan utcOffset)
    {
        DateTimeFormatInfo dateTimeFormat = CultureInfo2.getCurrentCulture().getDateTimeFormat();
        // A null or empty format gets a default picked by whether an offset was supplied. With an
        // offset, it is the culture's short date and long time patterns joined by a space, plus a
        // further suffix.
        if (StringHelper.isNullOrEmpty(format))
        {
            if (TimeSpan.op_Equality(utcOffset, TimeSpan.MinValue))
            {
                format = "";
            }
            else
            {
                format = StringHelper.concat(new String[] { dateTimeFormat.getShortDatePattern(), " ", dateTimeFormat.getLongTimePattern(), StringDecoder.decode(new byte[] {}) });
            }
        }
        
        // A format of exactly one character is a standard specifier and is expanded to a full
        // pattern, and an unknown letter throws. To use one letter as a custom specifier, prefix
        // it with '%'.
        if (format.length() == 1)
        {
            format = expandStandardPattern(format, dateTimeFormat, utcOffset.Clone());
        }
        
        return formatPattern(dateTime.Clone(), format, dateTimeFormat, utcOffset.Clone());
    }
    
    /**
     * Padding is capped at 2 and passed inside a format string to IntConverter.formatInt, so
     * 'hhhh' is written the same way as 'hh'.
     */
    private static void appendNumber(TextBuilder2 sb, int value, int padding)
    {
        if (padding > 2)
        {
            padding = 2;
        }
        
        sb.append(IntConverter.formatInt(value, StringHelper.concat(new String[] { "", IntConverter.toString(padding) })));
    }
    
    /**
     * Returns the length of the run of c that begins at start, never less than 1. In "yyyy-MM",
     * from index 0 with 'y', it returns 4.
     */
    private static int countRepeats(String value, int start, char c)
    {
        int length = value.length();
        int i;
        
        for (i = start + 1; i < length && value.charAt(i) == c; i++)
        {
        }
        
        return i - start;
    }
    
    private static String formatPattern(DateTime dateTime, String format, DateTimeFormatInfo dateTimeFormat, TimeSpan utcOffset)
    {
        TextBuilder2 sb = new TextBuilder2();
        // Indexed by digit count minus one when writing 'f' and 'F' fractions.
        String[] prefixes = new String[] { "0", "00", StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}) };
        // Stays true while no date part (year, month, day) has been written
        boolean noDatePart = true;
        
        // Each case sets tokenLength to the number of pattern characters it used, and i advances
        // by that amount, so every case must set at least 1.
        for (int i = 0; i < format.length(); )
        {
            char c = format.charAt(i);
            int tokenLength = 0;
            
            switch (c)
            {
                // '%x' formats x alone through a recursive call that skips standard expansion, so
                // '%d' yields the day number. A trailing '%' or '%%' throws.
                case '%':
                {
                    int k = (i >= format.length() - 1 ? -1 : format.charAt(i + 1));
                    
                    if (k < 0 || k == '%')
                    {
                        throw new FormatException(invalidFormatMessage);
                    }
                    
                    sb.append(formatPattern(dateTime.Clone(), AlphabetHelper.charToString((char) k, (IFormatProvider) CultureInfo2.getInvariantCulture()), dateTimeFormat, utcOffset.Clone()));
                    tokenLength = 2;
                    break;
                }
                // For a backslash, the next character's code goes to appendInt and both characters
                // are consumed. A trailing backslash throws.
                case 92:
                {
                    tokenLength = 2;
                    int escaped = (i >= format.length() - 1 ? -1 : format.charAt(i + 1));
                    
                    if (escaped < 0)
                    {
                        throw new FormatException(invalidFormatMessage);
                    }
                    
                    sb.appendInt(escaped);
                    break;
                }
                case 'H':
                {
                    tokenLength = countRepeats(format, i, c);
                    appendNumber(sb, dateTime.getHour(), tokenLength);
                    break;
                }
                // 12-hour clock: hour 13 gives 1, and hours 0 and 12 both give 12.
                case 'h':
                {
                    tokenLength = countRepeats(format, i, c);
                    int h = dateTime.getHour() % 12;
                    
                    if (h == 0)
                    {
                        h = 12;
                    }
                    
                    appendNumber(sb, h, tokenLength);
                    break;
                }
                case 'm':
                {
                    tokenLength = countRepeats(format, i, c);
                    appendNumber(sb, dateTime.getMinute(), tokenLength);
                    break;
                }
                case 's':
                {
                    tokenLength = countRepeats(format, i, c);
                    appendNumber(sb, dateTime.getSecond(), tokenLength);
                    break;
                }
                case 'f':
                case 'F':
                {
                    tokenLength = countRepeats(format, i, c);
                    
                    // At most seven fraction digits are allowed.
                    if (tokenLength > 7)
                    {
                        throw new FormatException(invalidFormatMessage);
                    }
                    
                    // Takes ticks modulo 10000, scales by 1000, then divides by 10^(7 - n) for a
                    // run of n letters. With ticks % 10000 = 1234 and 'fff', that is 1234000 /
                    // 10000 = 123.
                    long remainder = dateTime.getTicks() % 10000 * 1000;
                    remainder = (long) ((double) remainder / MathHelper.pow(10.0, 7 - tokenLength));
                    
                    if (c == 'f')
                    {
                        sb.append(IntConverter.formatInt((int) remainder, prefixes[tokenLength - 1], CultureInfo2.getInvariantCulture()));
                    }
                    else
                    {
                        // 'F' drops trailing zeros, so 120 for 'FFF' becomes 12 written with two
                        // digits. If every digit is zero, nothing is written and a '.' just before
                        // it is removed from the output.
                        int digits = tokenLength;
                        
                        for (; digits > 0; --digits)
                        {
                            if (remainder % 10 != 0)
                            {
                                break;
                            }
                            remainder /= 10;
                        }
                        
                        if (digits > 0)
                        {
                            sb.append(IntConverter.formatInt((int) remainder, prefixes[digits - 1], CultureInfo2.getInvariantCulture()));
                        }
                        else if (sb.getSize() > 0 && sb.charAt(sb.getSize() - 1) == '.')
                        {
                            sb.remove(sb.getSize() - 1, 1);
                        }
                    }
                    
                    break;
                }
                case 't':
                {
                    tokenLength = countRepeats(format, i, c);
                    
                    // A single 't' writes only the first character of the AM or PM designator, and
                    // nothing when that designator is empty. Two or more write the whole
                    // designator.
                    if (tokenLength == 1)
                    {
                        if (dateTime.getHour() < 12)
                        {
                            if (dateTimeFormat.getAmDesignator().length() >= 1)
                            {
                                sb.append(dateTimeFormat.getAmDesignator().charAt(0));
                            }
                        }
                        else if (dateTimeFormat.getPmDesignator().length() >= 1)
                        {
                            sb.append(dateTimeFormat.getPmDesignator().charAt(0));
                        }
                    }
                    else
                    {
                        sb.append(dateTime.getHour() < 12 ? dateTimeFormat.getAmDesignator() : dateTimeFormat.getPmDesignator());
                    }
                    
                    break;
                }
                case 'y':
                {
                    noDatePart = false;
                    // Year, month and day come from the culture's calendar rather than the
                    // DateTime fields, and each of them clears noDatePart.
                    int year = dateTimeFormat.getCalendar().getYear(dateTime.Clone());
                    tokenLength = countRepeats(format, i, c);
                    
                    // One or two letters write year % 100, so 2345 gives 45. Three or more write
                    // the full year, with the run length placed in the format string.
                    if (tokenLength <= 2)
                    {
                        appendNumber(sb, year % 100, tokenLength);
                    }
                    else
                    {
                        sb.append(IntConverter.formatInt(year, StringHelper.concat(new String[] { "", IntConverter.toString(tokenLength) }), CultureInfo2.getInvariantCulture()));
                    }
                    
                    break;
                }
                case 'M':
                {
                    tokenLength = countRepeats(format, i, c);
                    noDatePart = false;
                    int month = dateTimeFormat.getCalendar().getMonth(dateTime.Clone());
                    
                    // Up to two letters write the month number, three the abbreviated name, and
                    // four or more the full name.
                    if (tokenLength <= 2)
                    {
                        appendNumber(sb, month, tokenLength);
                    }
                    else
                    {
                        sb.append(tokenLength == 3 ? dateTimeFormat.getAbbreviatedMonthName(month) : dateTimeFormat.getMonthName(month));
                    }
                    
                    break;
                }
                case 'd':
                {
                    tokenLength = countRepeats(format, i, c);
                    
                    // Up to two letters write the day of the month. Three or more switch to the
                    // weekday, abbreviated for three and full beyond that.
                    if (tokenLength <= 2)
                    {
                        appendNumber(sb, dateTimeFormat.getCalendar().getDayOfMonth(dateTime.Clone()), tokenLength);
                    }
                    else
                    {
                        int day = dateTimeFormat.getCalendar().getDayOfWeek(dateTime.Clone());
                        sb.append(tokenLength == 3 ? dateTimeFormat.getAbbreviatedDayName(day) : dateTimeFormat.getDayName(day));
                    }
                    
                    noDatePart = false;
                    break;
                }
                case 'K':
                {
                    // Each 'K' is handled alone, so 'KK' writes the offset twice.
                    tokenLength = 1;
                    appendKindOffset(dateTime.Clone(), utcOffset.Clone(), sb);
                    break;
                }
                case 'z':
                {
                    tokenLength = countRepeats(format, i, c);
                    // noDatePart tells the offset lookup whether a year, month or day appeared
                    // earlier in the pattern.
                    appendZoneOffset(dateTime.Clone(), utcOffset.Clone(), tokenLength, noDatePart, sb);
                    break;
                }
                case 'g':
                {
                    // A run of 'g' of any length writes a single era name.
                    tokenLength = countRepeats(format, i, c);
                    int g = dateTimeFormat.getCalendar().getEra(dateTime.Clone());
                    sb.append(dateTimeFormat.getEraName(g));
                    break;
                }
                case 39:
                case 34:
                {
                    // Quoted text goes to its own builder, so an unterminated quote throws before
                    // anything is appended.
                    TextBuilder2 is = new TextBuilder2();
                    tokenLength = appendQuoted(format, i, is);
                    sb.append((Object) is);
                    break;
                }
                // ':' and '/' are replaced by the culture's time and date separators.
                case 58:
                {
                    tokenLength = 1;
                    sb.append(dateTimeFormat.getTimeSeparator());
                    break;
                }
                case 47:
                {
                    tokenLength = 1;
                    sb.append(dateTimeFormat.getDateSeparator());
                    break;
                }
                default:
                {
                    tokenLength = 1;
                    sb.append(c);
                    break;
                }
            }
            
            i += tokenLength;
        }
        
        return sb.toString();
    }
    
    /**
     * With no offset given, the default zone supplies one. It uses the DateTime itself when a date
     * part was written or its ticks reach one day's worth (864000000000), and otherwise the
     * current time, so a time-only value gets the present offset. A kind of 1 is changed to 2
     * before the lookup.
     */
    private static void appendZoneOffset(DateTime dt, TimeSpan offset, int repeat, boolean dateOnly, TextBuilder2 sb)
    {
        if (TimeSpan.op_Equality(offset, TimeSpan.MinValue))
        {
            if (!dateOnly || dt.getTicks() >= 864000000000L)
            {
                if (dt.getKind() == 1L)
                {
                    DateTime.specifyKind(dt.Clone(), 2L).CloneTo(dt);
                }
                
                TimeZoneHelper.getOffset(TimeZone.getDefault(), dt.Clone()).CloneTo(offset);
            }
            else
            {
                TimeZoneHelper.getOffset(TimeZone.getDefault(), DateTime.getNow().Clone()).CloneTo(offset);
            }
        }
        
        // The sign is written first and a negative offset is negated, so hours and minutes are
        // printed without a minus.
        if (TimeSpan.op_GreaterThanOrEqual(offset, TimeSpan.Zero))
        {
            sb.append('+');
        }
        else
        {
            sb.append('-');
            offset.negate().CloneTo(offset);
        }
        
        // One 'z' writes hours with one format string, two use another, and three or more also add
        // the minutes.
        if (repeat <= 1)
        {
            sb.appendFormat(CultureInfo2.getInvariantCulture(), StringDecoder.decode(new byte[] {}), offset.getHours());
        }
        else
        {
            sb.appendFormat(CultureInfo2.getInvariantCulture(), StringDecoder.decode(new byte[] {}), offset.getHours());
            
            if (repeat >= 3)
            {
                sb.appendFormat(CultureInfo2.getInvariantCulture(), StringDecoder.decode(new byte[] {}), offset.getMinutes());
            }
        }
    }
    
    /**
     * When no offset is given, 'K' returns straight after an append for kind 1, looks up the
     * default zone for kind 2, and writes nothing for any other kind. A known offset is written as
     * sign, hours and minutes in one format call.
     */
    private static void appendKindOffset(DateTime dt, TimeSpan offset, TextBuilder2 sb)
    {
        if (TimeSpan.op_Equality(offset, TimeSpan.MinValue))
        {
            switch ((int) dt.getKind())
            {
                case 1:
                {
                    sb.append("");
                    return;
                }
                case 2:
                {
                    TimeZoneHelper.getOffset(TimeZone.getDefault(), dt.Clone()).CloneTo(offset);
                    break;
                }
                
                default:
                    return;
            }
        }
        
        if (TimeSpan.op_GreaterThanOrEqual(offset, TimeSpan.Zero))
        {
            sb.append('+');
        }
        else
        {
            sb.append('-');
            offset.negate().CloneTo(offset);
        }
        
        sb.appendFormat(CultureInfo2.getInvariantCulture(), StringDecoder.decode(new byte[] {}), offset.getHours(), offset.getMinutes());
    }
    
    /**
     * Maps a standard specifier to a culture pattern. 'G' and 'T' share the long time pattern and
     * 'g' and 't' the short one, while 'm'/'M', 'r'/'R', 'o'/'O' and 'y'/'Y' each behave as
     * case-insensitive pairs.
     */
    private static String expandStandardPattern(String format, DateTimeFormatInfo dateTimeFormat, TimeSpan offset)
    {
        switch (format.charAt(0))
        {
            case 'd':
            {
                return dateTimeFormat.getShortDatePattern();
            }
            case 'D':
            {
                return dateTimeFormat.getLongDatePattern();
            }
            case 'f':
            {
                return StringHelper.concat(new String[] { dateTimeFormat.getLongDatePattern(), " ", dateTimeFormat.getShortTimePattern() });
            }
            case 'F':
            {
                return dateTimeFormat.getFullDateTimePattern();
            }
            case 'G':
            case 'T':
            {
                return dateTimeFormat.getLongTimePattern();
            }
            case 'g':
            case 't':
            {
                return dateTimeFormat.getShortTimePattern();
            }
            case 'm':
            case 'M':
            {
                return dateTimeFormat.getMonthDayPattern();
            }
            case 's':
            {
                return dateTimeFormat.getSortableDateTimePattern();
            }
            case 'r':
            case 'R':
            {
                return dateTimeFormat.getRfc1123Pattern();
            }
            case 'o':
            case 'O':
            {
                return StringDecoder.decode(new byte[] {});
            }
            case 'U':
            {
                // 'U' is refused when an explicit offset is given. A deep clone of the format info
                // gets a GregorianCalendar if it lacks one, which leaves the shared culture object
                // unaltered.
                if (TimeSpan.op_Inequality(offset, TimeSpan.MinValue))
                {
                    throw new FormatException(invalidFormatMessage);
                }
                
                DateTimeFormatInfo cf = (DateTimeFormatInfo) dateTimeFormat.deepClone();
                
                if (ObjectHelper.getType(cf.getCalendar()) != TypeHelper.<GregorianCalendar> typeOf(GregorianCalendar.class))
                {
                    cf.setCalendar(new GregorianCalendar());
                }
                
                return cf.getFullDateTimePattern();
            }
            case 'u':
            {
                return dateTimeFormat.getUniversalSortableDateTimePattern();
            }
            case 'y':
            case 'Y':
            {
                return dateTimeFormat.getYearMonthPattern();
            }
            default:
            {
                throw new FormatException(invalidFormatMessage);
            }
            
        }
    }

    /**
     * Collects the text between the quote at index and the next occurrence of that same quote
     * character, treating a backslash as an escape for the character after it. It returns the
     * characters consumed, including both quotes: "'ab'" from index 0 writes ab and returns 4. A
     * missing closing quote or a trailing backslash throws.
     */
    private static int appendQuoted(String format, int index, TextBuilder2 sb)
    {
        int length = format.length();
        int start = index;
        char c = format.charAt(index++);
        boolean flag = false;
        
        for (; index < length; index++)
        {
            char ch = format.charAt(index);
            if (ch == c)
            {
                flag = true;
                index++;
                break;
            }
            if (ch == '\\')
            {
                index++;
                if (!(index < length))
                {
                    throw new FormatException(invalidFormatMessage);
                }
                sb.append(format.charAt(index));
                continue;
            }
            sb.append(ch);
        }
        
        if (!flag)
        {
            throw new FormatException(invalidFormatMessage);
        }
        
        return (index - start);
    }
    
}
