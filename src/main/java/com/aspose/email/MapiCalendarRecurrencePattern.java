/*
 * Holds the settings shared by recurrence pattern subclasses: start and end times in the library's
 * internal date type, frequency, pattern, calendar and end types, occurrence count, week start
 * day, sliding flag, and lists of exceptions, deleted instances and modified instances. The public
 * Date setters convert through DateConverter. The Date getters also pass each value through the
 * optional time zone set by setTimeZone. Subclasses supply the interval and period, read binary
 * data via readFrom, produce output via serialize, and set the frequency through the protected
 * setter.
 */
package com.aspose.email;

public abstract class MapiCalendarRecurrencePattern {
    /**
     * Both time fields start as freshly constructed values and are never reassigned. setStartTime
     * and setEndTime hand the existing object to the incoming value's F call instead, so a
     * reference returned by getStartTime or getEndTime stays the same object.
     */
    private com.belvovio.parser.internal.c.a.e.s.g startTime = new com.belvovio.parser.internal.c.a.e.s.g();
    private com.belvovio.parser.internal.c.a.e.s.g endTime = new com.belvovio.parser.internal.c.a.e.s.g();
    /**
     * Stays 0, which matches MapiCalendarRecurrenceFrequency.None, until a subclass calls
     * setFrequency.
     */
    private int frequency;
    private int patternType;
    private int calendarType;
    private int endType;
    private long occurrenceCount;
    private int weekStartDay;
    private final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<MapiCalendarExceptionInfo> exceptions = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<MapiCalendarExceptionInfo>();
    private final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<com.belvovio.parser.internal.c.a.e.s.g> deletedInstanceDates = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<com.belvovio.parser.internal.c.a.e.s.g>();
    private final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<com.belvovio.parser.internal.c.a.e.s.g> modifiedInstanceDates = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<com.belvovio.parser.internal.c.a.e.s.g>();
    private boolean slidingFlag;
    /**
     * Null until setTimeZone is called; while null, toDate converts the stored time without any
     * zone adjustment.
     */
    private MapiCalendarTimeZone timeZone;

    void setTimeZone(MapiCalendarTimeZone value) {
        this.timeZone = value;
    }

    /**
     * Turns an internal time into a Date: the result of value.bAZ() goes through
     * timeZone.toLocalTime when a zone is set, then through DateConverter.toDate. getStartDate and
     * getEndDate both depend on this, so setting a zone changes what they report without touching
     * the stored fields.
     */
    final java.util.Date toDate(com.belvovio.parser.internal.c.a.e.s.g value) {
        com.belvovio.parser.internal.c.a.e.s.g utcValue = value.bAZ();
        if (this.timeZone != null) {
            utcValue = this.timeZone.toLocalTime(utcValue);
        }

        return com.aspose.email.DateConverter.toDate(utcValue);
    }

    abstract int getInterval();

    public final java.util.Date getStartDate() {
        return toDate(getStartTime());
    }

    com.belvovio.parser.internal.c.a.e.s.g getStartTime() {
        return startTime;
    }

    public final void setStartDate(java.util.Date value) {
        setStartTime(com.aspose.email.DateConverter.fromDate(value));
    }

    void setStartTime(com.belvovio.parser.internal.c.a.e.s.g value) {
        value.F(startTime);
    }

    public final java.util.Date getEndDate() {
        return toDate(getEndTime());
    }

    com.belvovio.parser.internal.c.a.e.s.g getEndTime() {
        return endTime;
    }

    public final void setEndDate(java.util.Date value) {
        setEndTime(com.aspose.email.DateConverter.fromDate(value));
    }

    void setEndTime(com.belvovio.parser.internal.c.a.e.s.g value) {
        value.F(endTime);
    }

    public abstract long getPeriod();

    public abstract void setPeriod(long value);

    public int getFrequency() {
        return frequency;
    }

    protected final void setFrequency(int value) {
        frequency = value;
    }

    public final int getWeekStartDay() {
        return weekStartDay;
    }

    public final void setWeekStartDay(int value) {
        weekStartDay = value;
    }

    public final long getOccurrenceCount() {
        return occurrenceCount;
    }

    public final void setOccurrenceCount(long value) {
        occurrenceCount = value;
    }

    public final int getPatternType() {
        return patternType;
    }

    public final void setPatternType(int value) {
        patternType = value;
    }

    public final int getCalendarType() {
        return calendarType;
    }

    public final void setCalendarType(int value) {
        calendarType = value;
    }

    public final int getEndType() {
        return endType;
    }

    public final void setEndType(int value) {
        endType = value;
    }

    public final boolean getSlidingFlag() {
        return slidingFlag;
    }

    public final void setSlidingFlag(boolean value) {
        slidingFlag = value;
    }

    public final com.belvovio.parser.internal.c.a.e.s.collections.generic.g<MapiCalendarExceptionInfo> getExceptions() {
        return exceptions;
    }

    /**
     * Each call builds a new DateTimeListWrapper over the same internal list that
     * getDeletedInstances returns directly; getModifiedInstanceDates follows the same scheme for
     * modified instances.
     */
    public com.belvovio.parser.internal.c.a.e.s.collections.generic.g<java.util.Date> getDeletedInstanceDates() {
        return new DateTimeListWrapper(deletedInstanceDates);
    }

    com.belvovio.parser.internal.c.a.e.s.collections.generic.g<com.belvovio.parser.internal.c.a.e.s.g> getDeletedInstances() {
        return deletedInstanceDates;
    }

    public com.belvovio.parser.internal.c.a.e.s.collections.generic.g<java.util.Date> getModifiedInstanceDates() {
        return new DateTimeListWrapper(modifiedInstanceDates);
    }

    com.belvovio.parser.internal.c.a.e.s.collections.generic.g<com.belvovio.parser.internal.c.a.e.s.g> getModifiedInstances() {
        return modifiedInstanceDates;
    }

    abstract void readFrom(com.belvovio.parser.internal.c.a.e.i.n.b reader);

    abstract com.aspose.email.RecordData serialize();
}
