/*
 * Holds a date and time as six separate integer fields and treats them as a value: equality
 * compares the fields, copies go into a new or an existing instance, and toString gives a
 * bracketed text form. The fields are stored as given, with no range checks.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.encoding.TextBuilder;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.core.imaging.engine.system.Struct;

/// Structure represents date and time.
class IccDateTime extends Struct {

    /// Year.
    public int year;

    /// Month.
    public int month;

    /// Day.
    public int day;

    /// Hours.
    public int hours;

    /// Minutes.
    public int minutes;

    /// Seconds.
    public int seconds;

    public IccDateTime() {
    }

    /// Returns string that describe date.

    /// return string.
    @Override
    public String toString() {
        // Writes one Name=value pair per field, separated by semicolons and enclosed in square
        // brackets.
        TextBuilder tb = new TextBuilder();
        tb.appendFormat("[Year={0};", new Object[]{TypeHelper.box(year)});
        tb.appendFormat(" Month={0};", new Object[]{TypeHelper.box(month)});
        tb.appendFormat(" Day={0};", new Object[]{TypeHelper.box(day)});
        tb.appendFormat(" Hours={0};", new Object[]{TypeHelper.box(hours)});
        tb.appendFormat(" Minutes={0};", new Object[]{TypeHelper.box(minutes)});
        tb.appendFormat(" Seconds={0}]", new Object[]{TypeHelper.box(seconds)});
        return tb.toString();
    }

    /**
     * Overwrites all six fields of the target, which must not be null.
     */
    public void copyTo(IccDateTime value) {
        value.year = year;
        value.month = month;
        value.day = day;
        value.hours = hours;
        value.minutes = minutes;
        value.seconds = seconds;
    }

    /**
     * copy, clone and Clone each return a new instance filled by copyTo, so the result is a
     * separate object with equal fields.
     */
    public IccDateTime copy() {
        IccDateTime v = new IccDateTime();
        copyTo(v);
        return v;
    }

    /**
     * Create a copy of this object.
     * @return The cloned object.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(IccDateTime obj) {
        return obj.year == year
                && obj.month == month
                && obj.day == day
                && obj.hours == hours
                && obj.minutes == minutes
                && obj.seconds == seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false and the same instance gives true before any field is
        // compared; an object of another type gives false.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IccDateTime)) {
            return false;
        }
        return equalsFields((IccDateTime) obj);

    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException for any argument that is not an IccDateTime.
        copyTo((IccDateTime) o);
    }
}
