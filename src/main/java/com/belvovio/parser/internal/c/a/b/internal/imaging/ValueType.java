package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.core.DecodeStrategy;

/** 
 Values used to specify the type of the value stored in a PatternTable object.
*/
public final class ValueType extends DecodeStrategy
{
    
    /** 
     Specifies a character string.
    */
    public final static int VALUE_TYPE_ASCII = 2;
    
    /** 
     Specifies an 8-bit unsigned integer.
    */
    public final static int VALUE_TYPE_BYTE = 1;
    
    /** 
     Specifies a 32-bit unsigned integer.
    */
    public final static int VALUE_TYPE_LONG = 4;
    
    /** 
     Specifies a pair of 32-bit unsigned integers.
    */
    public final static int VALUE_TYPE_LONG_RANGE = 6;
    
    /** 
     Specifies a ratio of two 32-bit unsigned integers.
    */
    public final static int VALUE_TYPE_RATIONAL = 5;
    
    /** 
     Specifies two ratios, each expressed as a pair of 32-bit unsigned integers.
    */
    public final static int VALUE_TYPE_RATIONAL_RANGE = 8;

    /** 
     Specifies a 16-bit unsigned integer.
    */
    public final static int VALUE_TYPE_SHORT = 3;

    /** 
     Specifies bytes of an undefined type.
    */
    public final static int VALUE_TYPE_UNDEFINED = 7;

    /**
     * Registered names must stay in step with the constants above.
     */
    static
    {
        register(new EnumEntry(ValueType.class, Integer.class)
        {
            {
                a("ValueTypeAscii", (long)2);
                a("ValueTypeByte", (long)1);
                a("ValueTypeLong", (long)4);
                a("ValueTypeLongRange", (long)6);
                a("ValueTypeRational", (long)5);
                a("ValueTypeRationalRange", (long)8);
                a("ValueTypeShort", (long)3);
                a("ValueTypeUndefined", (long)7);
            }
        });
    };
}
