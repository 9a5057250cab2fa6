package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * Represents a customer event.
 * 
 */
public class CustomerEvent implements Comparable<CustomerEvent>
{
    private EventCategory category;
    private g dateTime = new g();

    /**
     * Gets the event category.
     * 
     * @return The event category.
     */
    public final EventCategory getCategory()
    {
        return category;
    }

    /**
     * Sets the event category.
     * 
     * @param value The event category.
     */
    public final void setCategory(EventCategory value)
    {
        category = value;
    }

    /**
     * Gets the date of the customer event.
     * 
     * @return The date of the customer event
     */
    public final java.util.Date getDate()
    {
        return g.E(getDateRaw());
    }

    g getDateRaw()
    {
        return dateTime;
    }

    /**
     * Sets the date of the customer event.
     * 
     * @param value The date of the customer event
     */
    public final void setDate(java.util.Date value)
    {
        setDateRaw(g.f(value));
    }

    void setDateRaw(g value)
    {
        value.F(dateTime);
    }

    public String toString()
    {
        return r.a(StringDecoder.decode(new byte[]{}), new Object[]{getCategory(), b.a(getDateRaw())});
    }

    public int hashCode()
    {
        return getDateRaw().hashCode();
    }

    public final int hashCode(CustomerEvent obj)
    {
        if (obj == null)
            throw new AsposeArgumentNullException("Parameter can not be null");
        return obj.hashCode();
    }

    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (!b.b(obj, CustomerEvent.class))
            return false;

        return equals((CustomerEvent)obj);
    }
    public final boolean equals(CustomerEvent obj)
    {
        if (obj == null)
            return false;
        return r.e(this.toString(), obj.toString());
    }
    public final boolean equals(CustomerEvent x, CustomerEvent y)
    {
        if (x == null&& y == null)
            return true;
        else if (x != null&& y != null)
            return x.equals(y);
        else
            return false;
    }
    public static boolean op_Equality(CustomerEvent a, CustomerEvent b)
    {
        if (a == null&& b == null)
            return true;
        else if (a != null&& b != null)
            return a.equals(b);
        else
            return false;
    }
    public static boolean op_Inequality(CustomerEvent a, CustomerEvent b)
    {
        return !CustomerEvent.op_Equality(a, b);
    }

    /**
     * Compares the current instance with another object of the same type.
     * 
     * @param obj An object to compare with this instance.
     * @return  A value that indicates the relative order of the objects being compared. The return value has the following meanings: Value Meaning Less than zero This instance is less than other. Zero This instance is equal to other. Greater than zero This instance is greater than other.
     */
    public int compareTo(CustomerEvent obj)
    {
        if (obj == null)
            return 1;

        return g.f(getDateRaw().bAZ(), obj.getDateRaw().bAZ());
    }
}
