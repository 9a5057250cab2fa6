/*
 * Calendar that hands its eras, date parts, day of week and date construction to a CalendarRules
 * built from CalendarTables.getJapaneseData(), with MIN_DATE as its lower bound. Its own logic
 * covers only the year setting, which defaults to 99 and is bounded by the table's maximum year.
 */
package com.belvovio.parser.internal.c.a.s.internal.globalization;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.calendars.CalendarRules;
import com.belvovio.parser.internal.c.a.s.internal.calendars.CalendarTables;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;

@DisposableAttribute
public class JapaneseCalendar extends CalendarBase {
    /**
     * Returned by getMinSupportedDate as the earliest supported date.
     */
    static final DateTime2 MIN_DATE = new DateTime2(1868, 9, 8);
    /**
     * Created in a field initializer, so it exists before any constructor body runs, and each
     * instance, clones included, gets its own.
     */
    CalendarRules yearCalendar = new CalendarRules(this, CalendarTables.getJapaneseData());

    @Override
    public int[] getEras() {
        return this.yearCalendar.getEras();
    }

    @Override
    public DateTime2 getMinSupportedDate() {
        return MIN_DATE.copy();
    }

    @Override
    public DateTime2 getMaxSupportedDate() {
        return DateTime2.MAX_VALUE.copy();
    }

    @Override
    public int getYear() {
        // A year of -1 is replaced on first read with 99, the lowest value setYear accepts, and
        // stored.
        if (this.year == -1) {
            this.year = 99;
        }
        return this.year;
    }

    @Override
    public void setYear(int value) {
        super.validateState();
        // The range is inclusive from 99 up to the maximum year the rules table reports, checked
        // after validateState.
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
        // Fixed at 4 here rather than taken from the length of getEras.
        return 4;
    }

    @Override
    public Object deepClone() {
        // The clone builds its own CalendarRules, and only the year is copied, through setYear, so
        // the range check runs again.
        JapaneseCalendar clone = new JapaneseCalendar();
        clone.setYear(getYear());
        return clone;
    }
}
