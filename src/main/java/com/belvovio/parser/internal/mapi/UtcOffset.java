/*
 * Represents a UTC offset stored as whole milliseconds. It is built from a millisecond count or
 * from text such as "-0130", and converts back to a TimeSpan or to sign-hours-minutes text.
 * Equality and the hash code depend only on the stored milliseconds.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.TimeSpan;
import com.belvovio.parser.internal.core.mail.mapi.system.exceptions.ArgumentException;

class UtcOffset {
    private long privateOffsetMillis;

    public static TimeSpan toTimeSpan(UtcOffset offset) {
        // A null offset maps to a copy of TimeSpan.MinValue; otherwise the milliseconds are
        // multiplied by 10000, so 1500 ms gives 15,000,000.
        return offset == null ? TimeSpan.MinValue.Clone() : new TimeSpan(offset.getOffsetMillis() * 10000L);
    }

    public long getOffsetMillis() {
        return this.privateOffsetMillis;
    }

    public UtcOffset(long millis) {
        // Rounds to whole seconds: 2600 ms gives round(2.6) = 3, stored as 3000.
        this.privateOffsetMillis = ((long) MathHelper.round(millis / 1000.0)) * 1000L;
    }

    // Parses an offset of the form [+|-]HHMM[SS].
    public UtcOffset(String value) {
        ArgumentGuard.notNull(value, ByteStringDecoder.decode(new byte[]{}));
        // An all-zero string such as "0000" trims to empty and gives offset 0; "+0000" does not
        // trim to empty, but still parses to 0 below.
        if (StringHelper.areEqual(StringHelper.trim(value, new char[]{'0'}), StringHelper.Empty)) {
            this.privateOffsetMillis = 0L;
            return;
        }
        boolean isNegative = StringHelper.startsWith(value, "-");
        // Unsigned input gets "+" prepended, so "0530" becomes "+0530".
        if (!isNegative && !StringHelper.startsWith(value, "+")) {
            value = StringHelper.concat(new String[]{"+", value});
        }
        // Once the sign is in place, fewer than five characters (sign plus HHMM) is rejected.
        if (value.length() < 5) {
            throw new ArgumentException(StringHelper.concat(new String[]{}));
        }
        this.privateOffsetMillis = 0L;
        // Characters 1-2 are hours, 3-4 minutes and 5-6 optional seconds: "-0130" gives 1*3600000
        // + 30*60000 + 0 = 5400000, which is then negated.
        this.privateOffsetMillis += parseDigits(value, 1, 3) * 3600000L;
        this.privateOffsetMillis += parseDigits(value, 3, 5) * 60000L;
        this.privateOffsetMillis += parseDigits(value, 5, 7) * 1000L;
        if (isNegative) {
            this.privateOffsetMillis = -this.privateOffsetMillis;
        }
    }

    /**
     * Reads characters from startIndex up to endIndex (clipped to the string length) as base-10
     * digits, assuming each is an ASCII digit; a range starting at or past the end yields 0, which
     * is how missing seconds become zero.
     */
    private static int parseDigits(String utcOffset, int startIndex, int endIndex) {
        if (startIndex >= endIndex) {
            return 0;
        }
        int stringLength = utcOffset.length();
        if (endIndex >= utcOffset.length()) {
            endIndex = stringLength;
        }
        int num = 0;
        int i = startIndex;
        while (i < endIndex) {
            num = (num * 10) + (utcOffset.charAt(i) - 48);
            i++;
        }
        return num;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        long totalMillis = MathHelper.abs(this.privateOffsetMillis);
        if (this.privateOffsetMillis < 0L) {
            sb.append('-');
        } else {
            sb.append('+');
        }
        // Hours and minutes are always written and seconds only when non-zero; an offset of zero
        // is written with '+'.
        sb.append(LongParser.format(totalMillis / 3600000L, ""));
        long millisPart = totalMillis % 3600000L;
        sb.append(LongParser.format(millisPart / 60000L, ""));
        millisPart %= 60000L;
        if (millisPart > 0L) {
            sb.append(LongParser.format(millisPart / 1000L, ""));
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Types must be identical as reported by ObjectHelper.getType, so an instance of another
        // type never equals this one.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }
        return isSameOffset((UtcOffset) obj);
    }

    protected boolean isSameOffset(UtcOffset offset) {
        return this.privateOffsetMillis == offset.privateOffsetMillis;
    }

    @Override
    public int hashCode() {
        return LongParser.hashOf(this.privateOffsetMillis);
    }
}
