/*
 * Stores a signed duration as separate week, day, hour, minute and second counts plus a negative
 * flag. It is built from text tokens, from four signed integers, or from the gap between two
 * DateTime values. It can be rendered back as a 'P'-prefixed string, added to a DateTime, compared
 * and tested for equality. The int and date constructors store non-negative magnitudes and keep
 * the sign only in the flag.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.system.DateTime;
import com.belvovio.parser.internal.c.a.e.system.TimeSpan;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;

class SourceType implements Comparable {
    private boolean negative;
    private int weeks;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;

    /**
     * The position of a token in this table drives applyComponent: indices 0 and 1 set the sign,
     * and indices 3, 4, 6, 7 and 8 assign weeks, days, hours, minutes and seconds.
     */
    private static final GuidTable TOKENS = new GuidTable("+", "-", "", "", "", "", "", "", "");

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public boolean isNegative() {
        return negative;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getWeeks() {
        return weeks;
    }

    public SourceType(String value) {
        negative = false;
        weeks = 0;
        days = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;

        // The previous token is kept during the walk because a unit token takes its number from
        // the token before it. For example, a number followed by the unit at index 4 sets days to
        // that number.
        CookieTokenizer tokenizer = new CookieTokenizer(value, StringDecoder.decode(new byte[] {}), true);

        String name = null;
        String pName = null;
        while (tokenizer.hasNext()) {
            pName = name;
            name = tokenizer.next();

            applyComponent(name, pName);
        }
    }

    public SourceType(int days, int hours, int minutes, int seconds) {
        // Mixed signs are rejected: (1, -2, 0, 0) throws, while (0, -2, -30, 0) stores hours 2,
        // minutes 30 and negative true.
        if ((days < 0 || hours < 0 || minutes < 0 || seconds < 0) && (days > 0 || hours > 0 || minutes > 0 || seconds > 0)) {
            throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }

        this.weeks = 0;
        this.days = MathHelper.abs(days);
        this.hours = MathHelper.abs(hours);
        this.minutes = MathHelper.abs(minutes);
        this.seconds = MathHelper.abs(seconds);
        this.negative = (days < 0 || hours < 0 || minutes < 0 || seconds < 0);
    }

    public SourceType(DateTime start, DateTime end) {
        // When start is later than end, the two caller-owned objects are swapped in place through
        // CloneTo, so callers see their arguments exchanged.
        negative = start.compareTo(end.Clone()) > 0;

        if (negative) {
            DateTime swap = start.Clone();
            end.CloneTo(start);
            swap.CloneTo(end);
        }
        TimeSpan ts = DateTime.op_Subtraction(end, start).Clone();

        days = ts.getDays();
        hours = ts.getHours();
        minutes = ts.getMinutes();
        seconds = ts.getSeconds();
        // weeks is derived from the same day total that days keeps in full; for example, 10 days
        // gives weeks 1 and days 10.
        weeks = ts.getDays() / 7;
    }

    private void applyComponent(String value, String pValue) {
        // Indices without a case, including 2 and 5, leave every field unchanged, and a unit with
        // no preceding token is ignored.
        switch (TOKENS.indexOf(value)) {
            case 0:
                negative = false;
                break;
            case 1:
                negative = true;
                break;
            case 3:
                if (pValue != null) {
                    weeks = IntConverter.parseInt(pValue);
                }
                break;
            case 4:
                if (pValue != null) {
                    days = IntConverter.parseInt(pValue);
                }
                break;
            case 6:
                if (pValue != null) {
                    hours = IntConverter.parseInt(pValue);
                }
                break;
            case 7:
                if (pValue != null) {
                    minutes = IntConverter.parseInt(pValue);
                }
                break;
            case 8:
                if (pValue != null) {
                    seconds = IntConverter.parseInt(pValue);
                }
                break;
        }
    }

    final DateTime addTo(DateTime value) {
        // Weeks are not part of the TimeSpan, so only days through seconds are applied, and they
        // are subtracted when negative.
        TimeSpan t = new TimeSpan(days, hours, minutes, seconds);

        if (isNegative()) {
            return DateTime.op_Subtraction(value, t);
        } else {
            return DateTime.op_Addition(value, t);
        }
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        if (negative) {
            sb.append('-');
        }
        sb.append('P');
        // A positive week count prints only the weeks, as in "P1W", and skips the other fields.
        // Otherwise a negative duration of 1 day, 2 hours and 30 seconds prints "-P1DT2H30S".
        if (weeks > 0) {
            sb.appendInt(weeks);
            sb.append('W');
        } else {
            if (days > 0) {
                sb.appendInt(days);
                sb.append('D');
            }
            if (hours > 0 || minutes > 0 || seconds > 0) {
                sb.append('T');
                if (hours > 0) {
                    sb.appendInt(hours);
                    sb.append('H');
                }
                if (minutes > 0) {
                    sb.appendInt(minutes);
                    sb.append('M');
                }
                if (seconds > 0) {
                    sb.appendInt(seconds);
                    sb.append('S');
                }
            }

            // When every field is zero, a fixed text follows the 'P' or '-P'.
            if (hours + minutes + seconds + days + weeks == 0) {
                sb.append(StringDecoder.decode(new byte[] {}));
            }
        }
        return sb.toString();
    }

    public int compare(SourceType other) {
        if (other == null) {
            return 1;
        }

        int tA = 0;
        // When the signs differ, a negative receiver returns Integer.MAX_VALUE and a non-negative
        // one returns Integer.MIN_VALUE. With equal signs, the first differing field decides, from
        // weeks down to seconds, by raw difference regardless of sign.
        if (this.isNegative() != other.isNegative()) {
            tA = this.isNegative() ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        } else {
            if (this.getWeeks() != other.getWeeks()) {
                return this.getWeeks() - other.getWeeks();
            } else {
                if (this.getDays() != other.getDays()) {
                    return this.getDays() - other.getDays();
                } else if (this.getHours() != other.getHours()) {
                    return this.getHours() - other.getHours();
                } else if (this.getMinutes() != other.getMinutes()) {
                    return this.getMinutes() - other.getMinutes();
                } else {
                    return this.getSeconds() - other.getSeconds();
                }
            }
        }

        return tA;
    }

    protected boolean sameFields(SourceType other) {
        return negative == other.negative && days == other.days && weeks == other.weeks && hours == other.hours && minutes == other.minutes && seconds == other.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Only an object of exactly the same runtime class can be equal; a subclass instance is
        // not.
        if (ObjectHelper.getClassOf(obj) != ObjectHelper.getClassOf(this)) {
            return false;
        }
        return sameFields((SourceType) obj);
    }

    @Override
    public int hashCode() {
        // The sum ignores the sign, so a duration and its negation share a hash, which stays
        // consistent with sameFields.
        return IntConverter.toInt(getWeeks()) + IntConverter.toInt(getDays()) + IntConverter.toInt(getHours()) + IntConverter.toInt(getMinutes()) + IntConverter.toInt(getSeconds());
    }

    public static boolean equal(SourceType defA, SourceType defB) {
        // Two nulls are equal and a single null is not; otherwise the field-by-field check
        // decides.
        if (ObjectHelper.referenceEquals(defA, null)) {
            return ObjectHelper.referenceEquals(defB, null);
        }
        if (ObjectHelper.referenceEquals(defB, null)) {
            return ObjectHelper.referenceEquals(defA, null);
        }
        return ((SourceType) defA).sameFields((SourceType) defB);
    }

    @Override
    public int compareTo(Object obj) {
        // A non-SourceType argument throws ClassCastException, and null gets 1 from compare.
        return compare((SourceType) obj);
    }
}
