/*
 * Holds a DateTime and a UTC offset together with their text from DateTimeToText, so toString only
 * returns the cached string. Either setter reformats when it receives a different value. The
 * string constructor works the other way, keeping the given text and filling both fields from
 * DateTimeParser.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;

class CachedDateTime {
    private DateTime dateTime = new DateTime();
    
    public final DateTime getDateTime() {
        return this.dateTime;
    }
    
    public final void setDateTime(DateTime value) {
        // An equal date formats only when no text exists yet, which covers a first assignment of
        // the default value.
        if (DateTime.op_Equality(this.dateTime, value))
        {
            if (this.formatted == null)
            {
                DateTime dt = value.Clone();
                TimeSpan offset = this.timeOffset.Clone();
                this.formatted = DateTimeToText.toText(dt.Clone(), offset, null);
            }
        }
        else
        {
            value.CloneTo(this.dateTime);
            this.formatted = DateTimeToText.toText(value.Clone(), this.timeOffset.Clone(), null);
        }
    }
    
    private TimeSpan timeOffset = new TimeSpan();
    
    public final TimeSpan getTimeOffset() {
        return this.timeOffset;
    }
    
    public final void setTimeOffset(TimeSpan value) {
        // Unlike setDateTime, an equal offset never formats, even while no text exists.
        if (TimeSpan.op_Equality(this.timeOffset, value))
        {
            return;
        }
        
        value.CloneTo(this.timeOffset);
        this.formatted = DateTimeToText.toText(this.getDateTime().Clone(), value.Clone(), null);
    }
    
    private String formatted;
    
    public CachedDateTime() {
    }
    
    CachedDateTime(String text)
    {
        this.formatted = text;
        
        // DateTimeParser reports the offset through this one-element array, which is read back
        // after the call.
        TimeSpan[] spans = { this.timeOffset };
        DateTimeParser.parse(text, spans).CloneTo(this.dateTime);
        spans[0].CloneTo(this.timeOffset);
    }
    
    @Override
    public String toString()
    {
        return this.formatted;
    }
}
