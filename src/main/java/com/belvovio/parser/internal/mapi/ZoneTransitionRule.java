/*
 * Holds one transition description (year, name, month, week, day of week and time) and turns it
 * into a concrete date with toDateTime. The fields are set only by the constructor and are read
 * afterwards, and toDateTime reads name as a time of day and uses week and month to place the
 * date.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

class ZoneTransitionRule {
    private int year;
    private String name;
    private short month;
    private short week;
    private String dayOfWeek;
    private String time;

    public ZoneTransitionRule(int year, String name, short month, short week, String dayOfWeek, String time) {
        this.year = year;
        this.name = name;
        this.month = month;
        this.week = week;
        this.dayOfWeek = dayOfWeek;
        this.time = time;
    }

    public final int getYear() {
        return this.year;
    }

    public final String getName() {
        return this.name;
    }

    public final short getMonth() {
        return this.month;
    }

    public final short getWeek() {
        return this.week;
    }

    public final String getDayOfWeek() {
        return this.dayOfWeek;
    }

    public final String getTime() {
        return this.time;
    }

    /**
     * Rejects a rule whose month or week is zero. Otherwise it builds the date on day 1, with
     * getWeek() as the second DateTime argument, then moves forward to the wanted weekday and on
     * by getMonth() - 1 weeks.
     */
    public final DateTime toDateTime(int year) {
        if (this.getMonth() == 0 || this.getWeek() == 0) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        } else {
            TimeSpan priorOffset = new TimeSpan();
            // tryParse writes into the one-element holder, and its content is then copied into
            // priorOffset, which supplies the hours, minutes and seconds of the result.
            TimeSpan[] priorOffsetRef = new TimeSpan[]{priorOffset};
            TimeSpan.tryParse(this.getName(), priorOffsetRef);
            priorOffsetRef[0].CloneTo(priorOffset);
            if (!StringHelper.isNullOrEmpty(this.getTime())) {
                int[] lastRef = new int[]{0};
                if (IntConverter.tryParseInt(this.getTime(), lastRef) || lastRef[0] != year) {
                    throw new InvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{this.getTime()}));
                }

                int last = lastRef[0];
                if (last > 0) {
                    return new DateTime(last, this.getWeek(), this.getMonth(), priorOffset.getHours(), priorOffset.getMinutes(), priorOffset.getSeconds());
                }
            }

            DateTime result = new DateTime(year, this.getWeek(), 1, priorOffset.getHours(), priorOffset.getMinutes(), priorOffset.getSeconds());
            // When the day-of-week string is not a DayOfWeek name, the result stays on day 1.
            if (Enum.isDefined(TypeHelper.getType(DayOfWeek.class), this.getDayOfWeek())) {
                // This is the number of days forward from the built date to the wanted weekday,
                // wrapped into 0 to 6; for example, target 1 on a date whose weekday is 3 gives
                // -2, which becomes 5.
                int dayOffset = (int) Enum.parse(TypeHelper.getType(DayOfWeek.class), this.getDayOfWeek()) - result.getDayOfWeek();
                if (dayOffset < 0) {
                    dayOffset += 7;
                }

                // Each further occurrence adds seven days, so with getMonth() equal to 3 the
                // example above moves 5 + 14 = 19 days.
                dayOffset += (this.getMonth() - 1) * 7;
                result.addDays(dayOffset).CloneTo(result);
                // If the added days ran past the month the date was built in, one week is taken
                // back, which lands on the last such weekday of that month.
                if (result.getMonth() > this.getWeek()) {
                    result.addDays(-7.0D).CloneTo(result);
                }
            }

            return result;
        }
    }
}
