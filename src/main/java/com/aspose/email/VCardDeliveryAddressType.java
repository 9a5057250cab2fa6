/*
 * Defines the delivery address type flags as distinct powers of two, so several can be OR-ed into
 * one int such as VCardDeliveryAddress's address type, with None as 0. The static block registers
 * every constant with j under this class and Integer when the class is first initialized.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 Enumerates possible types of delivery address.
 can be used to construct bitmapped value
 
*/
public final class VCardDeliveryAddressType extends j
{
    /**
     * Zero sets no bit; toAdrProperty writes a type parameter only for values above 0.
     */
    public static final int None = 0;
    
    public static final int POSTAL = 1;
    
    public static final int PREF = 2;
    
    public static final int DOM = 4;
    
    public static final int PARCEL = 8;
    
    public static final int HOME = 16;
    
    public static final int WORK = 32;
    
    public static final int INTL = 64;
    
    /**
     * Runs once, at class initialization, before any use of the registered names.
     */
    static
    {
        j.register(new j.c(VCardDeliveryAddressType.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), POSTAL);
                addConstant(StringDecoder.decode(new byte[]{}), PREF);
                addConstant(StringDecoder.decode(new byte[]{}), DOM);
                addConstant(StringDecoder.decode(new byte[]{}), PARCEL);
                addConstant(StringDecoder.decode(new byte[]{}), HOME);
                addConstant(StringDecoder.decode(new byte[]{}), WORK);
                addConstant(StringDecoder.decode(new byte[]{}), INTL);
            }
        });
    }
}
