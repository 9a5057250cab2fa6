package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies date comparison type.
 * <p><h3>Note to Inheritors</h3> Inheriting from this class is disabled since it's not designed for this. Contact the support team if you really need to do this.
 * 
 */
public final class DateComparisonType extends j
{
    private DateComparisonType()
    {
    }

    /** Uses date for comparison.*/
    public static final int ByDate = 0;

    /** Uses date and time for comparison.*/
    public static final int ByDateTime = 1;


    static
    {
        j.register(new j.e(DateComparisonType.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ByDate);
                addConstant(StringDecoder.decode(new byte[]{}), ByDateTime);
            }
        });
    }
}
