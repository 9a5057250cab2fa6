/*
 * Holds one time-zone transition rule as a month, weekday, week position and time of day, read
 * from and written back to eight values in a fixed order. `read` fills the fields in the same
 * order that `toBytes` writes them. `computeDate` turns the rule into a concrete date for a given
 * year, and `getDate` and `toDateTime` call it with the stored year. `describe` builds a
 * `RecurrenceRuleWrapper` from the position, weekday text and month.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.E;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.b;
import com.belvovio.parser.internal.c.a.e.i.n.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

public final class MapiCalendarTimeZoneRule {
    private int year;
    private int month;
    private int dayOfWeek;
    private int position;
    private int hour;
    private int minute;
    private int seconds;
    private int milliseconds;

    /**
     * The year is not assigned here, so it keeps the Java default of 0 like every other field.
     */
    public MapiCalendarTimeZoneRule() {
        month = 0;
        hour = 0;
        minute = 0;
        seconds = 0;
        milliseconds = 0;
        position = 0;
        dayOfWeek = 0;
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int value) {
        year = value;
    }

    public final int getMonth() {
        return month;
    }

    public final void setMonth(int value) {
        month = value;
    }

    public final int getDayOfWeek() {
        return dayOfWeek;
    }

    public final void setDayOfWeek(int value) {
        dayOfWeek = value;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }

    public final int getHour() {
        return hour;
    }

    public final void setHour(int value) {
        hour = value;
    }

    public final int getMinute() {
        return minute;
    }

    public final void setMinute(int value) {
        minute = value;
    }

    public final int getSeconds() {
        return seconds;
    }

    public final void setSeconds(int value) {
        seconds = value;
    }

    public final int getMilliseconds() {
        return milliseconds;
    }

    public final void setMilliseconds(int value) {
        milliseconds = value;
    }

    public final Date getDate() {
        return g.E(toDateTime());
    }

    g toDateTime() {
        // Only the low 16 bits of the stored year are passed on, so a value such as 0x107E1
        // becomes 0x07E1 (2017).
        return computeDate(this.getYear() & 65535);
    }

    static MapiCalendarTimeZoneRule read(b reader) {
        // A null reader is rejected with `e` before any field is touched.
        if (reader == null) {
            throw new e(StringDecoder.decode(new byte[]{}));
        }

        // At least 16 bytes must remain in the reader's source, or `d` is thrown and no rule is
        // built.
        if (reader.a().getLength() - reader.a().getPosition() < 4 * 4) {
            throw new d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        MapiCalendarTimeZoneRule rule = new MapiCalendarTimeZoneRule();
        rule.setYear(reader.k());
        rule.month = reader.k();
        // The day of week and the position keep only their low 16 bits.
        rule.setDayOfWeek(reader.k() & 65535);
        rule.position = reader.k() & 65535;
        rule.hour = reader.k();
        rule.minute = reader.k();
        rule.seconds = reader.k();
        rule.milliseconds = reader.k();

        return rule;
    }

    final byte[] toBytes() {
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try {
            // Fields are written in the same order that `read` consumes them, so the two stay
            // compatible only if both orders change together.
            c writer = new c(stream);
            writer.a(this.getYear());
            writer.a(this.getMonth());
            writer.a(this.getDayOfWeek());
            // A position of 0 is written as 1
            writer.a(this.getPosition() != 0 ? this.getPosition() : 1);
            writer.a(this.getHour());
            writer.a(this.getMinute());
            writer.a(this.getSeconds());
            writer.a(this.getMilliseconds());
            // `c()` is called before the array is taken from the stream.
            writer.c();
            return stream.toArray();
        } finally {
            // The stream is disposed in `finally`, so it is released even when a write throws.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    final RecurrenceRuleWrapper describe() {
        String weekDay;
        // Weekdays 1 to 6 each pick their own text; 0 and any value outside 0 to 6 share the
        // default text.
        switch (this.getDayOfWeek()) {
            case 1:
                weekDay = "";
                break;
            case 2:
                weekDay = "";
                break;
            case 3:
                weekDay = "";
                break;
            case 4:
                weekDay = "";
                break;
            case 5:
                weekDay = "";
                break;
            case 6:
                weekDay = "";
                break;
            case 0:
            default:
                weekDay = "";
                break;
        }

        // Position, weekday text and month are handed to `r.a` in that order, together with the
        // pattern string.
        String ruleString = r.a(StringDecoder.decode(new byte[]{}), new Object[]
                {
                        this.getPosition(), weekDay, this.getMonth()
                });

        return new RecurrenceRuleWrapper(new RecordData(ruleString));
    }

    final g computeDate(int year) {
        // Years before 1601 are raised to 1601, and a month of 0 is treated as January.
        int y = year >= 1601 ? year : 1601;
        int m = this.getMonth() & 65535;
        if (m == 0) {
            m = 1;
        }

        g dt = new g(y, m, 1, this.getHour(), this.getMinute(),
                this.getSeconds(), this.getMilliseconds());
        // This gives the offset from the first of the month to the rule's weekday, wrapped to 0
        // through 6; for example, a target weekday of 1 and a first-day value of 3 give -2, which
        // becomes 5.
        int dstday = this.getDayOfWeek() - dt.getDayOfWeek();

        if (dstday < 0) {
            dstday += 7;
        }

        // Each position after the first adds a week, so position 2 turns an offset of 5 into 12.
        // Position 0 subtracts a week.
        dstday += (this.getPosition() - 1) * 7;
        int daysTillMonthEnd = g.bZ(dt.getYear(), dt.getMonth());

        // Whole weeks are removed based on how far `dstday + 1` passes `daysTillMonthEnd` relative
        // to it. Only multiples of 7 are subtracted, so the weekday stays the same.
        int subtract = (int) E.b((dstday + 1.0F - daysTillMonthEnd) / daysTillMonthEnd) * 7;
        dstday -= subtract;

        return dt.bT(dstday);
    }
}
