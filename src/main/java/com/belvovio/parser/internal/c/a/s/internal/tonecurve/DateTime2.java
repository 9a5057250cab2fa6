/*
 * Value holder for a date and time split into six integer fields, with field-by-field copying,
 * equality and a bracketed text form.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

class DateTime2 extends ObservableBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    /**
     * Fields are written as name=value pairs inside square brackets; Minutes has no trailing
     * semicolon, so the last two pairs are separated only by a space.
     */
    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.appendFormat("[Year={0};", new Object[]{ObjectCasts.boxInt32(this.year)});
        builder.appendFormat(" Month={0};", new Object[]{ObjectCasts.boxInt32(this.month)});
        builder.appendFormat(" Day={0};", new Object[]{ObjectCasts.boxInt32(this.day)});
        builder.appendFormat(" Hours={0};", new Object[]{ObjectCasts.boxInt32(this.hours)});
        builder.appendFormat(" Minutes={0}", new Object[]{ObjectCasts.boxInt32(this.minutes)});
        builder.appendFormat(" Seconds={0}]", new Object[]{ObjectCasts.boxInt32(this.seconds)});
        return builder.toString();
    }

    public DateTime2() {
    }

    /**
     * Copies all six fields into dst. The caller must pass an existing instance to receive the
     * values; copy() does this with a new one.
     */
    public void copyTo(DateTime2 dst) {
        DateTime2 target = dst == null ? new DateTime2() : dst;
        target.year = this.year;
        target.month = this.month;
        target.day = this.day;
        target.hours = this.hours;
        target.minutes = this.minutes;
        target.seconds = this.seconds;
    }

    /**
     * clone and Clone both return this independent copy.
     */
    public DateTime2 copy() {
        DateTime2 result = new DateTime2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(DateTime2 other) {
        return other.year == this.year && other.month == this.month && other.day == this.day && other.hours == this.hours && other.minutes == this.minutes && other.seconds == this.seconds;
    }

    /**
     * Equal only to another DateTime2 whose six fields all match; null and other types give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference((Object)null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else {
            return obj instanceof DateTime2 ? this.equalsFields((DateTime2) obj) : false;
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The cast fails for any object that is not a DateTime2.
     */
    @Override
    public void CloneTo(Object o) {
        this.copyTo((DateTime2) o);
    }
}
