/*
 * Calendar with a single era whose month, day and year-of-era come from CalendarTables.getDatePart
 * on the date's ticks, and whose supported range is the full DateTime2 range. The constructor
 * fixes calendarType, and getYear fills the inherited year field on first read; setYear and
 * deepClone both go through that field.
 */
package com.belvovio.parser.internal.c.a.s.internal.globalization;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.calendars.CalendarTables;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class CalendarByType extends CalendarBase {
    /**
     * The constructor checks that this lies between 1 and 12; deepClone passes it on unchanged.
     */
    int calendarType;
    public static int MAX_ERA = 1;

    public CalendarByType() {
        this(1);
    }

    public CalendarByType(int type) {
        // Both bounds are inclusive, so 1 and 12 are accepted while 0 or 13 throw.
        if (type < 1 || type > 12) {
            throw new ArgumentOutOfRangeException("type");
        }
        this.calendarType = type;
    }

    public int getCalendarType() {
        return this.calendarType;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime2 getMinSupportedDate() {
        return DateTime2.MIN_VALUE.copy();
    }

    @Override
    public DateTime2 getMaxSupportedDate() {
        return DateTime2.MAX_VALUE.copy();
    }

    @Override
    public int getYear() {
        // A year of -1 is replaced on first read with 2029 and stored, so later reads return that
        // value.
        if (this.year == -1) {
            this.year = 2029;
        }
        return this.year;
    }

    @Override
    public void setYear(int value) {
        super.validateState();
        // Accepts 99 through 9999 inclusive, and only after validateState has run.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        this.year = value;
    }

    @Override
    public int getYearOfEra(DateTime2 dt) {
        return CalendarTables.getDatePart(dt.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTime2 dt) {
        // The cast binds before %, so the long quotient plus one is narrowed to int and then
        // reduced mod 7; ticks of 0 give (0 + 1) % 7 = 1.
        return (int) (dt.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getEra(DateTime2 dt) {
        return 1;
    }

    @Override
    public int getMonth(DateTime2 dt) {
        return CalendarTables.getDatePart(dt.getTicks(), 2);
    }

    @Override
    public int getDayOfMonth(DateTime2 dt) {
        return CalendarTables.getDatePart(dt.getTicks(), 0);
    }

    @Override
    public DateTime2 createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // Era 0 is accepted alongside era 1, and the date is built straight from the given fields.
        if (era == 0 || era == 1) {
            return new DateTime2(year, month, day, hour, minute, second, millisecond);
        }
        throw new ArgumentOutOfRangeException("era");
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // getYear may first store the default year in this instance; setYear on the clone then
        // reruns validateState and the 99 to 9999 check.
        CalendarByType clone = new CalendarByType(getCalendarType());
        clone.setYear(getYear());
        return clone;
    }
}
