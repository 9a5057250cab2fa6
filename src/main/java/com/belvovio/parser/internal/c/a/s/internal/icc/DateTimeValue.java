/*
 * Holds a date and time as six separate int fields, which IccProfile.parse fills from consecutive
 * 16-bit reads in the order year, month, day, hours, minutes, seconds. The copy, clone, Clone and
 * CloneTo methods all go through copyTo, which writes every field. equals compares all six fields
 * through matchesDateTime.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class DateTimeValue extends ObservableBase {
    public int hours;
    public int seconds;
    public int minutes;
    public int day;
    public int month;
    public int year;

    public DateTimeValue() {
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.appendFormat("[Year={0};", new Object[]{this.year});
        builder.appendFormat(" Month={0};", new Object[]{this.month});
        builder.appendFormat(" Day={0};", new Object[]{this.day});
        builder.appendFormat(" Hours={0};", new Object[]{this.hours});
        builder.appendFormat(" Minutes={0}", new Object[]{this.minutes});
        builder.appendFormat(" Seconds={0}]", new Object[]{this.seconds});
        return builder.toString();
    }

    public void copyTo(DateTimeValue target) {
        DateTimeValue value = target == null ? new DateTimeValue() : target;
        value.year = year;
        value.month = month;
        value.day = day;
        value.hours = hours;
        value.minutes = minutes;
        value.seconds = seconds;
    }

    public DateTimeValue copy() {
        DateTimeValue result = new DateTimeValue();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares the fields as plain ints, and two values are equal only when all six parts match,
     * so 12:00:00 and 12:00:01 on the same day are not equal.
     */
    private boolean matchesDateTime(DateTimeValue d1) {
        return (d1.year == this.year && d1.month == this.month && d1.day == this.day && d1.hours == this.hours && d1.minutes == this.minutes && d1.seconds == this.seconds);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof DateTimeValue)) {
            return false;
        } else {
            return matchesDateTime((DateTimeValue) obj);
        }
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The cast means that an argument of any other type throws ClassCastException before any field
     * is copied.
     */
    @Override
    public void CloneTo(Object d) {
        copyTo((DateTimeValue) d);
    }
}
