/*
 * Turns PDF-style format patterns into the platform's format strings, then formats dates, times
 * and numbers with them. For dates and times, the single-quoted spans are located first and each
 * token is replaced only outside those spans, and the spans are shifted as the text changes
 * length. Some tokens become computed values, for example the day of year. Number patterns are
 * rewritten by plain replacement with no quote handling. format picks the method by the argument's
 * runtime type, and getFormat and queryService hand out this object only when ICustomFormatter is
 * requested.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatProvider;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ICustomFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TimeSpanValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;

public class ValueFormatter implements ICustomFormatter, FormatProvider {
    public String formatDate(DateTime2 dt, String format) {
        GenericList<QuotedRange> ranges = findQuotedRanges(format);

        // Longer tokens go before shorter ones. For example, with day of year 5, "JJJ" becomes the
        // single literal '005' instead of three copies of the unpadded day.
        format = replaceOutsideQuotes(format, "YYYY", "yyyy", ranges);
        format = replaceOutsideQuotes(format, "YY", "yy", ranges);
        format = replaceOutsideQuotes(format, "DD", "dd", ranges);
        format = replaceOutsideQuotes(format, "D", "d", ranges);
        format = replaceOutsideQuotes(format, "G", "gg", ranges);
        format = replaceOutsideQuotes(format, "JJJ", StringHelper.format("'{0:D3}'", new Object[] { dt.getDayOfYear() }), ranges);
        format = replaceOutsideQuotes(format, "J", StringHelper.format("'{0:D}'", new Object[] { dt.getDayOfYear() }), ranges);
        format = replaceOutsideQuotes(format, "EEEE", "dddd", ranges);
        format = replaceOutsideQuotes(format, "EEE", "ddd", ranges);
        // The day-of-week value plus one is inserted as digits; "EE" pads to two digits, so a
        // value of 2 gives "03".
        format = replaceOutsideQuotes(format, "EE", StringHelper.format("{0:D2}", new Object[] { dt.getDayOfWeek() + 1 }), ranges);
        format = replaceOutsideQuotes(format, "E", StringHelper.format("{0:D}", new Object[] { dt.getDayOfWeek() + 1 }), ranges);

        return dt.format(format);
    }
    
    public String formatTime(TimeSpanValue ts, String format) {
        GenericList<QuotedRange> ranges = findQuotedRanges(format);

        // The hour is folded to a 12-hour value; for example 15 hours gives 15 - 12 = 3,
        // emitted as the quoted literal "'03'".
        format = replaceOutsideQuotes(format, "kk", StringHelper.format("'{0:D2}'", new Object[] { (ts.getHours() > 12 ? ts.getHours() - 12 : ts.getHours()) }), ranges);
        // As with "kk", hours above 12 lose 12, while 0 and 12 stay unchanged.
        format = replaceOutsideQuotes(format, "k", StringHelper.format("'{0:D}'", new Object[] { (ts.getHours() > 12 ? ts.getHours() - 12 : ts.getHours()) }), ranges);
        // Unfolded hour, quoted so that later passes and the date formatter leave
        // it as is.
        format = replaceOutsideQuotes(format, "KK", StringHelper.format("'{0:D2}'", new Object[] { ts.getHours() }), ranges);
        format = replaceOutsideQuotes(format, "K", StringHelper.format("'{0:D}'", new Object[] { ts.getHours() }), ranges);
        // Minutes and seconds tokens are lowercased after the hour tokens have already become
        // quoted digits.
        format = replaceOutsideQuotes(format, "MM", "mm", ranges);
        format = replaceOutsideQuotes(format, "M", "m", ranges);
        format = replaceOutsideQuotes(format, "SS", "ss", ranges);
        format = replaceOutsideQuotes(format, "S", "s", ranges);

        format = replaceOutsideQuotes(format, "FFF", "fff", ranges);
        format = replaceOutsideQuotes(format, "A", "tt", ranges);
        format = replaceOutsideQuotes(format, "Z", "zzz", ranges);

        // Only the time parts are used; the fixed date 2000-01-01 is just a carrier for them.
        DateTime2 date = new DateTime2(2000, 1, 1, ts.getHours(), ts.getMinutes(), ts.getSeconds(), ts.getMilliseconds());
        // A space is put before the pattern for formatting, and the first character is removed
        // afterwards, so the result is the formatted pattern without that space.
        return StringHelper.substringFrom(date.format(StringHelper.concat(new String[] { " ", format })), 1);
    }

    public String formatNumber(double number, String format) {
        // Convert PDF format to .NET format
        format = StringHelper.replace(format, "Z", "0");
        format = StringHelper.replace(format, "V", ".");
        format = StringHelper.replace(format, "v", ".");
        format = StringHelper.replace(format, "z", "#");

        format = StringHelper.replace(format, "9", "0");
        // The culture's decimal separator is inserted with any '.' or ',' backslash-escaped.
        format = StringHelper.replace(format, "$", StringHelper.replace(StringHelper.replace(Culture.getCurrent().getNumberFormat().getDecimalSeparator(), ".", "\\."), ",", "\\,"));
        format = StringHelper.replace(format, "s", "");
        // "S" becomes the culture's positive sign for zero or positive numbers, and nothing for
        // negative ones.
        format = StringHelper.replace(format, "S", number < 0 ? "" : Culture.getCurrent().getNumberFormat().getPositiveSign());

        format = StringHelper.replace(format, "E", "E0");

        // The lowercase forms run first: for a negative number "cr" becomes "CR", which the
        // uppercase pass then keeps; for a non-negative number it becomes empty. So -5 keeps "CR",
        // and 5 shows nothing.
        format = StringHelper.replace(format, "cr", number < 0 ? "CR" : "");
        format = StringHelper.replace(format, "db", number < 0 ? "DB" : "");

        // For non-negative numbers, the uppercase forms become a single space.
        format = StringHelper.replace(format, "CR", number < 0 ? "CR" : " ");
        format = StringHelper.replace(format, "DB", number < 0 ? "DB" : " ");

        // correct format if fractional part is greater than standard format part
        if (!GeometryHelper.contains(format, ".")) {
            // When a match is found, '.' and one '#' per character from the found position to the
            // end of the number's text are appended. A match at index 3 of a 6-character text adds
            // ".###".
            String str = DoubleParser.toString(number);
            int index = StringHelper.lastIndexOf(str, Culture.getCurrent().getNumberFormat().getDecimalDigits());
            if (index >= 0) {
                format = StringHelper.append(format, StringHelper.concat(new String[] { ".", StringHelper.repeat('#', str.length() - index) }));
            }
        }

        return DoubleParser.format(number, format);
    }

    public String formatWith(String str, String format) {
        // The string is inserted as argument 0 of a composite format string.
        return StringHelper.format(format, new Object[] { str });
    }

    public String formatLong(long l, String format) {
        // The value is widened to double, so longs beyond 2^53 can lose precision.
        return this.formatNumber((double)l, format);
    }

    public String formatInt(int i, String format) {
        return this.formatNumber((double)i, format);
    }

    public String formatFloat(float f, String format) {
        return this.formatNumber((double)f, format);
    }
    
    /**
     * Collects every single-quoted span in order, each search starting just after the closing
     * quote of the previous one, and stops at the first span with no opening or closing quote.
     */
    private GenericList<QuotedRange> findQuotedRanges(String format) {
        GenericList<QuotedRange> ranges = new GenericList<QuotedRange>();
        boolean stop = false;
        do {
            // Each search starts just after the closing quote of the last span found.
            QuotedRange range = ranges.size() > 0 ? new QuotedRange(format, ranges.get_Item(ranges.size() - 1).getEnd() + 1) : new QuotedRange(format);
            if (range.getStart() < 0) {
                stop = true;
            } else {
                ranges.addItem(range);
                // An unclosed quote is kept with end -1 and ends the scan. Its end is never
                // greater than a match index, so text after it is treated as outside quotes.
                stop = range.getEnd() < 0;
            }
        } while (!stop);
        return ranges;
    }
    
    /**
     * Replaces every occurrence outside quotes and shifts the start and end of each later quoted
     * span by the change in length.
     */
    private String replaceOutsideQuotes(String format, String find, String replace, GenericList<QuotedRange> ranges) {
        int index;
        // Every pass searches again from position 0, so the loop ends only if the replacement does
        // not bring back the search text outside quotes.
        while ((index = this.indexOutsideQuotes(format, find, ranges, 0)) >= 0) {
            // The shift applies only to positions past the match. For example, replacing "G" with
            // "gg" at index 0 moves a span at 10..14 to 11..15.
            for (QuotedRange range : ranges) {
                if (range.getStart() > index) {
                    range.setStart(range.getStart() + replace.length() - find.length());
                }
                if (range.getEnd() > index) {
                    range.end = range.getEnd() + replace.length() - find.length();
                }
            }
            format = StringHelper.concat(new String[] { StringHelper.substring(format, 0, index), replace, StringHelper.substringFrom(format, index + find.length()) });
        }
        return format;
    }
    
    private int indexOutsideQuotes(String format, String find, GenericList<QuotedRange> ranges, int start) {
        // The span test is strict on both sides, so only a match lying between the two quote
        // positions is skipped.
        int index = StringHelper.indexOf(format, find, start);
        if (index < 0) {
            return index;
        }
        
        for (QuotedRange range : ranges) {
            // A hit strictly inside a quoted span is skipped and the search resumes after that
            // span.
            if (range.getStart() < index && range.getEnd() > index) {
                return this.indexOutsideQuotes(format, find, ranges, range.getEnd() + 1);
            }
        }
        return index;
    }

    // Implementation of ICustomFormatter
    @Override
    public String format(String fmt, Object arg, FormatProvider formatProvider) {
        // Types are checked in this order. Any other argument is formatted through its toString,
        // and a null argument throws NullPointerException there.
        if (arg instanceof DateTime2)
            return formatDate((DateTime2)arg, fmt);
        else if (arg instanceof TimeSpanValue)
            return formatTime((TimeSpanValue)arg, fmt);
        else if (arg instanceof Integer)
            return formatInt(((Integer)arg).intValue(), fmt);
        else if (arg instanceof Long)
            return formatLong(((Long)arg).longValue(), fmt);
        else if (arg instanceof Double)
            return formatNumber(((Double)arg).doubleValue(), fmt);
        else if (arg instanceof Float)
            return formatFloat(((Float)arg).floatValue(), fmt);
        else
            return formatWith(arg.toString(), fmt);
    }

    // Implementation of FormatProvider
    @Override
    public Object getFormat(TypeInfo2 type) {
        // Returns this object only for the ICustomFormatter type, and null for any other type.
        if (type.isSameType(TypeHelper.getType(ICustomFormatter.class)))
            return this;
        else
            return null;
    }

    public Object queryService(Class<?> serviceClass) {
        // The same test as getFormat, taking a Class instead.
        if (TypeHelper.getType(serviceClass).isSameType(TypeHelper.getType(ICustomFormatter.class)))
            return this;
        else
            return null;
    }

    /**
     * Holds the positions of one single-quoted span, counting both quote characters. A value of -1
     * means the quote was not found.
     */
    static class QuotedRange {
        public final static char QUOTE = '\'';

        private int start;
        private int end;
        private String content;
        
        public QuotedRange() {
            this.start = -1;
            this.end = -1;
            this.content = StringHelper.EMPTY;
        }
        
        public QuotedRange(String source, int from) {
            this();
            
            // start is the first quote at or after from. end is the next quote after start, or -1
            // when there is none. With no opening quote, end copies start's -1.
            start = StringHelper.indexOfChar(source, QUOTE, from);
            if (start >= 0)
                end = StringHelper.indexOfChar(source, QUOTE, start + 1);
            else
                end = start;
            
            // content is set only when both quotes are found; otherwise it stays empty.
            if (start >= 0 && end > start)
                this.content = StringHelper.substring(source, start, this.getLength());
        }
        
        public QuotedRange(String source) {
            this(source, 0);
        }
        
        public int getStart() {
            return start;
        }
        
        public int getEnd() {
            return end;
        }
        
        public int getLength() {
            // Both quotes are counted, so a span from 3 to 7 has length 5.
            return (end - start) + 1;
        }
        
        public String getContent() {
            return content;
        }
        
        /**
         * There is no setter for end; replaceOutsideQuotes updates that field directly.
         */
        public void setStart(int value) {
            start = value;
        }
    }
}
