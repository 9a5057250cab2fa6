/*
 * Describes a weekly recurrence whose days are stored as a seven-bit weekday mask and whose step
 * is a count of weeks. `readFrom` fills the mask for pattern type 1, and `serialize` turns the
 * period, week start, occurrence count and mask into a weekly `RecordData`.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.n.b;

public final class MapiCalendarWeeklyRecurrencePattern extends MapiCalendarRecurrencePattern {
    private long period;
    private int dayOfWeek;

    public MapiCalendarWeeklyRecurrencePattern() {
        this.setFrequency(8203);
    }

    @Override
    int getInterval() {
        // minutes in a week
        return 10080 * (int) period;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(long value) {
        period = value;
    }

    public final int getDayOfWeek() {
        return dayOfWeek;
    }

    public final void setDayOfWeek(int value) {
        dayOfWeek = value;
    }

    @Override
    void readFrom(b reader) {
        ArgumentGuard.check(reader, StringDecoder.decode(new byte[]{}));
        // Pattern type 0 reads nothing, and types other than 0 and 1 also read nothing and raise
        // no error.
        if (this.getPatternType() == 0) {
            return;
        } else if (this.getPatternType() == 1) {
            // Only the low 8 bits form the weekday mask; `reader.b(3)` is then called with 3.
            this.dayOfWeek = reader.d() & 255;
            reader.b(3);
        }
    }

    @Override
    RecordData serialize() {
        // The occurrence count and the period are masked to their unsigned 32-bit value before the
        // int cast.
        RecordData rr = new RecordData(RecordData.WEEKLY, (int) (this.getOccurrenceCount() & 0xFFFFFFFFL));
        rr.setWeekStart(RecurrenceRule.getWeekdayCode(this.getWeekStartDay()));
        rr.setInterval((int) (period & 0xFFFFFFFFL));
        // Bit 0 is Sunday through bit 6 for Saturday, so a mask of 34 (2 + 32) adds Monday and
        // Friday. Higher bits are ignored.
        if ((this.dayOfWeek & 1) > 0) {
            rr.getByDay().add(WeekDayValue.SUNDAY);
        }

        if ((this.dayOfWeek & 2) > 0) {
            rr.getByDay().add(WeekDayValue.MONDAY);
        }

        if ((this.dayOfWeek & 4) > 0) {
            rr.getByDay().add(WeekDayValue.TUESDAY);
        }

        if ((this.dayOfWeek & 8) > 0) {
            rr.getByDay().add(WeekDayValue.WEDNESDAY);
        }

        if ((this.dayOfWeek & 16) > 0) {
            rr.getByDay().add(WeekDayValue.THURSDAY);
        }

        if ((this.dayOfWeek & 32) > 0) {
            rr.getByDay().add(WeekDayValue.FRIDAY);
        }

        if ((this.dayOfWeek & 64) > 0) {
            rr.getByDay().add(WeekDayValue.SATURDAY);
        }

        return rr;
    }
}
