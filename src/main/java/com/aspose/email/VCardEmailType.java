/*
 * Defines email type flags as distinct powers of two from 1 to 8192, with None as 0, so that
 * several can be OR-ed into VCardEmail's email type. The static block registers each constant with
 * j under this class and Integer once, when the class is initialized. VCardEmail keeps its own
 * name-to-flag map for reading type parameters and passes this class to k.toString when writing
 * them. The bits do not overlap, so OR-ing any subset gives a distinct value, and the sum of all
 * fourteen flags is 16383.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Enumerates possible types of email.
 can be used to construct bitmapped value
*/
public final class VCardEmailType extends j
{
    public static final int None = 0;
    
    public static final int INTERNET = 1;
    
    public static final int PREF = 2;
    
    public static final int AOL = 4;
    
    public static final int ATTMAIL = 8;
    
    public static final int CIS = 16;
    
    public static final int EWORLD = 32;
    
    public static final int IBMMAIL = 64;
    
    public static final int MCIMAIL = 128;
    
    public static final int POWERSHARE = 256;
    
    public static final int PRODIGY = 512;
    
    public static final int TLX = 1024;
    
    public static final int X400 = 2048;
    
    public static final int IM = 4096;
    
    /**
     * The highest bit, 8192, is also the upper limit that VCardEmail.toEmailProperty accepts for
     * writing a type parameter.
     */
    public static final int APPLELINK = 8192;
    
    /**
     * Executes once, at class initialization, before these names are used.
     */
    static
    {
        j.register(new j.c(VCardEmailType.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), INTERNET);
                addConstant(StringDecoder.decode(new byte[]{}), PREF);
                addConstant(StringDecoder.decode(new byte[]{}), AOL);
                addConstant(StringDecoder.decode(new byte[]{}), ATTMAIL);
                addConstant(StringDecoder.decode(new byte[]{}), CIS);
                addConstant(StringDecoder.decode(new byte[]{}), EWORLD);
                addConstant(StringDecoder.decode(new byte[]{}), IBMMAIL);
                addConstant(StringDecoder.decode(new byte[]{}), MCIMAIL);
                addConstant(StringDecoder.decode(new byte[]{}), POWERSHARE);
                addConstant(StringDecoder.decode(new byte[]{}), PRODIGY);
                addConstant(StringDecoder.decode(new byte[]{}), TLX);
                addConstant(StringDecoder.decode(new byte[]{}), X400);
                addConstant("", IM);
                addConstant(StringDecoder.decode(new byte[]{}), APPLELINK);
            }
        });
    }
}
