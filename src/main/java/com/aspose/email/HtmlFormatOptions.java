/*
 * Defines int bit flags named as HTML output options. None is 0 and every other constant is a
 * distinct power of two, so options combine with bitwise OR and are tested with AND. The static
 * block passes the class, Integer and one named entry per value to j.register, and those values
 * follow the same order as the fields.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class HtmlFormatOptions extends j {
    /**
     * Example: WriteHeader | DisplayAsOutlook gives 1 + 64 = 65, and 65 & RenderTaskFields is 0,
     * so that flag is off.
     */
    public static final int None = 0;
    public static final int WriteHeader = 1;
    public static final int WriteCompleteEmailAddress = 2;
    public static final int WriteCompleteToEmailAddress = 4;
    public static final int WriteCompleteFromEmailAddress = 8;
    public static final int WriteCompleteCcEmailAddress = 16;
    public static final int WriteCompleteBccEmailAddress = 32;
    public static final int DisplayAsOutlook = 64;
    public static final int RenderCalendarEvent = 128;
    public static final int RenderVCardInfo = 256;
    public static final int RenderTaskFields = 512;

    static {
        j.register(new j.c(HtmlFormatOptions.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {  }), 0L);
                addConstant(StringDecoder.decode(new byte[] {  }), 1L);
                addConstant(StringDecoder.decode(new byte[] {  }), 2L);
                addConstant(StringDecoder.decode(new byte[] {  }), 4L);
                addConstant(StringDecoder.decode(new byte[] {  }), 8L);
                addConstant(StringDecoder.decode(new byte[] {  }), 16L);
                addConstant(StringDecoder.decode(new byte[] {  }), 32L);
                addConstant(StringDecoder.decode(new byte[] {  }), 64L);
                addConstant(StringDecoder.decode(new byte[] {  }), 128L);
                addConstant(StringDecoder.decode(new byte[] {  }), 256L);
                addConstant(StringDecoder.decode(new byte[] {  }), 512L);
            }
        });
    }

    /**
     * The private constructor keeps the class from being instantiated outside itself, so the
     * constants are read statically.
     */
    private HtmlFormatOptions()
    {
    }
}
