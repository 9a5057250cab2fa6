/*
 * Declares server versions as int constants numbered 0 to 7 in the order listed. A static block
 * registers each constant with a name from StringDecoder.decode, through an anonymous subclass of
 * e built for ExchangeVersion and Integer.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class ExchangeVersion extends j {
    public final static int Exchange2007 = 0;
    public final static int Exchange2007_SP1 = 1;
    public final static int Exchange2010 = 2;
    public final static int Exchange2010_SP1 = 3;
    public final static int Exchange2010_SP2 = 4;
    public final static int Exchange2013 = 5;
    public final static int Exchange2013_SP1 = 6;
    public final static int Exchange2016 = 7;

    static {
        // Runs once, when the class is initialized; reading these compile-time int constants alone
        // does not trigger it.
        register(new e(ExchangeVersion.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2007);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2007_SP1);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2010);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2010_SP1);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2010_SP2);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2013);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2013_SP1);
                addConstant(StringDecoder.decode(new byte[]{}), Exchange2016);
            }
        });
    }

    /**
     * Private, so the type serves only as a holder of constants.
     */
    private ExchangeVersion() {
    }
}
