package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Recurrence pattern for daily recurrence.
 * 
 */
public class DailyRecurrencePattern extends RecurrencePattern
{
    private int interval = 1;

    /** 
     Initializes new instance of this class and date of first item occurrence and end date of occurs.
    
     @param endDate The date of first item occurrence and end date of occurs.
    */
    public DailyRecurrencePattern(java.util.Date endDate)
    {
        this(g.f(endDate));
    }
    DailyRecurrencePattern(g endDate)
    {
        super(endDate.bAZ());
    }

    /** 
     Initializes new instance of this class.
    
     @param occurs The number of times the data will repeat before ending.
    */
    public DailyRecurrencePattern(int occurs)
    {
        super(occurs);
    }

    /** 
     Initializes the specified end date.
    
     @param endDate The date of first item occurrence and end date of occurs.
     @param interval The number of days between instances of this recurring item.
    */
    public DailyRecurrencePattern(java.util.Date endDate, int interval)
    {
        this(g.f(endDate), interval);
    }
    DailyRecurrencePattern(g endDate, int interval)
    {
        super(endDate.bAZ(), interval);
        if (interval < 0)
            throw new d(StringDecoder.decode(new byte[]{}));
    }

    /** 
     Initializes the specified occurs.
    
     @param occurs The number of times the data will repeat before ending.
     @param interval The number of days between instances of this recurring item.
    */
    public DailyRecurrencePattern(int occurs, int interval)
    {
        super(occurs, interval);
        if (interval < 0)
            throw new d(StringDecoder.decode(new byte[]{}));
    }

    DailyRecurrencePattern()
    {
    }

}
