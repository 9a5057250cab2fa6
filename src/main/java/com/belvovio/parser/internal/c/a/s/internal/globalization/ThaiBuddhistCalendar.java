package com.belvovio.parser.internal.c.a.s.internal.globalization;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.calendars.CalendarRules;
import com.belvovio.parser.internal.c.a.s.internal.calendars.CalendarTables;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class ThaiBuddhistCalendar extends CalendarBase {
    public static int MIN_YEAR = 1;
    CalendarRules yearCalendar = new CalendarRules(this, CalendarTables.getThaiBuddhistData());

    @Override
    public int[] getEras() {
        return this.yearCalendar.getEras();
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
        if (this.year == -1) {
            // -1 means unset; the default 2572 is filled in lazily on first read.
            this.year = 2572;
        }
        return this.year;
    }

    @Override
    public void setYear(int value) {
        super.validateState();
        // The year must lie between 99 and the era data's maximum.
        if (value < 99 || value > this.yearCalendar.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        this.year = value;
    }

    @Override
    public int getYearOfEra(DateTime2 dt) {
        return this.yearCalendar.getYearOfEra(dt);
    }

    @Override
    public int getDayOfWeek(DateTime2 dt) {
        return this.yearCalendar.getDayOfWeek(dt);
    }

    @Override
    public int getEra(DateTime2 dt) {
        return this.yearCalendar.getEra(dt);
    }

    @Override
    public int getMonth(DateTime2 dt) {
        return this.yearCalendar.getMonth(dt);
    }

    @Override
    public int getDayOfMonth(DateTime2 dt) {
        return this.yearCalendar.getDayOfMonth(dt);
    }

    @Override
    public DateTime2 createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return this.yearCalendar.createDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int getEraCount() {
        // Fixed at 1, independent of what getEras returns.
        return 1;
    }

    @Override
    public Object deepClone() {
        // The year is copied through setYear, so the clone is subject to the same state check and
        // range.
        ThaiBuddhistCalendar clone = new ThaiBuddhistCalendar();
        clone.setYear(getYear());
        return clone;
    }
}
