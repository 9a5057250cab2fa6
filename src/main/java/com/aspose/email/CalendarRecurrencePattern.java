package com.aspose.email;

import com.belvovio.parser.internal.core.platform.runtime.system.DateTime;

/// <summary>
/// Calendar recurrence pattern
/// </summary>
@Deprecated
public abstract class CalendarRecurrencePattern {
    /// <summary>
    /// Interval between recurrences
    /// </summary>
    int interval;

    /// <summary>
    /// Number of occurrences
    /// </summary>
    int occurs;

    /// <summary>
    /// End date of recurrence 
    /// </summary>
    DateTime endDateValue = new DateTime();
    

    /// <summary>
    /// Week start value
    /// </summary>
    int weekStart;

    protected CalendarRecurrencePattern() {
	this.occurs = 0;
	// default end date
	DateTime.EMPTY.copyTo(this.endDateValue);
	this.interval = -1;
	this.weekStart = 1;
    }

    CalendarRecurrencePattern(DateTime endDate) {
	this();
	endDate.copyTo(this.endDateValue);
    }

    protected CalendarRecurrencePattern(java.util.Date endDate) {
	this(DateTime.fromDate(endDate));
    }

    protected CalendarRecurrencePattern(int occurs) {
	this();
	this.occurs = occurs;
    }

    CalendarRecurrencePattern(DateTime endDate, int interval){
	this(endDate.copy());
	this.interval = interval;
    }
    
    protected CalendarRecurrencePattern(java.util.Date endDate, int interval){
    	this(DateTime.fromDate(endDate), interval);
        }

    protected CalendarRecurrencePattern(int occurs, int interval){
	this( occurs );
	this.interval = interval;
    }

    /// <summary>
    /// Gets or sets the interval between recurrences
    /// </summary>
    public int getInterval() {
	return interval;
    }

    public void setInterval(int value) {
	interval = value;
    }

    /// <summary>
    /// Gets or sets the number of occurrences
    /// </summary>
    public int getOccurs() {
	return occurs;
    }

    public void setOccurs(int value) {
	occurs = value;
    }

    /// <summary>
    /// Gets or sets the end date of recurrence 
    /// </summary>
    DateTime getEndDateValue() {
	return endDateValue;
    }
    
    /// <summary>
    /// Gets or sets the end date of recurrence 
    /// </summary>
    public java.util.Date getEndDate() {
	return DateTime.toDate(getEndDateValue());
    }

    void setEndDateValue(DateTime value) {
	value.copyTo(this.endDateValue);
    }
    
    /// <summary>
    /// Gets or sets the end date of recurrence 
    /// </summary>
    public void setEndDate(java.util.Date value) {
	setEndDateValue(DateTime.fromDate(value) );
    }

    /// <summary>
    /// Gets or sets the week start value
    /// </summary>
    public int getWeekStart() {
	return weekStart;
    }

    public void setWeekStart(int value) {
	weekStart = value;
    }
}
