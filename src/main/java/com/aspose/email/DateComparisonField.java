package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.m.b;
import com.belvovio.parser.internal.c.a.e.i.m.d;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Builds an expression based on date comparison.
 * 
 */
public final class DateComparisonField extends ComparisonField
{
    DateComparisonField(String fieldName, MailQueryBuilder owner)
    {
        super(fieldName, owner);
    }

    /** 
     Matches emails sent before date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery before(java.util.Date value)
    {
        return buildBefore(g.f(value));
    }
    MailQuery buildBefore(g date)
    {
        return buildQuery(FieldName, date.bAZ(), "<", 0);
    }

    /** 
     Matches emails sent before date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery before(java.util.Date value, int comparisonType)
    {
        return buildBeforeWithType(g.f(value), comparisonType);
    }
    MailQuery buildBeforeWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), "<", comparisonType);
    }

    /** 
     Matches emails sent before date or on date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery beforeOrEqual(java.util.Date value)
    {
        return buildBeforeOrEqual(g.f(value));
    }
    MailQuery buildBeforeOrEqual(g date)
    {
        return buildQuery(FieldName, date.bAZ(), "<=", 0);
    }

    /** 
     Matches emails sent before date or on date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery beforeOrEqual(java.util.Date value, int comparisonType)
    {
        return buildBeforeOrEqualWithType(g.f(value), comparisonType);
    }
    MailQuery buildBeforeOrEqualWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), "<=", comparisonType);
    }

    /** 
     Matches emails sent from date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery since(java.util.Date value)
    {
        return buildSince(g.f(value));
    }
    MailQuery buildSince(g date)
    {
        return buildQuery(FieldName, date.bAZ(), ">=", 0);
    }

    /** 
     Matches emails sent after date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery greater(java.util.Date value)
    {
        return buildGreater(g.f(value));
    }
    MailQuery buildGreater(g date)
    {
        return buildQuery(FieldName, date.bAZ(), ">", 0);
    }

    /** 
     Matches emails sent after date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery greater(java.util.Date value, int comparisonType)
    {
        return buildGreaterWithType(g.f(value), comparisonType);
    }
    MailQuery buildGreaterWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), ">", comparisonType);
    }

    /** 
     Matches emails sent from date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery since(java.util.Date value, int comparisonType)
    {
        return buildSinceWithType(g.f(value), comparisonType);
    }
    MailQuery buildSinceWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), ">=", comparisonType);
    }

    /** 
     Matches emails sent on date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery on(java.util.Date value)
    {
        return buildOn(g.f(value));
    }
    MailQuery buildOn(g date)
    {
        return buildQuery(FieldName, date.bAZ(), "=", 0);
    }

    /** 
     Matches emails sent on date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery on(java.util.Date value, int comparisonType)
    {
        return buildOnWithType(g.f(value), comparisonType);
    }
    MailQuery buildOnWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), "=", comparisonType);
    }

    /** 
     Matches emails not sent on date.
    
     @param value The comparision date.
     @return Returns plain query.
    */
    public final MailQuery notOn(java.util.Date value)
    {
        return buildNotOn(g.f(value));
    }
    MailQuery buildNotOn(g date)
    {
        return buildQuery(FieldName, date.bAZ(), "!=", 0);
    }

    /** 
     Matches emails not sent on date.
    
     @param value The comparision date.
     @param comparisonType The comparison type.
     @return Returns plain query.
    */
    public final MailQuery notOn(java.util.Date value, int comparisonType)
    {
        return buildNotOnWithType(g.f(value), comparisonType);
    }
    MailQuery buildNotOnWithType(g date, int comparisonType)
    {
        return buildQuery(FieldName, date.bAZ(), "!=", comparisonType);
    }

    private MailQuery buildQuery(String field, g date, String operator, int comparisonType)
    {
        return createKey(field, comparisonType == DateComparisonType.ByDate ? date.v(StringDecoder.decode(new byte[]{}), b.lL(StringDecoder.decode(new byte[]{}))) : date.v("", d.bnh()).replace(StringDecoder.decode(new byte[]{}), ""), operator);
    }

}
