package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.streams.StreamReader2;

/**
 * Represents daily recurrence of the calendar event
 */
public final class MapiCalendarDailyRecurrencePattern extends MapiCalendarRecurrencePattern {
    /**
     * The period in minutes.
     */
    private long periodInMinutes;
    /**
     * Gets a value that indicates the days of the week to be included in the recurrence pattern.
     * This is either 1 or a combination of any of the following values:
     * 1	Sunday	Specifies that Sunday is included in the recurrence pattern.
     * 2	Monday	Specifies that Monday is included in the recurrence pattern.
     * 4	Tuesday	Specifies that Tuesday is included in the recurrence pattern.
     * 8	Wednesday	Specifies that Wednesday is included in the recurrence pattern.
     * 16	Thursday	Specifies that Thursday is included in the recurrence pattern.
     * 32	Friday	Specifies that Friday is included in the recurrence pattern.
     * 64	Saturday	Specifies that Saturday is included in the recurrence pattern.
     */
    private int dayOfWeekMask;

    public MapiCalendarDailyRecurrencePattern() {
        this.setFrequency(8202);
    }

    /**
     * Gets the period in minutes.
     */
    @Override
    int getPeriodInMinutes() {
        return (int) this.periodInMinutes * 1440;
    }

    /**
     * The number of days between two child appointments.
     */
    @Override
    public long getPeriod() {
        return (this.periodInMinutes & 0xFFFFFFFFL) / 1440;
    }

    @Override
    public void setPeriod(long value) {
        // in minutes
        this.periodInMinutes = (value & 0xFFFFFFFFL) * 1440;
    }

    /**
     * Gets the day of week.
     */
    public final int getDayOfWeek() {
        return this.dayOfWeekMask;
    }

    public final void setDayOfWeek(int value) {
        this.dayOfWeekMask = value;
    }

    /**
     * Read the recurrence data
     *
     * @param reader the reader
     */
    @Override
    void readRecurrenceData(StreamReader2 reader) {
        switch (this.getPatternType()) {
            case 0:
                break;

            case 1:
                // weekly
                this.dayOfWeekMask = reader.readByte() & 0xff;
                reader.skip(3);
                break;
        }
    }

    /**
     * Returns the ParameterizedHeader for recurrence info
     */
    @Override
    ParameterizedHeader toRecurrenceInfo() {
        String value;
        if (this.getPatternType() == 1) {
            value = ParameterizedHeader.WEEKLY;
        } else {
            value = ParameterizedHeader.DAILY;
        }
        int occurrenceCount = (int) (this.getOccurrenceCount() & 0xFFFFFFFFL);
        ParameterizedHeader header = new ParameterizedHeader(value, occurrenceCount);

        header.setMaxAge((int) (this.getPeriod() & 0xFFFFFFFFL));

        if (this.getPatternType() == 1) {
            // add extensions for days
            if ((this.dayOfWeekMask & 0x01) > 0) {
                header.getNameValues().add(LevelCode.NONE);
            }

            if ((this.dayOfWeekMask & 0x02) > 0) {
                header.getNameValues().add(LevelCode.FIRST);
            }

            if ((this.dayOfWeekMask & 0x04) > 0) {
                header.getNameValues().add(LevelCode.SECOND);
            }

            if ((this.dayOfWeekMask & 0x08) > 0) {
                header.getNameValues().add(LevelCode.THIRD);
            }

            if ((this.dayOfWeekMask & 0x10) > 0) {
                header.getNameValues().add(LevelCode.FOURTH);
            }

            if ((this.dayOfWeekMask & 0x20) > 0) {
                header.getNameValues().add(LevelCode.FIFTH);
            }

            if ((this.dayOfWeekMask & 0x40) > 0) {
                header.getNameValues().add(LevelCode.SIXTH);
            }

        }
        return header;
    }
}
