/*
 * Sixteen typed constants carrying the ints 1 through 16, compared and hashed by that int. The
 * constructor is private, so these are the only instances, yet equals compares values rather than
 * identity.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.constants;

public final class Format {
    
    public static final Format BIT1 = new Format(1);
    public static final Format BIT2 = new Format(2);
    public static final Format BIT3 = new Format(3);
    public static final Format BIT4 = new Format(4);
    public static final Format BIT5 = new Format(5);
    public static final Format BIT6 = new Format(6);
    public static final Format BIT7 = new Format(7);
    public static final Format BIT8 = new Format(8);
    public static final Format BIT9 = new Format(9);
    public static final Format BIT10 = new Format(10);
    public static final Format BIT11 = new Format(11);
    public static final Format BIT12 = new Format(12);
    public static final Format BIT13 = new Format(13);
    public static final Format BIT14 = new Format(14);
    public static final Format BIT15 = new Format(15);
    public static final Format BIT16 = new Format(16);
    
    /**
     * Not final, but nothing here reassigns it after construction, so hashCode stays stable when
     * instances are used as map keys.
     */
    private int value;           
    
    private Format(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        return value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Format)) {
            return false;
        }
        
        return value == ((Format) obj).value;
    }   
}
