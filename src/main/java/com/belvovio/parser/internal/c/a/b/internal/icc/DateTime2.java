/*
 * Holds six integer date and time fields as a mutable value. copy, clone and Clone each build a
 * new instance and fill it through copyTo, and equals compares all six fields, so two distinct
 * objects holding the same numbers are equal.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.engine.imaging.core.internal.ms.System.Text.TextBuilder;
import com.belvovio.parser.internal.engine.imaging.core.internal.runtime.ObjectHelper;
import com.belvovio.parser.internal.engine.imaging.core.internal.util.StructBase;

class DateTime2 extends StructBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTime2() {
    }

    @Override
    public String toString() {
        // Builds a bracketed list of name=value pairs in field order, year first.
        TextBuilder builder = new TextBuilder();

        builder.appendFormat("[Year={0};", new Object[]{Integer.valueOf(this.year)});
        builder.appendFormat(" Month={0};", new Object[]{Integer.valueOf(this.month)});
        builder.appendFormat(" Day={0};", new Object[]{Integer.valueOf(this.day)});
        builder.appendFormat(" Hours={0};", new Object[]{Integer.valueOf(this.hours)});
        builder.appendFormat(" Minutes={0}", new Object[]{Integer.valueOf(this.minutes)});
        builder.appendFormat(" Seconds={0}]", new Object[]{Integer.valueOf(this.seconds)});

        return builder.toString();
    }

    public void copyTo(DateTime2 dateTime2) {
        if (dateTime2 == null) {
            dateTime2 = new DateTime2();
        }

        dateTime2.year = this.year;
        dateTime2.month = this.month;
        dateTime2.day = this.day;
        dateTime2.hours = this.hours;
        dateTime2.minutes = this.minutes;
        dateTime2.seconds = this.seconds;
    }

    public DateTime2 copy() {
        DateTime2 dateTime2 = new DateTime2();
        copyTo(dateTime2);
        return dateTime2;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Used only by equals after its type check, so dateTime2 is never null here.
     */
    private boolean matches(DateTime2 dateTime2) {
        return dateTime2.year == this.year && dateTime2.month == this.month && dateTime2.day == this.day && dateTime2.hours == this.hours && dateTime2.minutes == this.minutes && dateTime2.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and the same reference is equal without comparing
        // fields.
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof DateTime2)) {
            return false;
        }
        return matches((DateTime2) obj);
    }

    /**
     * Delegates to the first argument's equals, so a null first argument throws
     * NullPointerException while a null second argument gives false.
     */
    public static boolean areEqual(DateTime2 dateTime2, DateTime2 dateTime22) {
        return dateTime2.equals(dateTime22);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a DateTime2.
        copyTo((DateTime2) obj);
    }
}
