/*
 * Describes a monthly or yearly recurrence whose step is a count of months, and treats any
 * multiple of 12 as yearly. `readFrom` reads either a day of the month or a weekday mask plus
 * position, depending on the pattern type. `serialize` builds the matching `RecordData` from the
 * day, weekday mask, `monthDay` and position. `getFrequency` and `serialize` apply the same
 * multiple-of-12 test to the period.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.b;

public class MapiCalendarYearlyAndMonthlyRecurrencePattern extends MapiCalendarRecurrencePattern {
    private long period;
    private long day;
    private int dayOfWeek;
    private int position;
    private int monthDay;

    public MapiCalendarYearlyAndMonthlyRecurrencePattern() {
        // `getFrequency` is overridden below and computes its result from the period, not from the
        // value set here.
        this.setFrequency(8204);
    }

    @Override
    int getInterval() {
        // minutes in 30 days
        return 43200 * (int) period;
    }

    @Override
    public int getFrequency() {
        // A period of whole years counts as yearly
        if ((int) ((period & 0xFFFFFFFFL) % 12L) == 0) {
            return 8205;
        }

        return 8204;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(long value) {
        period = value;
    }

    public final long getDay() {
        return day;
    }

    public final void setDay(long value) {
        day = value;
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

    final int getMonthDay() {
        return monthDay;
    }

    final void setMonthDay(int value) {
        monthDay = value;
    }

    @Override
    void readFrom(b reader) {
        switch (this.getPatternType()) {
            case 2:
            case 4:
            case 10:
            case 12:
                // These pattern types carry only a day number, so the weekday mask and the
                // position are left unchanged.
                day = reader.l();
                break;
            case 3:
            case 11:
                // The weekday mask keeps only its low 8 bits, `reader.b(3)` is called with 3, and
                // then the position is read.
                this.dayOfWeek = reader.d() & 255;
                reader.b(3);
                position = (int) reader.l();
                break;
            default:
                // Any other pattern type is rejected with an exception, unlike the weekly pattern,
                // which ignores unknown types.
                throw new AsposeException(r.a(new String[]{}));
        }
    }

    @Override
    RecordData serialize() {
        // A period of 24 gives a yearly rule with interval 2, while a period of 18 gives a monthly
        // rule with interval 18. The occurrence count is cast to int here without the unsigned
        // mask.
        RecordData recurrence = new RecordData(((int) ((period & 0xFFFFFFFFL) % 12L)) == 0
                ? RecordData.YEARLY
                : RecordData.MONTHLY, (int) getOccurrenceCount());
        recurrence.setWeekStart(RecurrenceRule.getWeekdayCode(this.getWeekStartDay()));
        recurrence.setInterval((int) (((int) ((period & 0xFFFFFFFFL) % 12L)) == 0 ? (period & 0xFFFFFFFFL)
                / 12L : period));
        // A day of 0 adds no month-day entry.
        if ((day & 0xFFFFFFFFL) != 0) {
            recurrence.getByMonthDay().add((int) day);
        }

        // The weekday mask uses the same bit order as the weekly pattern, from bit 0 for Sunday to
        // bit 6 for Saturday.
        if ((dayOfWeek & 1) > 0) {
            recurrence.getByDay().add(WeekDayValue.SUNDAY);
        }

        if ((dayOfWeek & 2) > 0) {
            recurrence.getByDay().add(WeekDayValue.MONDAY);
        }

        if ((dayOfWeek & 4) > 0) {
            recurrence.getByDay().add(WeekDayValue.TUESDAY);
        }

        if ((dayOfWeek & 8) > 0) {
            recurrence.getByDay().add(WeekDayValue.WEDNESDAY);
        }

        if ((dayOfWeek & 16) > 0) {
            recurrence.getByDay().add(WeekDayValue.THURSDAY);
        }

        if ((dayOfWeek & 32) > 0) {
            recurrence.getByDay().add(WeekDayValue.FRIDAY);
        }

        if ((dayOfWeek & 64) > 0) {
            recurrence.getByDay().add(WeekDayValue.SATURDAY);
        }

        // A nonzero `monthDay` is added to the by-month list, and 0 adds nothing.
        if (this.getMonthDay() != 0) {
            recurrence.getByMonth().add(this.getMonthDay());
        }

        // Position 5 stands for the last occurrence
        switch (this.getPosition()) {
            // Positions 1 to 4 pass through unchanged. Any value other than 1 to 5 adds no set
            // position.
            case 1:
                recurrence.getBySetPosition().add(1);
                break;
            case 2:
                recurrence.getBySetPosition().add(2);
                break;
            case 3:
                recurrence.getBySetPosition().add(3);
                break;
            case 4:
                recurrence.getBySetPosition().add(4);
                break;
            case 5:
                recurrence.getBySetPosition().add(-1);
                break;
        }

        return recurrence;
    }
}
