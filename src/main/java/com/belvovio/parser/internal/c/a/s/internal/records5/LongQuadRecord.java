/*
 * Holds one long field named time and four shorts beside the base state taken from another
 * StructureBase. The setters do no range check, so each short may hold any value from -32768 to
 * 32767, and nothing ties the shorts to the long field.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class LongQuadRecord extends StructureBase {
    private long time;
    private short month;
    private short day;
    private short hour;
    private short minute;

    public LongQuadRecord(StructureBase other) {
        super(other);
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long value) {
        this.time = value;
    }

    public final short getMonth() {
        return this.month;
    }

    public final void setMonth(short value) {
        this.month = value;
    }

    public final short getDay() {
        return this.day;
    }

    public final void setDay(short value) {
        this.day = value;
    }

    public final short getHour() {
        return this.hour;
    }

    public final void setHour(short value) {
        this.hour = value;
    }

    public final short getMinute() {
        return this.minute;
    }

    public final void setMinute(short value) {
        this.minute = value;
    }
}
