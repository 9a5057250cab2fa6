/*
 * Declares event kinds as int constants and registers their names and values with j in a static
 * block, so they can be looked up as a named enumeration.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class EventTypes extends j
{
    private EventTypes()
    {
    }

    public static final int None = (int)0L;
    
    /**
     * Each non-zero value is a distinct power of two, so kinds combine with bitwise OR without
     * clashing; for example Created | Modified is 18.
     */
    public static final int Copied = (int)1L;
    
    public static final int Created = (int)2L;
    
    public static final int Deleted = (int)4L;
    
    public static final int FreeBusyChanged = (int)8L;
    
    public static final int Modified = (int)16L;
    
    public static final int Moved = (int)32L;
    
    public static final int NewMail = (int)64L;
    
    static
    {
    	// The registered values must match the constants above one for one.
    	j.register(new j.c(EventTypes.class, Integer.class)
        {
    		{
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)0);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)1);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)2);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)4);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)8);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)16);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)32);
    			super.addConstant(ByteStringDecoder.decode(new byte[]{}), (long)64);
            }
        });
    }
}
